/* Stand-in for the navigation SDK host (not in the tree, not served): route-guide helpers (the via-point limit, the names of the route-guide states). */
package com.baidu.navisdk.ui.routeguide.utils;

public class RouteGuideUtils {
    public static int getMaxViaNodeCount() { return 15; }
    public static int getPanelShadowWidth(boolean inner, boolean small) { return dp(8); }
    public static int getLandscapePanelWidth() { return getLandPanelWidth(); }

    private static int dp(int dp) { return com.baidu.navisdk.util.common.ScreenUtil.getInstance().dip2px(dp); }
    /** The guide panel: full width in portrait, up to 375dp. */
    public static int getPanelWidth() { return Math.min(com.baidu.navisdk.util.common.ScreenUtil.getInstance().getWidthPixels(), dp(375)); }
    public static int getTopMargin() { return dp(12); }
    public static int getTopMarginLand() { return dp(8); }
    public static int getSideMargin(boolean inner, com.baidu.navisdk.pronavi.ui.base.BaseUiView.LayoutInfo info) { return info.sideMargin; }
    /** Landscape: the guide panel on the side and the area left of it. */
    public static int getLandPanelWidth() { return dp(300); }
    public static int getLandLeftWidth() { return dp(100); }
    public static boolean isLandscapeMode() {
        return com.baidu.navisdk.framework.FrameworkManager.getInstance().getContext().getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }
    private static final String[] STATE_NAMES = {"Car3D", "North2D", "BrowseMap", "Voice", "NearbySearch", "DynamicLayer", "ArriveDest"};

    public static String getStateName(int state) { return state >= 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : String.valueOf(state); }
}
