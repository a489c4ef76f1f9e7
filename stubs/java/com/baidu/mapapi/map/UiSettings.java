package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's UiSettings: the gesture switches of a map. */
public class UiSettings {
    boolean rotateGestures = true, zoomGestures = true, scrollGestures = true, twoTouchClickZoom = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTwoTouchClickZoomEnabled(boolean enabled) {
        twoTouchClickZoom = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        rotateGestures = zoomGestures = scrollGestures = enabled;
    }
}
