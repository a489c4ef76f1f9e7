/*
 * Contract each map view implementation fulfils: coordinate projection, applying view parameters,
 * showing or removing a fence, updating and removing markers, circles and polylines, emitting map
 * info and playback events, track playback control, marker selection, and showing, hiding and
 * destroying the view.
 */
package com.meltara.map.protocol;

import android.graphics.Point;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meltara.map.XLXTrackPathPlayCtl;
import com.meltara.map.module.XLXMapViewParamModel;

/**
 * The type parameter T appears in no method declared here.
 */
public interface XLXMapViewProtocol<T> {
    Point latLngToScreen(double latitude, double longitude);
    void removeFence();
    void setupParamInfo(XLXMapViewParamModel info);
    void showFence(ReadableMap map);
    void updateMarker(String markerId,ReadableMap props);
    void updateCircle(int reqId, ReadableMap map);
    void updatePolyline(int reqId, ReadableMap map);
    void emitPathPlayEvent(WritableMap map);
    void emitMapInfo(WritableMap map);
    void destroy();
    void showView();
    void removePolylines(ReadableArray polylineIds);
    void removeCircles(ReadableArray circleIds);
    void removeMarkers(ReadableArray markerIds);
    XLXTrackPathPlayCtl getTrackPathPlayCtl();
    boolean adjustFenceZoom(ReadableMap map);

    void selectMarker(String markerId);

    void hideView();
}
