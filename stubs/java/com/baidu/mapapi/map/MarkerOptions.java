package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's MarkerOptions. */
public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean visible = true;
    private float rotate, anchorX = 0.5f, anchorY = 1.0f, scaleX = 1f, scaleY = 1f;
    private int yOffset;

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        return this;
    }

    public MarkerOptions scaleX(float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    public MarkerOptions scaleY(float scaleY) {
        this.scaleY = scaleY;
        return this;
    }

    public MarkerOptions yOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    Overlay build() {
        Marker marker = new Marker();
        marker.setPosition(position);
        marker.setIcon(icon);
        marker.setVisible(visible);
        marker.setRotate(rotate);
        marker.setAnchor(anchorX, anchorY);
        // Marker's setScaleX and setScaleY have empty bodies in this stub, so these scales are
        // dropped, while in the SDK they stretch the drawn icon.
        marker.setScaleX(scaleX);
        marker.setScaleY(scaleY);
        marker.setYOffset(yOffset);
        return marker;
    }
}
