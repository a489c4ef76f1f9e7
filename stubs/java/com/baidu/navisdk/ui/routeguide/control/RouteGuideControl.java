/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide control: told of each entry into the map-browse state. */
package com.baidu.navisdk.ui.routeguide.control;

public class RouteGuideControl {
    private static final RouteGuideControl INSTANCE = new RouteGuideControl();

    public static RouteGuideControl getInstance() { return INSTANCE; }

    public void onEnterBrowseState() { }
}
