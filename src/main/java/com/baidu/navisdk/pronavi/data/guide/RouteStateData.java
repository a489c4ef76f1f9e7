/*
 * Keeps five independent route-state flags: car logo free, pre-yawing, yawing, fake yawing and
 * route calculation failure. Each flag is written by its own setter and cleared by reset.
 * isCarLogoFree also depends on the global ProNaviState.naviMode, so its result can change without
 * any setter being called.
 */
package com.baidu.navisdk.pronavi.data.guide;

import com.baidu.navisdk.module.pronavi.ProNaviState;

import org.jetbrains.annotations.NotNull;

public final class RouteStateData {
    private boolean calcRouteFail;

    private boolean carLogoFree;

    private boolean fakeYawing;

    private boolean preYawing;

    private boolean yawing;

    public final void setCalcRouteFail(boolean z) {
        this.calcRouteFail = z;
    }

    public final void setCarLogoFree(boolean z) {
        this.carLogoFree = z;
    }

    public final void setFakeYawing(boolean z) {
        this.fakeYawing = z;
    }

    public final void setPreYawing(boolean z) {
        this.preYawing = z;
    }

    public final void setYawing(boolean z) {
        this.yawing = z;
    }

    @Override
    @NotNull
    public String toString() {
        // This line goes through isCarLogoFree rather than the field, so the printed value matches
        // what callers see, with the naviMode check applied.
        return "RGRouteStateData(isCarLogoFree=" + this.isCarLogoFree() + ", isPreYawing=" + this.preYawing + ", isYawing=" + this.yawing + ", isFakeYawing=" + this.fakeYawing + ", isCalcRouteFail=" + this.calcRouteFail + ')';
    }

    public final boolean isCalcRouteFail() {
        return this.calcRouteFail;
    }

    public final boolean isCarLogoFree() {
        // When the static ProNaviState.naviMode is 2, this returns false whatever was stored. The
        // stored flag is kept, so once the mode leaves 2 the earlier setting shows again.
        return (ProNaviState.naviMode == 2) ? false : this.carLogoFree;
    }

    public final boolean isFakeYawing() {
        return this.fakeYawing;
    }

    public final boolean isPreYawing() {
        return this.preYawing;
    }

    public final boolean isYawing() {
        return this.yawing;
    }

    public final void reset() {
        this.carLogoFree = false;
        this.preYawing = false;
        this.yawing = false;
        this.fakeYawing = false;
        this.calcRouteFail = false;
    }
}
