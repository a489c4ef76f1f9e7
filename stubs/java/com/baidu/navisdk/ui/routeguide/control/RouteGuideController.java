/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide controller (the screen orientation of the guide). */
package com.baidu.navisdk.ui.routeguide.control;

import android.content.res.Configuration;

import com.baidu.navisdk.framework.FrameworkManager;

public class RouteGuideController {
    private static final RouteGuideController INSTANCE = new RouteGuideController();

    public static RouteGuideController a() { return INSTANCE; }
    public static RouteGuideController getInstance() { return INSTANCE; }

    protected boolean bottomPanelShown;
    public void hideBottomPanel() { bottomPanelShown = false; }

    /** Whether the guide runs in portrait. */
    public boolean G0() {
        return FrameworkManager.getInstance().getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
