package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the Baidu map SDK's MapView: the same stand-in map as TextureMapView, and a view
 * a layout can hold (its android:id is kept).
 */
public class MapView extends TextureMapView {
    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context);
        setId(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", NO_ID));
    }

    /** The scale bar's lengths in metres, from zoom 21 down to zoom 4. */
    private static final int[] SCALE_METERS = {5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000,
            20000, 25000, 50000, 100000, 200000, 500000, 1000000};

    /** The metres the scale bar stands for at the current whole zoom level. */
    public int getMapLevel() {
        int zoom = Math.round(getMap().getMapStatus().zoom);
        return SCALE_METERS[Math.max(0, Math.min(SCALE_METERS.length - 1, 21 - zoom))];
    }

    /** The scale bar's width in pixels: getMapLevel() metres at the map's centre. */
    public int getScaleControlViewWidth() {
        MapStatus status = getMap().getMapStatus();
        double metersPerPixel = 40075016.686 * Math.cos(Math.toRadians(status.target.latitude))
                / (256.0 * Math.pow(2, status.zoom));
        return (int) Math.round(getMapLevel() / metersPerPixel);
    }
}
