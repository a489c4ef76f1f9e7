/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide configuration (the navigation state: normal or operating the map). */
package com.baidu.navisdk.ui.routeguide.model;

public class RouteGuideConfig {
    private static final RouteGuideConfig INSTANCE = new RouteGuideConfig();
    protected String navState = "NAV_STATE_NAVING";

    public static RouteGuideConfig getInstance() { return INSTANCE; }

    public String getNavState() { return navState; }
    public void setNavState(String navState) { this.navState = navState; }
}
