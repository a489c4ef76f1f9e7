/* Stand-in for the navigation SDK host (not in the tree, not served): the route guide's global state model; holds what is set on it. */
package com.baidu.navisdk.ui.routeguide.model;

public class RouteGuideModel {
    private static final RouteGuideModel INSTANCE = new RouteGuideModel();
    protected boolean highway, multiRouteTabBlocked, multiRouteTabSuppressed;

    public static RouteGuideModel getInstance() { return INSTANCE; }

    public boolean isHighway() { return highway; }
    public void setHighway(boolean highway) { this.highway = highway; }
    public boolean isMultiRouteTabBlocked() { return multiRouteTabBlocked; }
    public void setMultiRouteTabBlocked(boolean v) { multiRouteTabBlocked = v; }
    public boolean isMultiRouteTabSuppressed() { return multiRouteTabSuppressed; }
    public void setMultiRouteTabSuppressed(boolean v) { multiRouteTabSuppressed = v; }
}
