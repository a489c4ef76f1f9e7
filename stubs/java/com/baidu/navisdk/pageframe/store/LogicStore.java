/* Stand-in for the navigation SDK host (not in the tree, not served): a logic frame's store of stores. */
package com.baidu.navisdk.pageframe.store;

public class LogicStore extends ModelStore {
}
