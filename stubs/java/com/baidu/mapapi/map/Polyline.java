package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map SDK's Polyline: its points, per-point texture indexes and style. */
public class Polyline extends Overlay {
    private List<LatLng> points = new ArrayList<>();
    private int[] indexs = new int[0];
    private int width = 5;
    private int color;
    private boolean dottedLine;

    /** A copy: changing it leaves the line as it is. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void setIndexs(int[] indexs) {
        this.indexs = indexs.clone();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
    }
}
