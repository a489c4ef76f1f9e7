/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide control: counts the entries into the map-browse state. */
package com.baidu.navisdk.ui.routeguide.control;

public class RouteGuideControl {
    private static final RouteGuideControl INSTANCE = new RouteGuideControl();

    public static RouteGuideControl getInstance() { return INSTANCE; }

    protected int browseEntries;
    public void onEnterBrowseState() { browseEntries++; }
    public int getBrowseEntries() { return browseEntries; }
}
