/* Stand-in for the navigation SDK host (not in the tree, not served): a module group of the route-guide page frame: a component that owns a group of views; the frame also starts and releases it. */
package com.baidu.navisdk.pronavi.ui.base;

public class RGUiModuleGroup<C extends UiContext> extends RGUiComponent<C> {
    public RGUiModuleGroup(C context) { super(context); }

    public C getIUiContext() { return mContext; }

    public void onRelease() {}
    public void release() { onRelease(); destroy(); }
}
