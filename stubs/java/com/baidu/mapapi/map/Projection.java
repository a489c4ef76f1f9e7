package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Projection: Web Mercator pixels (256 px world at zoom 0) around
 * the current centre of a map of the current size.
 */
public class Projection {
    private static final double EQUATOR_METERS = 40075016.686;
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    static double mercatorX(double longitude, double zoom) {
        return (longitude + 180.0) / 360.0 * 256.0 * Math.pow(2, zoom);
    }

    static double mercatorY(double latitude, double zoom) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        double y = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
        return y * 256.0 * Math.pow(2, zoom);
    }

    /**
     * The rotation and tilt of the status play no part here, unlike in the SDK, where screen
     * points follow the rotated and tilted map.
     */
    public Point toScreenLocation(LatLng latLng) {
        double x = width / 2.0 + mercatorX(latLng.longitude, status.zoom) - mercatorX(status.target.longitude, status.zoom);
        double y = height / 2.0 + mercatorY(latLng.latitude, status.zoom) - mercatorY(status.target.latitude, status.zoom);
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = 256.0 * Math.pow(2, status.zoom);
        double mx = mercatorX(status.target.longitude, status.zoom) + point.x - width / 2.0;
        double my = mercatorY(status.target.latitude, status.zoom) + point.y - height / 2.0;
        double lng = mx / scale * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my / scale))));
        return new LatLng(lat, lng);
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters * 256.0 * Math.pow(2, status.zoom) / EQUATOR_METERS);
    }
}
