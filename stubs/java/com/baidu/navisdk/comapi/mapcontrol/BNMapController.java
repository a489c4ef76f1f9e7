/* Stand-in for the navigation SDK host (not in the tree, not served): the map controller and its dynamic overlay. */
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {
    private static final BNMapController INSTANCE = new BNMapController();
    private static final BNDynamicOverlay OVERLAY = new BNDynamicOverlay();

    public static BNMapController getInstance() { return INSTANCE; }

    protected int carLogoOffsetX, carLogoOffsetY;

    public void setCarLogoOffsetXY(int x, int y, boolean animate) { carLogoOffsetX = x; carLogoOffsetY = y; }
    public int[] getCarLogoOffsetXY() { return new int[] {carLogoOffsetX, carLogoOffsetY}; }

    public static BNDynamicOverlay getDynamicOverlay() { return OVERLAY; }
}
