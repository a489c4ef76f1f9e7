/* Stand-in for the navigation SDK host (not in the tree, not served): a page's store of view models. */
package com.baidu.navisdk.pageframe.store.i;

public interface ViewModelStore<T> {
}
