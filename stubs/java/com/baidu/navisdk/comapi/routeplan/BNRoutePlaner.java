/* Stand-in for the navigation SDK host (not in the tree, not served): the route planner engine front. */
package com.baidu.navisdk.comapi.routeplan;

public class BNRoutePlaner {
    private static final BNRoutePlaner INSTANCE = new BNRoutePlaner();
    protected boolean yawSuccess;

    public static BNRoutePlaner getInstance() { return INSTANCE; }

    public boolean isYawSuccess() { return yawSuccess; }

    public void setYawSuccess(boolean yawSuccess) { this.yawSuccess = yawSuccess; }
}
