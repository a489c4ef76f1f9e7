/*
 * Tracks whether the route demo is playing and at what speed, and forwards pause, resume and speed
 * changes to the BNRouteGuider singleton. It starts as playing at speed 1. reset restores those
 * two local values without calling the guider.
 */
package com.baidu.navisdk.pronavi.data.vm;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.pronavi.base.BaseViewModel;
import com.baidu.navisdk.ui.util.ClickUtils;

public final class RouteDemoViewModel extends BaseViewModel {
    private int demoSpeed;
    private boolean demoPlaying;

    public RouteDemoViewModel() {
        super();
        demoPlaying = true;
        demoSpeed = 1;
    }

    public final void setDemoPlaying(boolean z) {
        demoPlaying = z;
    }

    public final boolean toggleDemoPlaying() {
        // A fast repeated click is dropped: nothing is sent to the guider, the state stays as it
        // is and false is returned, so the caller can skip its UI update.
        if (ClickUtils.isFastDoubleClick()) {
            return false;
        }
        if (demoPlaying) {
            BNRouteGuider.getInstance().pauseRouteGuide();
        } else {
            BNRouteGuider.getInstance().resumeRouteGuide();
        }
        // The flag is flipped after the guider call, so it always describes the state that was
        // just requested.
        setDemoPlaying(!demoPlaying);
        return true;
    }

    public final void setDemoSpeed(int i) {
        // The speed goes to the guider before the local field is updated.
        BNRouteGuider.getInstance().setRouteDemoSpeed(i);
        demoSpeed = i;
    }

    public final int getDemoSpeed() {
        return demoSpeed;
    }

    public final boolean isDemoPlaying() {
        return demoPlaying;
    }

    public final void reset() {
        // Only local fields change here, so the guider's own pause state and speed can differ from
        // these values after a reset.
        demoPlaying = true;
        demoSpeed = 1;
    }
}
