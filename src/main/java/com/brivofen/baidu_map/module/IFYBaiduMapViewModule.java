/*
 * Exposes map-view queries to JavaScript, each keyed by a view id that
 * IFYBaiduMapViewManager.getMapObj resolves to a MapView. Each method replies through its
 * callback: true followed by the values on success, or a lone false when the view, its projection
 * or the input is unavailable. getCenterLatLng and getLatLng2Screen convert between screen pixels
 * and coordinates through the map's Projection. meters2Pixels derives a pixel length from the
 * scale bar's width and the current scale length.
 */
package com.brivofen.baidu_map.module;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.brivofen.baidu_map.util.IFYLatLngUtil;
import com.brivofen.baidu_map.view_manager.IFYBaiduMapViewManager;

import java.util.Arrays;

public class IFYBaiduMapViewModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext = null;

    public IFYBaiduMapViewModule(ReactApplicationContext reactContext) {
        super();
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // The module name JavaScript sees is the simple class name, so renaming the class changes
        // the name scripts must use.
        return this.getClass().getSimpleName();
    }


    /**
     * 获取当前视图中心点的经纬度
     *
     * @param viewId
     * @param promise
     */
    @ReactMethod
    public void getCenterLatLng(int viewId, Callback promise) {
        MapView mapView = IFYBaiduMapViewManager.getMapObj(viewId);
        if (mapView != null) {
            BaiduMap baiduMap = mapView.getMap();
            Projection projection = baiduMap.getProjection();
            if (projection != null) {
                int[] pos = new int[2];
                // getLocationOnScreen fills pos with the view's left and top in screen pixels, and
                // adding half the width and height gives its center; for example, a 1080x1920 view
                // at (0, 200) yields (540, 1160).
                mapView.getLocationOnScreen(pos);
                Point center = new Point(pos[0] + mapView.getWidth() / 2, pos[1] + mapView.getHeight() / 2);
                LatLng latLng = projection.fromScreenLocation(center);
                // The reply is (true, latitude, longitude), and any failed check above falls
                // through to the lone false below.
                promise.invoke(true, latLng.latitude, latLng.longitude);
                return;
            }
        }
        promise.invoke(false);
    }

    /**
     * 比例尺长度表（米）
     */
    private static final int[] sScaleLevelTable = {5,
            10,
            20,
            50,
            100,
            200,
            500,
            1000,
            2000,
            5000,
            10000,
            20000,
            25000,
            50000,
            100000,
            200000,
            500000,
            1000000,
    };

    /**
     * 米转像素
     *
     * @param viewId
     * @param meters
     * @param promise
     */
    @ReactMethod
    public void meters2Pixels(int viewId, float meters, Callback promise) {
        MapView mapView = IFYBaiduMapViewManager.getMapObj(viewId);
        if (mapView != null) {
            BaiduMap baiduMap = mapView.getMap();
            MapStatus mapStatus = baiduMap.getMapStatus();
            float zoomIndex = mapStatus.zoom;
            int ScaleControlViewWidth = mapView.getScaleControlViewWidth();
            int mapLevel = mapView.getMapLevel();
            final int Max_Level = 21;
            final int sScaleLevelTableLength = sScaleLevelTable.length;
            // Arrays.binarySearch returns the entry's index when mapLevel is in the sorted table
            // and a negative insertion value otherwise; idx adds that result to 21.
            int idx = Max_Level + Arrays.binarySearch(sScaleLevelTable, mapLevel);
            // right is how far the current zoom lies above idx, and only a positive value changes
            // mapLevel.
            float right = zoomIndex - idx;
            // 缩放级别介于两档之间时，按比例插值比例尺长度
            if (right > 0) {
                // Moves mapLevel toward a table entry by the fraction right of the gap, truncated
                // to an int.
                mapLevel += (int) (right * (sScaleLevelTable[idx + 1 - (Max_Level - sScaleLevelTableLength + 1)] - mapLevel));
            }
            // Pixels are meters per scale length times the scale bar width: 100 meters, a scale
            // length of 50 and an 80-pixel bar give (100 / 50) * 80 = 160.
            int pix = (int) ((meters / mapLevel) * ScaleControlViewWidth);
            promise.invoke(true, pix);
            return;
        }
        promise.invoke(false);
    }

    /**
     * 地图坐标转屏幕坐标
     *
     * @param viewId
     * @param data   坐标
     */
    @ReactMethod
    public void getLatLng2Screen(int viewId, ReadableMap data, Callback promise) {
        MapView mapView = IFYBaiduMapViewManager.getMapObj(viewId);
        if (mapView != null) {
            BaiduMap baiduMap = mapView.getMap();
            if (data.hasKey("position")) {
                LatLng latLng = IFYLatLngUtil.fromReadableMap(data.getMap("position"));
                Projection projection = baiduMap.getProjection();
                if (projection != null) {
                    // toScreenLocation gives the pixel point for the coordinate, which is sent
                    // back as (true, x, y).
                    Point point = projection.toScreenLocation(latLng);
                    promise.invoke(true, point.x, point.y);
                    return;
                }
            }
        }
        promise.invoke(false);
    }
}
