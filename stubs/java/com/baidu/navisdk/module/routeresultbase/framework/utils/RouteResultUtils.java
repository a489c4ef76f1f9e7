/* Stand-in for the navigation SDK host (not in the tree, not served): the route-result page status (0: idle). */
package com.baidu.navisdk.module.routeresultbase.framework.utils;

public class RouteResultUtils {
    public static int status;

    public static int getStatus() { return status; }
}
