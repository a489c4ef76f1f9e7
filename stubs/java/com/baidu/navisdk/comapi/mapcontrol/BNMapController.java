/* Stand-in for the navigation SDK host (not in the tree, not served): the map controller and its dynamic overlay. */
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {
    private static final BNMapController INSTANCE = new BNMapController();
    private static final BNDynamicOverlay OVERLAY = new BNDynamicOverlay();

    public static BNMapController getInstance() { return INSTANCE; }

    public static BNDynamicOverlay getDynamicOverlay() { return OVERLAY; }
}
