/* Stand-in for the navigation SDK host (not in the tree, not served): the page frame's store-backed UI frame base. */
package com.baidu.navisdk.pageframe.ui;

public class BNStoreUiFrame {
    protected final Object context, store, parent;

    protected BNStoreUiFrame(Object context, Object store, Object parent) {
        this.context = context;
        this.store = store;
        this.parent = parent;
    }
}
