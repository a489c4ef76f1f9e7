/* Stand-in for the navigation SDK host (not in the tree, not served): a module group of the route-guide page frame: a component that owns a group of views; the frame also starts and releases it. */
package com.baidu.navisdk.pronavi.ui.base;

public class RGUiModuleGroup<C extends UiContext> extends RGUiComponent<C> {
    public RGUiModuleGroup(C context) { super(context); }

    public C getIUiContext() { return mContext; }

    public String getModuleName() { return getName(); }
    public String[] getShowEvents() { return new String[0]; }
    public String[] getHideEvents() { return new String[0]; }
    /** The group's root view inside the frame's root. */
    public android.view.ViewGroup createRootView(int parentRootView, android.view.View recommendRootView) { return (android.view.ViewGroup) recommendRootView; }
    public android.view.View getRootFrame(int parentRootView, android.view.View recommendRootView) { return recommendRootView; }

    public void onRelease() {}
    public void release() { onRelease(); destroy(); }
}
