/*
 * Serializable float pair x and y, defaulting to 0.5 each; the double constructor narrows both
 * inputs to float.
 */
package com.meltara.map.model;

import java.io.Serializable;

public class MapPoint implements Serializable {
    public MapPoint() {
        x = 0.5f;
        y = 0.5f;
    }

    public MapPoint(double x, double y) {
        this.x = (float) x;
        this.y = (float) y;
    }

    public MapPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
    public float x, y;
}
