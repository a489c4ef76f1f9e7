/*
 * Holds the figures for one interval speed-check stretch as plain ints: the limit, the total and
 * remaining distance, the average speed and the current speed. Callers fill it through the
 * setters, and hasCameraInfo decides whether there is a usable stretch to show. reset sets every
 * field back to 0 so the same instance can be reused for the next stretch.
 */
package com.baidu.navisdk.pronavi.data;

import org.jetbrains.annotations.NotNull;

public final class IntervalSpeedData {
    private int cameraAverageSpeed;

    private int cameraLimitSpeed;

    private int cameraRemainDist;

    private int cameraTotalDist;

    private int curSpeed;

    public final void reset() {
        this.cameraLimitSpeed = 0;
        this.cameraRemainDist = 0;
        this.cameraTotalDist = 0;
        this.cameraAverageSpeed = 0;
        this.curSpeed = 0;
    }

    public final int getCameraAverageSpeed() {
        return this.cameraAverageSpeed;
    }

    public final int getCameraLimitSpeed() {
        return this.cameraLimitSpeed;
    }

    public final int getCameraRemainDist() {
        return this.cameraRemainDist;
    }

    public final void setCurSpeed(int i) {
        this.curSpeed = i;
    }

    @Override
    @NotNull
    public String toString() {
        // This class has no getter for curSpeed or cameraTotalDist, so toString is the only code
        // here that reads them.
        return "RGIntervalSpeedData(cameraLimitSpeed=" + this.cameraLimitSpeed + ", cameraTotalDist=" + this.cameraTotalDist + ", cameraRemainDist=" + this.cameraRemainDist + ", cameraAverageSpeed=" + this.cameraAverageSpeed + ", curSpeed=" + this.curSpeed + ')';
    }

    public final void setCameraAverageSpeed(int i) {
        this.cameraAverageSpeed = i;
    }

    public final void setCameraLimitSpeed(int i) {
        this.cameraLimitSpeed = i;
    }

    public final void setCameraRemainDist(int i) {
        this.cameraRemainDist = i;
    }

    public final void setCameraTotalDist(int i) {
        this.cameraTotalDist = i;
    }

    /**
     * Both values must be positive. After reset both are 0, so this returns false; a limit of 80
     * with a total distance of 0 also gives false.
     */
    public final boolean hasCameraInfo() {
        return (this.cameraLimitSpeed > 0) && (this.cameraTotalDist > 0);
    }
}
