/* Stand-in for the navigation SDK host (not in the tree, not served): a UI page's store of view models and stores. */
package com.baidu.navisdk.pageframe.store;

import com.baidu.navisdk.pageframe.store.i.ViewModelStore;

public class PageStore extends ModelStore implements ViewModelStore<Object> {
}
