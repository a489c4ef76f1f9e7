/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide configuration (the navigation state: normal or operating the map). */
package com.baidu.navisdk.ui.routeguide.model;

public class RouteGuideConfig {
    private static final RouteGuideConfig INSTANCE = new RouteGuideConfig();
    protected String navState = "NAV_STATE_NAVING";

    public static RouteGuideConfig getInstance() { return INSTANCE; }
    public static RouteGuideConfig g() { return INSTANCE; }

    /** Whether the lane line may take the 3D lane mode of the map. */
    protected boolean laneMapModeEnabled = true;
    public boolean c() { return laneMapModeEnabled; }
    public void setLaneMapModeEnabled(boolean enabled) { laneMapModeEnabled = enabled; }

    public String getNavState() { return navState; }
    public void setNavState(String navState) { this.navState = navState; }
}
