/*
 * Plain holder for scale layout: pixel bounds, a tick interval, a scale and an offset.
 */
package com.meltara.timeline.model;

public class ScaleConfig {
    public int startX = 0;
    public int startY = 0;
    public int endX = 0;
    public int endY = 0;

    /** Milliseconds that startY ticks span. */
    public int interval = 0;

    public float scale = 0;
    public float offset = 0;

    public ScaleConfig() {
    }

    /**
     * endY, scale and offset keep their 0 defaults.
     */
    public ScaleConfig(int interval, int startY, int startX, int endX) {
        this.interval = interval;
        this.startY = startY;
        this.startX = startX;
        this.endX = endX;
    }
}
