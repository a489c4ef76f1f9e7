package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's Circle: centre, radius in metres, outline and fill. */
public class Circle extends Overlay {
    private LatLng center;
    private int radius;
    private Stroke stroke;
    private int fillColor;

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }
}
