/*
 * Every conversion passes through GCJ-02: wgs84ToBd09 and bd09ToWgs84 chain two direct steps, and
 * only the WGS-84 legs check the China box. convertToGcj02, convertToBd09 and convertLatLng choose
 * their source system from the map type held by the XLXMapRegister singleton. The GPS half is a
 * lazily made singleton whose running flag pairs start() with stop(), and both need
 * XLXMapRegister.initMap to have stored a context, otherwise they return at once.
 */
package com.meltara.map.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.meltara.map.XLXMapRegister;
import com.meltara.map.protocol.XLXMapType;

/**
 * Coordinate systems: WGS-84 (GPS), GCJ-02 (China's offset system, used by Gaode and CNG) and
 * BD-09 (Baidu's, GCJ-02 shifted again). Every converter takes and returns {latitude, longitude};
 * the offsets apply only inside China. start/stop keep the GPS receiver running while a map is
 * shown.
 */
public class XLXGpsUtils {
    /**
     * Used in offset() as the ellipsoid's semi-major axis, with EE as its squared eccentricity;
     * X_PI scales the small sine and cosine terms of the BD-09 shift.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static XLXGpsUtils instance = null;

    private boolean running = false;
    /**
     * Kept in a field because removeUpdates in stop() must receive the same listener object that
     * start() registered.
     */
    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static synchronized XLXGpsUtils getInstance() {
        if (instance == null) {
            instance = new XLXGpsUtils();
        }
        return instance;
    }

    /** Without a context from XLXMapRegister.initMap, a provider or the permission, nothing starts. */
    public void start() {
        Context context = XLXMapRegister.getInstance().getContext();
        if (running || context == null) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Updates at most every 1000 ms with no minimum distance, delivered on the main
                // looper so the calling thread needs no looper of its own.
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener, Looper.getMainLooper());
                // Set only after the request succeeds; with GPS off or the permission refused
                // (SecurityException) the flag stays false, so a later start() tries again.
                running = true;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        Context context = XLXMapRegister.getInstance().getContext();
        if (!running || context == null) {
            return;
        }
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gpsListener);
        running = false;
    }

    public static boolean isOutOfChina(double lat, double lng) {
        // A bounding box, not the border: (39.9, 116.4) is inside and gets converted, while (51.5,
        // -0.1) fails lng < 72.004 and comes back unchanged.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    public static boolean isInChina(double lat, double lng) {
        return !isOutOfChina(lat, lng);
    }

    public static double[] wgs84ToGcj02(double lat, double lng) {
        if (isOutOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double[] d = offset(lat, lng);
        return new double[]{lat + d[0], lng + d[1]};
    }

    /** The inverse of wgs84ToGcj02 to within a few centimetres (the offset taken at the input). */
    public static double[] gcj02ToWgs84(double lat, double lng) {
        if (isOutOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double[] d = offset(lat, lng);
        return new double[]{lat - d[0], lng - d[1]};
    }

    public static double[] gcj02ToBd09(double lat, double lng) {
        // No China check here, so the BD-09 shift applies to any point: the point is put in polar
        // form, its radius and angle nudged, then moved by +0.006 in latitude and +0.0065 in
        // longitude.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    public static double[] bd09ToGcj02(double lat, double lng) {
        // Undoes gcj02ToBd09 in reverse order: the fixed 0.006/0.0065 shift comes off first, then
        // the nudges are subtracted, so a round trip lands close to the start point.
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    public static double[] wgs84ToBd09(double lat, double lng) {
        double[] gcj = wgs84ToGcj02(lat, lng);
        return gcj02ToBd09(gcj[0], gcj[1]);
    }

    public static double[] bd09ToWgs84(double lat, double lng) {
        double[] gcj = bd09ToGcj02(lat, lng);
        return gcj02ToWgs84(gcj[0], gcj[1]);
    }

    /** A point of the current map to GCJ-02: Gaode and CNG points already are, others are WGS-84. */
    public static double[] convertToGcj02(double lat, double lng) {
        if (isGcj02Map()) {
            return new double[]{lat, lng};
        }
        return wgs84ToGcj02(lat, lng);
    }

    /** A point of the current map to BD-09: GCJ-02 for Gaode and CNG, WGS-84 for the others. */
    public static double[] convertToBd09(double lat, double lng) {
        if (isGcj02Map()) {
            return gcj02ToBd09(lat, lng);
        }
        return wgs84ToBd09(lat, lng);
    }

    /** A point of the current (non-Baidu) map to Baidu's coordinates. */
    public static double[] convertLatLng(double lat, double lng) {
        return convertToBd09(lat, lng);
    }

    private static boolean isGcj02Map() {
        // Read on each call, so changing the map type in XLXMapRegister changes what every
        // convertTo method does from then on.
        int type = XLXMapRegister.getInstance().getMapType();
        return type == XLXMapType.Gaode || type == XLXMapType.CNG;
    }

    /** The GCJ-02 shift {dLat, dLng} at a WGS-84 point (the published formula). */
    private static double[] offset(double lat, double lng) {
        // Both series work on offsets from the point (lng 105, lat 35), with x the longitude part
        // and y the latitude part.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // The raw series values become degrees: dLat is divided by the meridian radius
        // A(1-EE)/magic^1.5 and dLng by the parallel's radius A/sqrt(magic)·cos(lat), each times
        // π/180.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }

    private static double transformLat(double x, double y) {
        // A polynomial in x and y plus three sine series, each scaled by 2/3, giving the northward
        // shift before offset() turns it into degrees.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        // Same shape as transformLat, except that its second and third sine series use x where
        // transformLat's use y.
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
