/* Stand-in for the navigation SDK host (not in the tree, not served): the route guide's status: the routes of the current plan. */
package com.baidu.navisdk.ui.routeguide.control;

import java.util.ArrayList;
import java.util.List;

public class RouteGuideStatus {
    private static final RouteGuideStatus INSTANCE = new RouteGuideStatus();
    private final List<Object> routeList = new ArrayList<>();

    public static RouteGuideStatus getInstance() { return INSTANCE; }

    public List<Object> getRouteList() { return routeList; }

    /** Notifications of the voice assistant and of the guide. */
    private final List<Object> asrList = new ArrayList<>(), naviList = new ArrayList<>();
    public List<Object> getAsrList() { return asrList; }
    public List<Object> getNaviList() { return naviList; }
}
