package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker. A fixed screen position pins the marker to a screen
 * point instead of its coordinate.
 */
public class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotate;
    private float anchorX = 0.5f, anchorY = 1.0f;
    private int yOffset;
    private Point fixedScreenPosition;

    /* Scale and clickability only change how the SDK draws and hit-tests the marker; nothing is drawn here. */
    public void setScale(float scale) {
    }

    public void setScaleX(float scaleX) {
    }

    public void setScaleY(float scaleY) {
    }

    public void setClickable(boolean clickable) {
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public boolean isFixed() {
        return fixedScreenPosition != null;
    }

    public void setFixedScreenPosition(Point point) {
        fixedScreenPosition = point;
    }
}
