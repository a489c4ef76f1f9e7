/* Stand-in for the navigation SDK host (not in the tree, not served): the group of UI modules of a frame. */
package com.baidu.navisdk.uiframe;

public class UiModuleGroup<C> {
    public void onStart() {}
    public void onStop() {}
}
