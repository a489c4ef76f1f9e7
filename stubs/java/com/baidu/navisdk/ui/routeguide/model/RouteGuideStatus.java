/* Stand-in for the navigation SDK host (not in the tree, not served): the route guide's display status (whether the enlarged road map shows). */
package com.baidu.navisdk.ui.routeguide.model;

public class RouteGuideStatus {
    private static final RouteGuideStatus INSTANCE = new RouteGuideStatus();
    public boolean enlargeRoadmapShowing;

    public static RouteGuideStatus getInstance() { return INSTANCE; }
    public boolean isEnlargeRoadmapShowing() { return enlargeRoadmapShowing; }
}
