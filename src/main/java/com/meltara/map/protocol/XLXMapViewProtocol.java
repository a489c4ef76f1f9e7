package com.meltara.map.protocol;

import android.graphics.Point;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meltara.map.XLXTrackPathPlayCtl;
import com.meltara.map.module.XLXMapViewParamModel;

/**
 * Operations shared by the map view implementations, so callers can drive any backend through one
 * type.
 */
public interface XLXMapViewProtocol<T> {
    /**
     * Takes latitude before longitude and returns the matching screen point.
     */
    Point toScreenLocation2(double latitude, double longitude);
    void clear();
    void setupParamInfo(XLXMapViewParamModel info);
    void updateMapOptions(ReadableMap map);
    void evaluateJs(String js,ReadableMap param);
    void addOverlay(int reqId, ReadableMap map);
    void updateOverlay(int reqId, ReadableMap map);
    void fillMapInfo(WritableMap map);
    void fillMapState(WritableMap map);
    void onPause();
    void resumeMap();
    void setMarkers(ReadableArray marks);
    void setPolylines(ReadableArray shapes);
    void setCircles(ReadableArray shapes);
    XLXTrackPathPlayCtl getTrackPathPlayCtl();
    boolean isLocationValid(ReadableMap map);

    void setMapStyle(String style);

    void clearTrackPath();
}
