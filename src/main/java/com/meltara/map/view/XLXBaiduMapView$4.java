package com.meltara.map.view;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.ArrayList;

/**
 * Fits the map to the bounding box of the points; at least one point is required.
 */
class XLXBaiduMapView$4 implements Runnable {
    ArrayList points;
    int paddingTop;
    int paddingRight;
    int paddingLeft;
    int paddingBottom;
    XLXBaiduMapView baiduMapView;

    @Override
    public void run() {
        // Every extreme starts at the first point.
        LatLng max1 = (LatLng) this.points.get(0);
        LatLng min1 = (LatLng) this.points.get(0);
        LatLng max2 = (LatLng) this.points.get(0);
        LatLng min2 = (LatLng) this.points.get(0);
        for (final LatLng latLng : (ArrayList<LatLng>) this.points) {
            if (latLng.latitude > max1.latitude) {
                max1 = latLng;
            }
            if (latLng.latitude < min1.latitude) {
                min1 = latLng;
            }
            if (latLng.longitude > max2.longitude) {
                max2 = latLng;
            }
            if (latLng.longitude < min2.longitude) {
                min2 = latLng;
            }
        }
        // The four corners of the latitude/longitude extremes span the same box as the points.
        final LatLng latLng = new LatLng(min1.latitude, min2.longitude);
        final LatLng latLng2 = new LatLng(max1.latitude, max2.longitude);
        final LatLng latLng3 = new LatLng(max1.latitude, min2.longitude);
        final LatLng latLng4 = new LatLng(min1.latitude, max2.longitude);
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(latLng);
        builder.include(latLng2);
        builder.include(latLng3);
        builder.include(latLng4);
        // The camera change is posted to the UI thread.
        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The view may have been released before this runs.
                if (XLXBaiduMapView.getBaiduMap(baiduMapView) != null && XLXBaiduMapView.getMapView(baiduMapView) != null) {
                    final MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build(), paddingLeft, paddingTop, paddingRight, paddingBottom);
                    XLXBaiduMapView.getBaiduMap(baiduMapView).animateMapStatus(update);
                }
            }
        });
    }
}
