/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide state machine (whether the user chose the full view). */
package com.baidu.navisdk.ui.routeguide.fsm;

public class RouteGuideFSM {
    private static final RouteGuideFSM INSTANCE = new RouteGuideFSM();
    protected boolean fullViewByUser;
    protected String currentGlassState, backMapState;

    public String getCurrentGlassState() { return currentGlassState; }
    public void setCurrentGlassState(String state) { currentGlassState = state; }
    public String getBackMapState() { return backMapState; }
    public void cacheBackMapState(String state) { backMapState = state; }

    public static RouteGuideFSM getInstance() { return INSTANCE; }

    /** Events run on the machine, in order, with their bundles; the top state as the host sets it. */
    public final java.util.ArrayList<String> events = new java.util.ArrayList<>();
    public final java.util.ArrayList<android.os.Bundle> eventBundles = new java.util.ArrayList<>();
    protected String topState;
    public void run(String event) { run(event, null); }
    public void run(String event, android.os.Bundle bundle) { events.add(event); eventBundles.add(bundle); }
    public String getTopState() { return topState; }

    public boolean isSetFullViewByUser() { return fullViewByUser; }
    public void setFullViewByUser(boolean v) { fullViewByUser = v; }
}
