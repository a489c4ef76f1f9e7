/* Stand-in for the navigation SDK host (not in the tree, not served): route-guide helpers (the via-point limit, the names of the route-guide states). */
package com.baidu.navisdk.ui.routeguide.utils;

public class RouteGuideUtils {
    public static int getMaxViaNodeCount() { return 15; }

    private static final String[] STATE_NAMES = {"Car3D", "North2D", "BrowseMap", "Voice", "NearbySearch", "DynamicLayer", "ArriveDest"};

    public static String getStateName(int state) { return state >= 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : String.valueOf(state); }
}
