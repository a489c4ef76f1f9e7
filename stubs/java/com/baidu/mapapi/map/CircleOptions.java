package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's CircleOptions. */
public class CircleOptions extends OverlayOptions {
    @Override
    Overlay build() {
        return new Circle();
    }
}
