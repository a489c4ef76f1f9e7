/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide engine front; answers from the bundles put into it. */
package com.baidu.navisdk.comapi.routeguide;

import android.os.Bundle;
import android.util.SparseArray;

public class BNRouteGuider {
    private static final BNRouteGuider INSTANCE = new BNRouteGuider();
    protected final SparseArray<Bundle> routeInfo = new SparseArray<>();
    protected boolean paused;
    protected int demoSpeed;
    protected int aceABTag;

    public static BNRouteGuider getInstance() { return INSTANCE; }

    public void putRouteInfoInUniform(int type, Bundle bundle) { routeInfo.put(type, bundle); }

    public boolean getRouteInfoInUniform(int type, Bundle out) {
        Bundle b = routeInfo.get(type);
        if (b == null) return false;
        out.putAll(b);
        return true;
    }

    protected boolean browseStatus;
    public void setBrowseStatus(boolean browse) { browseStatus = browse; }
    public boolean isBrowseStatus() { return browseStatus; }
    public void pauseRouteGuide() { paused = true; }
    public void resumeRouteGuide() { paused = false; }
    public boolean isPaused() { return paused; }
    public void setRouteDemoSpeed(int speed) { demoSpeed = speed; }
    public int getRouteDemoSpeed() { return demoSpeed; }
    public int getACEABTag() { return aceABTag; }
    public void setACEABTag(int tag) { aceABTag = tag; }
}
