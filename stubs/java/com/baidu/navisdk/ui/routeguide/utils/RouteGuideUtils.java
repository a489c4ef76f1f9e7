/* Stand-in for the navigation SDK host (not in the tree, not served): route-guide helpers (the via-point limit). */
package com.baidu.navisdk.ui.routeguide.utils;

public class RouteGuideUtils {
    public static int getMaxViaNodeCount() { return 15; }
}
