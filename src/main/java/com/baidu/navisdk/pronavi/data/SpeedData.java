/*
 * Holds the current speed, the limit and super-limit speeds, a VDR speed and two display flags for
 * the guidance view. Every field is written through a plain setter. The limit values use -1 as
 * their starting value, and reset puts most fields back to their defaults for reuse.
 */
package com.baidu.navisdk.pronavi.data;

import org.jetbrains.annotations.NotNull;

public final class SpeedData {
    private int curLimitSpeed;

    private int curSuperLimitSpeed;

    private int curSpeed;

    private int curVdrSpeed;

    private boolean showSpeedByEngine;

    private boolean tunnelVdrMode;

    public SpeedData() {
        // -1 rather than 0 marks the limits as not yet known, so getCurLimitSpeed and
        // getCurSuperLimitSpeed return -1 until a setter runs.
        this.curLimitSpeed = -1;
        this.curSuperLimitSpeed = -1;
        // showSpeedByEngine starts as true, and reset sets it back to true, not false.
        this.showSpeedByEngine = true;
    }

    /**
     * curSuperLimitSpeed is not touched here, so a value set earlier survives a reset; only the
     * constructor gives it -1. curLimitSpeed returns to -1, and the speeds return to 0.
     */
    public final void reset() {
        this.curSpeed = 0;
        this.curLimitSpeed = -1;
        this.curVdrSpeed = 0;
        this.tunnelVdrMode = false;
        this.showSpeedByEngine = true;
    }

    public final int getCurLimitSpeed() {
        return this.curLimitSpeed;
    }

    public final int getCurSpeed() {
        return this.curSpeed;
    }

    public final int getCurSuperLimitSpeed() {
        return this.curSuperLimitSpeed;
    }

    @Override
    @NotNull
    public String toString() {
        return "RGSpeedData(curSpeed=" + this.curSpeed + ", curLimitSpeed=" + this.curLimitSpeed + ", curVdrSpeed=" + this.curVdrSpeed + ", isTunnelVdrMode=" + this.tunnelVdrMode + ", isShowSpeedByEngine=" + this.showSpeedByEngine + "，" + " curSuperLimitSpeed=" + this.curSuperLimitSpeed + ')';
    }

    public final void setCurLimitSpeed(int i) {
        this.curLimitSpeed = i;
    }

    public final void setCurSpeed(int i) {
        this.curSpeed = i;
    }

    public final void setCurSuperLimitSpeed(int i) {
        this.curSuperLimitSpeed = i;
    }

    public final void setCurVdrSpeed(int i) {
        this.curVdrSpeed = i;
    }

    public final void setShowSpeedByEngine(boolean z) {
        this.showSpeedByEngine = z;
    }

    public final void setTunnelVdrMode(boolean z) {
        this.tunnelVdrMode = z;
    }

    public final int getCurVdrSpeed() {
        return this.curVdrSpeed;
    }

    public final boolean isShowSpeedByEngine() {
        return this.showSpeedByEngine;
    }

    public final boolean isTunnelVdrMode() {
        return this.tunnelVdrMode;
    }
}
