/*
 * Map type, traffic, heat map, POI display and the my-location layer are only recorded, as no
 * tiles or layers are drawn. Each setMapStatus fires start, change and finish together in one
 * posted task, not frame by frame, and that task is dropped once the view is destroyed.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap, the map controller of a TextureMapView. It draws
 * nothing: it keeps the overlays and the map status, and after each status change it reports the
 * change and a finished render to the listeners on the main thread, as the SDK does.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapRenderCallback {
        void onMapRenderFinished();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    final List<Overlay> overlays = new ArrayList<>();
    private final TextureMapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f, 0f, 0f, null);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean traffic, heatMap, myLocation, showPoi = true;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusListener;
    private OnMapTouchListener touchListener;
    private OnMapRenderCallback renderCallback;
    private OnMapClickListener clickListener;
    OnMapLoadedCallback loadedCallback;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        WinRound round = new WinRound();
        round.right = view.getWidth();
        round.bottom = view.getHeight();
        MapStatus current = new MapStatus(status.target, status.zoom, status.rotate, status.overlook, round);
        Projection projection = getProjection();
        current.bound = new com.baidu.mapapi.model.LatLngBounds.Builder()
                .include(projection.fromScreenLocation(new android.graphics.Point(0, 0)))
                .include(projection.fromScreenLocation(new android.graphics.Point(round.right, round.bottom))).build();
        return current;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    /** The review number a map shows; the stand-in has none. */
    public String getMapApprovalNumber() {
        return "";
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus next = update.apply(status, view.getWidth(), view.getHeight());
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        status = new MapStatus(next.target, zoom, (next.rotate % 360 + 360) % 360, next.overlook, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view.destroyed) {
                    return;
                }
                MapStatus current = getMapStatus();
                if (statusListener != null) {
                    statusListener.onMapStatusChangeStart(current, 3);
                    statusListener.onMapStatusChange(current);
                    statusListener.onMapStatusChangeFinish(current);
                }
                if (renderCallback != null) {
                    renderCallback.onMapRenderFinished();
                }
            }
        });
    }

    /** Without an animation to show, the new status is taken at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
    }

    public void setBaiduHeatMapEnabled(boolean enabled) {
        heatMap = enabled;
    }

    public void showMapPoi(boolean show) {
        showPoi = show;
    }

    private MyLocationData myLocationData;

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    /* How the position is shown: nothing is drawn here. */
    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocation = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapRenderCallbadk(OnMapRenderCallback callback) {
        renderCallback = callback;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    /** A tap: on a marker when one lies within 20 px of the point, else on the blank map. */
    boolean dispatchTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        // Only the lift of a finger counts as a tap; drags and pinches never pan or zoom the map
        // here, unlike the SDK's gesture handling.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        Projection projection = getProjection();
        for (Overlay overlay : new ArrayList<>(overlays)) {
            if (overlay instanceof Marker && overlay.isVisible() && markerClickListener != null) {
                android.graphics.Point p = projection.toScreenLocation(((Marker) overlay).getPosition());
                if (Math.hypot(p.x - event.getX(), p.y - event.getY()) <= 20) {
                    markerClickListener.onMarkerClick((Marker) overlay);
                    return true;
                }
            }
        }
        // The tap becomes a coordinate by plain Web Mercator about the centre, ignoring rotate and
        // overlook, which the SDK's projection takes into account; onMapPoiClick is never called,
        // as there are no POIs to hit.
        if (clickListener != null) {
            double zoom = Math.pow(2, status.zoom) * 256.0;
            double lng = status.target.longitude + (event.getX() - view.getWidth() / 2.0) / zoom * 360.0;
            double my = Projection.mercatorY(status.target.latitude, 0) / 256.0 + (event.getY() - view.getHeight() / 2.0) / zoom;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
            clickListener.onMapClick(new LatLng(lat, lng));
        }
        return true;
    }
}
