/* Stand-in for the navigation SDK host (not in the tree, not served): the map mode controller: the map's lane mode (3D lane view) on or off. */
package com.baidu.navisdk.ui.routeguide.mapmode;

public class MapModeController {
    private static final MapModeController INSTANCE = new MapModeController();
    protected boolean laneMode;

    public static MapModeController X1() { return INSTANCE; }

    /** Shows a map layer (7: the 3D lanes) in a mode. */
    public void a(int layer, boolean show, int mode) { if (layer == 7) laneMode = show; }
    /** Leaves the lane mode. */
    public void c(boolean show) { laneMode = show; }
    public boolean isLaneMode() { return laneMode; }
}
