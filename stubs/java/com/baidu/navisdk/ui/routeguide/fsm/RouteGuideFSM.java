/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide state machine (whether the user chose the full view). */
package com.baidu.navisdk.ui.routeguide.fsm;

public class RouteGuideFSM {
    private static final RouteGuideFSM INSTANCE = new RouteGuideFSM();
    protected boolean fullViewByUser;

    public static RouteGuideFSM getInstance() { return INSTANCE; }

    public boolean isSetFullViewByUser() { return fullViewByUser; }
    public void setFullViewByUser(boolean v) { fullViewByUser = v; }
}
