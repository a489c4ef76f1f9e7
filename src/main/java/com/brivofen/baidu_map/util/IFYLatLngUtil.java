/*
 * Moves coordinates between React Native maps keyed by latitude and longitude and Baidu LatLng
 * objects. It reads single points and arrays of points, and writes a point back out.
 */
package com.brivofen.baidu_map.util;

import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

/**
 *Convert to/from com.baidu.mapapi.model.LatLng
 */
public class IFYLatLngUtil {
    static final String LATITUDE = "latitude";
    static final String LONGITUDE = "longitude";

    public static LatLng fromReadableMap(ReadableMap latLngAsMap) {
        if (latLngAsMap == null) {
            return null;
        }
        // A map missing either key yields null rather than a partial point.
        if (!latLngAsMap.hasKey(LATITUDE) || !latLngAsMap.hasKey(LONGITUDE)) {
            return null;
        }

        double lat = latLngAsMap.getDouble(LATITUDE);
        double lng = latLngAsMap.getDouble(LONGITUDE);
        LatLng latLng = new LatLng(lat,lng);
        return latLng;
    }

    public static List<LatLng> fromReadableArray(ReadableArray latLngsAsArray) {
        List<LatLng> list = new ArrayList<>();
        for (int i = 0, size = latLngsAsArray.size(); i < size; i++) {
            ReadableMap latLngAsMap = latLngsAsArray.getMap(i);
            // A null entry or one without both keys adds null, so the list keeps the same size and
            // order as the input array.
            list.add(fromReadableMap(latLngAsMap));
        }
        return list;
    }

    public static WritableMap toWritableMap(LatLng latLng) {
        WritableMap map = Arguments.createMap();
        // Uses the same key names the readers expect, so a map produced here can be read back by
        // fromReadableMap.
        map.putDouble(LATITUDE, latLng.latitude);
        map.putDouble(LONGITUDE, latLng.longitude);
        return map;
    }
}
