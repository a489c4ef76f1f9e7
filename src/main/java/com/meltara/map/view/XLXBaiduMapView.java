/*
 * Wraps a Baidu TextureMapView as a React Native view. It turns commands from JavaScript into SDK
 * overlay and map-status calls: parameters, markers, polylines, dot markers, circles, a fence and
 * track playback. It reports map events back through RCTEventEmitter, addressed to the inner map
 * view's id. Overlays are kept in maps keyed by the ids JavaScript sends, so later update and
 * remove calls can find them; currentMarker is the marker that track playback moves, and
 * locationMarker is a separate marker driven by parameter types 11 to 13. SDK status, render and
 * touch callbacks feed fence zoom stepping, marker angle refresh and status events. The view
 * registers itself under its hash code when built and is torn down by release() or destroy(),
 * after which the guarded methods return without acting.
 */
package com.meltara.map.view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.WinRound;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meltara.map.R;
import com.meltara.map.XLXMapRegister;
import com.meltara.map.XLXTrackPathPlayCtl;
import com.meltara.map.model.MapPosition;
import com.meltara.map.model.MarkerInfo;
import com.meltara.map.model.SerializableMap;
import com.meltara.map.module.XLXMapViewParamModel;
import com.meltara.map.protocol.XLXMapViewProtocol;
import com.meltara.map.protocol.XLXTrackPathPlayCtlListener;
import com.meltara.map.utils.XLXMapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The view is its own listener for every SDK callback it implements; initMapView registers it and
 * release unregisters most of them.
 */
public class XLXBaiduMapView extends FrameLayout
        implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapTouchListener, BaiduMap.OnMapRenderCallback, BaiduMap.OnMapClickListener, XLXTrackPathPlayCtlListener, XLXMapViewProtocol<LatLng>, BaiduMap.OnMapLoadedCallback {
    /**
     * Circle overlays keyed by the integer id from JavaScript; updateCircle adds an entry on first
     * use and removeCircles deletes it.
     */
    private Map circles;
    /**
     * When true, addOrUpdateMarker removes one random marker each time more than 500 markers are
     * tracked; set by parameter type 15.
     */
    public boolean markerCullingEnabled;
    /**
     * Markers drawn in place of a line when a polyline uses drawType 1, in point order, so the
     * list size is compared with the point count to add or trim dots.
     */
    private List dotMarkers;
    /**
     * Non-null only while the fence view is attached to the map view's parent; showFence creates
     * it and removeFence detaches it.
     */
    private XLXFenceView fenceView;
    /**
     * Insets in pixels from parameter type 17; during track playback without map rotation, the map
     * re-centers once the position leaves the rectangle these insets leave.
     */
    private Rect mapPadding;
    /**
     * Markers keyed by tagId; locationMarker is kept out of this map, so removeMarkers and culling
     * never touch it.
     */
    private Map markers;
    /**
     * Created lazily by getTrackPathPlayCtl; null means playback was never requested on this view.
     */
    private XLXTrackPathPlayCtl trackPlayCtl;
    private ThemedReactContext reactContext = null;
    private BaiduMap baiduMap = null;
    private TextureMapView mapView = null;


    /**
     * Inflated marker layout handed to MarkerInfo for icon rendering and angle updates; stays null
     * when no activity was current at init time.
     */
    private View markerView = null;
    /**
     * Marker moved and rotated by track playback; set by selectMarker, by marker clicks in mapMode
     * 4 and by the culling step in addOrUpdateMarker.
     */
    private Marker currentMarker = null;
    private Marker locationMarker = null;
    /**
     * Screen position of the last ACTION_DOWN; onTouch reports later events as offsets from it and
     * clears it on ACTION_UP.
     */
    private Point touchDownPoint = null;
    /**
     * Requested visibility of the location marker; it is stored even before that marker exists, so
     * the marker is created with it.
     */
    private boolean locationVisible = false;

    /**
     * Polyline overlays keyed by integer id; id 1 is the only one whose texture indexes are kept
     * in textureIndexes.
     */
    private Map polylines = new HashMap<Integer, Polyline>();

    /**
     * Controls whether marker clicks are sent to JavaScript; onMarkerClick returns the opposite of
     * this flag.
     */
    public boolean markerClickable = false;


    /**
     * Fence props collected while the map view has no parent; onMapStatusChange turns them into a
     * fence once a parent exists.
     */
    private WritableMap pendingFenceProps = null;

    /**
     * Stored by parameter type 0; value 4 makes marker clicks select or deselect currentMarker and
     * skips some angle updates in onMapStatusChange.
     */
    public int mapMode = 0;
    /**
     * When true, track playback centers on every position and turns the map toward the heading;
     * POIs are hidden meanwhile.
     */
    private boolean rotateWithTrack = false;
    /**
     * Texture indexes of polyline 1, kept so an append can reuse the existing prefix; removing
     * polyline 1 resets it to null.
     */
    private List textureIndexes = null;

    /**
     * initMapView must run before registration and onCreate because both need mapView to exist.
     */
    public XLXBaiduMapView(@NonNull ThemedReactContext context) {
        super(context);
        this.markers = new HashMap();
        this.circles = new HashMap();
        this.dotMarkers = new ArrayList();
        this.markerCullingEnabled = false;
        this.mapPadding = new Rect(0, 0, 0, 0);
        this.reactContext = context;
        this.initMapView();
        // The key is the hash code as a string; release removes the same key, so both must keep
        // using getMapId.
        XLXMapRegister.getInstance().putExtra(String.valueOf(getMapId()), this);
        this.mapView.onCreate(context, null);
    }

    // Accessors used by FitBoundsRunnable.
    static BaiduMap getBaiduMap(XLXBaiduMapView view) {
        return view.baiduMap;
    }

    static TextureMapView getMapView(XLXBaiduMapView view) {
        return view.mapView;
    }

    /**
     * Teardown order matters: listeners are dropped first so no callback runs during teardown, the
     * fence is detached while mapView still exists, and mapView is destroyed last.
     */
    public void release() {
        BaiduMap activeMap = this.baiduMap;
        if (activeMap != null) {
            activeMap.setOnMarkerClickListener(null);
            this.baiduMap.setOnMapStatusChangeListener(null);
            this.baiduMap.setOnMapTouchListener(null);
            this.baiduMap.setOnMapRenderCallbadk(null);
            this.baiduMap.setOnMapClickListener(null);
            this.baiduMap = null;
        }
        this.markers.clear();
        this.polylines.clear();
        this.circles.clear();
        this.dotMarkers.clear();
        // removeFence() reads mapView to detach the fence, so it has to run before mapView is nulled
        // below.
        this.removeFence();
        if (this.trackPlayCtl != null) {
            this.trackPlayCtl.pause();
            this.trackPlayCtl = null;
        }
        if (this.currentMarker != null) {
            this.currentMarker.remove();
            this.currentMarker = null;
        }
        if (this.locationMarker != null) {
            this.locationMarker.remove();
            this.locationMarker = null;
        }
        // Unregistered before the map view is destroyed, so lookups through the registry no longer
        // find this view.
        XLXMapRegister.getInstance().removeExtra(String.valueOf(getMapId()));
        this.mapView.onDestroy();
        this.mapView = null;
    }

    /**
     * Only pauses and hides the map; overlays and markers stay in place. showView undoes this.
     */
    @Override
    public void hideView() {
        TextureMapView textureMapView = this.mapView;
        if (textureMapView != null) {
            textureMapView.onPause();
            this.mapView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setupParamInfo(XLXMapViewParamModel mapViewParamModel) {
        int animation;
        BaiduMap activeMap = this.baiduMap;
        if (activeMap != null) {
            switch (mapViewParamModel.getType()) {
                // Only stored; it is read later by marker clicks and status-change handling.
                case 0:
                    this.mapMode = mapViewParamModel.getIntValue();
                    return;
                case 1:
                    if (mapViewParamModel.getIntValue() >= 1 && mapViewParamModel.getIntValue() <= 2) {
                        this.baiduMap.setMapType(mapViewParamModel.getIntValue());
                        return;
                    } else {
                        this.baiduMap.setMapType(mapViewParamModel.getIntValue());
                        return;
                    }
                case 2:
                    activeMap.setTrafficEnabled(mapViewParamModel.getBoolValue());
                    return;
                case 3:
                    this.mapView.showScaleControl(mapViewParamModel.getBoolValue());
                    return;
                case 4:
                    this.mapView.showZoomControls(mapViewParamModel.getBoolValue());
                    return;
                case 5:
                    activeMap.setBaiduHeatMapEnabled(mapViewParamModel.getBoolValue());
                    return;
                case 6:
                    activeMap.getUiSettings().setZoomGesturesEnabled(mapViewParamModel.getBoolValue());
                    return;
                case 7:
                    activeMap.getUiSettings().setScrollGesturesEnabled(mapViewParamModel.getBoolValue());
                    return;
                case 8:
                    // While rotateWithTrack is on, the zoom change animates over 1000 ms;
                    // otherwise the SDK's default duration is used.
                    MapStatus build = new MapStatus.Builder().zoom(mapViewParamModel.getFloatValue()).build();
                    if (this.rotateWithTrack) {
                        activeMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(build), 1000);
                        return;
                    } else {
                        activeMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(build));
                        return;
                    }

                case 9:
                    activeMap.showMapPoi(mapViewParamModel.getBoolValue());
                    return;
                case 10:
                    // Re-centers the map, treating a position of exactly (0, 0) as unset. An
                    // "animation" value in milliseconds above zero sets the duration, and "zoom"
                    // applies only when above zero; for example, {animation: 500, zoom: 15}
                    // animates to zoom 15 over 500 ms, while {animation: 0} uses the default
                    // duration.
                    LatLng latLng = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class, mapViewParamModel.getMapValue());
                    if (latLng.latitude == 0.0d && latLng.longitude == 0.0d) {
                        return;
                    }
                    MapStatus.Builder statusBuilder = new MapStatus.Builder().target(latLng);
                    if (!mapViewParamModel.getMapValue().hasKey("animation") || mapViewParamModel.getMapValue().getInt("animation") <= 0) {
                        animation = 0;
                    }
                    else {
                        animation = mapViewParamModel.getMapValue().getInt("animation");
                    }
                    if (mapViewParamModel.getMapValue().hasKey("zoom")) {
                        double zoom = mapViewParamModel.getMapValue().getDouble("zoom");
                        if (zoom > 0.0d) {
                            statusBuilder = statusBuilder.zoom((float) zoom);
                        }
                    }
                    MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(statusBuilder.build());
                    if (animation > 0) {
                        this.baiduMap.animateMapStatus(update, animation);
                        return;
                    } else {
                        activeMap.animateMapStatus(update);
                        return;
                    }

                case 11:
                    // The SDK's own location layer stays off; visibility is carried by
                    // locationMarker, and the flag is remembered when that marker does not exist
                    // yet.
                    activeMap.setMyLocationEnabled(false);
                    boolean enabled = mapViewParamModel.getBoolValue();
                    this.locationVisible = enabled;
                    Marker marker = this.locationMarker;
                    if (marker != null) {
                        marker.setVisible(enabled);
                        return;
                    }
                    return;

                // Types 12 and 13 both create or update the location marker from the given map.
                case 12:
                case 13:
                    updateLocationMarker(mapViewParamModel.getMapValue());
                    return;
                case 14:
                    this.markerClickable = mapViewParamModel.getBoolValue();
                    return;
                case 15:
                    this.markerCullingEnabled = mapViewParamModel.getBoolValue();
                    return;
                case 16:
                    activeMap.getUiSettings().setAllGesturesEnabled(mapViewParamModel.getBoolValue());
                    return;
                case 17:
                    ReadableMap params = mapViewParamModel.getMapValue();
                    // All four insets are read and converted from dp to pixels by screen density;
                    // for example, left 10 at density 3 becomes 30 px.
                    this.mapPadding.left = (int) (params.getDouble("left") * this.reactContext.getResources().getDisplayMetrics().density);
                    this.mapPadding.top = (int) (params.getDouble("top") * this.reactContext.getResources().getDisplayMetrics().density);
                    this.mapPadding.bottom = (int) (params.getDouble("bottom") * this.reactContext.getResources().getDisplayMetrics().density);
                    this.mapPadding.right = (int) (params.getDouble("right") * this.reactContext.getResources().getDisplayMetrics().density);
                    return;
                case 18:
                    // POIs are hidden while the map rotates with the track. A current marker that
                    // is pinned to a screen point is rebuilt at its map position: it is removed
                    // from markers first, so the forced addOrUpdateMarker call creates a new
                    // overlay, and the old overlay is removed only after the new one exists.
                    boolean rotateEnabled = mapViewParamModel.getBoolValue();
                    this.rotateWithTrack = rotateEnabled;
                    activeMap.showMapPoi(!rotateEnabled);
                    if (this.currentMarker != null && this.currentMarker.isFixed()) {
                        MarkerInfo markerInfo = SerializableMap.fromBundle(MarkerInfo.class, this.currentMarker.getExtraInfo());
                        markerInfo.position = new MapPosition(this.currentMarker.getPosition().latitude, this.currentMarker.getPosition().longitude);
                        Marker oldMarker = this.currentMarker;
                        this.markers.remove(markerInfo.tagId);
                        markerInfo.preIcon = null;
                        this.currentMarker = addOrUpdateMarker(markerInfo.tagId, markerInfo, null, true);
                        oldMarker.remove();
                        return;
                    }
                    return;

                case 19:
                    // Sets the map tilt from the integer value.
                    activeMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().overlook(mapViewParamModel.getIntValue()).build()));
                    return;
                default:
                    return;
            }
        }
    }



    @Override
    public void updateCircle(int i, ReadableMap readableMap) {
        if (this.baiduMap == null) {
            return;
        }
        Circle circle = (Circle) this.circles.get(i);
        if (circle == null) {
            CircleOptions circleOptions = new CircleOptions();
            Circle newCircle = (Circle) this.baiduMap.addOverlay(circleOptions);
            Bundle bundle = new Bundle();
            bundle.putInt("circleId", i);
            newCircle.setExtraInfo(bundle);
            this.circles.put(i, newCircle);
            circle = newCircle;
        }
        if (!readableMap.hasKey("position")) {
            return;
        }
        if (!readableMap.hasKey("radius")) {
            return;
        }
        ReadableMap map = readableMap.getMap("position");
        if (map != null) {
            circle.setCenter((LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class, map));
        }
        circle.setRadius((int) readableMap.getDouble("radius"));
        if (readableMap.hasKey("strokeWidth") && readableMap.hasKey("strokeColor")) {
            int strokeWidth = (int) XLXMapUtils.dpToPx(this.reactContext, (float) readableMap.getDouble("strokeWidth"));
            int strokeColor = XLXMapUtils.parseColor(readableMap.getString("strokeColor"));
            circle.setStroke(new Stroke(strokeWidth, strokeColor));
        }
        if (readableMap.hasKey("fillColor")) {
            circle.setFillColor(XLXMapUtils.parseColor(readableMap.getString("fillColor")));
        }
    }

    public void emitMarkerClick(WritableMap writableMap) {
        emitEvent("onClickMarker", writableMap);
    }

    /**
     * Events are addressed to the inner map view's id, not to this FrameLayout, and are dropped
     * without error once the context or map view is gone.
     */
    public void emitEvent(String eventName, WritableMap writableMap) {
        ReactContext context = this.reactContext;

        if (context != null) {
            TextureMapView textureMapView = this.mapView;

            if (textureMapView != null) {
                context.getJSModule(RCTEventEmitter.class).receiveEvent(textureMapView.getId(), eventName, writableMap);
            }
        }
    }

    public void emitMapClickBlank(WritableMap writableMap) {
        emitEvent("onMapClickBlank", writableMap);
    }

    /**
     * The payload carries the touch offset in x and y, but its position is the map center target,
     * not the touched point.
     */
    public void emitTouch(int i, Point point) {
        if (this.baiduMap == null || point == null) {
            return;
        }
        WritableMap createMap = Arguments.createMap();
        createMap.putInt("action", i);
        createMap.putDouble("x", (double) point.x);
        createMap.putDouble("y", (double) point.y);
        createMap.putMap("position", XLXMapUtils.latLngToMap(this.baiduMap.getMapStatus().target));
        emitEvent("onMapTouch", createMap);
    }

    /**
     * Adds mapId, rotation, zoom and center to the given map, or to a new map when it is null.
     */
    public void emitMapStatus(WritableMap writableMap) {
        if (this.baiduMap == null) {
            return;
        }
        if (writableMap == null) {
            writableMap = Arguments.createMap();
        }
        writableMap.putInt("mapId", getMapId());
        writableMap.putDouble("rotate", this.baiduMap.getMapStatus().rotate);
        writableMap.putDouble("zoom", this.baiduMap.getMapStatus().zoom);
        writableMap.putMap("center", XLXMapUtils.latLngToMap(this.baiduMap.getMapStatus().target));
        emitEvent("onMapStatusChange", writableMap);
    }

    /**
     * Same payload as emitMapStatus, but it is sent from onMapRenderFinished, since
     * onMapStatusChangeFinish does nothing.
     */
    public void emitMapStatusChangeFinish(WritableMap writableMap) {
        if (this.baiduMap == null) {
            return;
        }
        if (writableMap == null) {
            writableMap = Arguments.createMap();
        }
        writableMap.putInt("mapId", getMapId());
        writableMap.putDouble("rotate", this.baiduMap.getMapStatus().rotate);
        writableMap.putDouble("zoom", this.baiduMap.getMapStatus().zoom);
        writableMap.putMap("center", XLXMapUtils.latLngToMap(this.baiduMap.getMapStatus().target));
        emitEvent("onMapStatusChangeFinish", writableMap);
    }

    public void emitPoiClick(WritableMap writableMap) {
        emitEvent("onMapClickPOI", writableMap);
    }

    @Override
    public void onTrackPlayEnd() {
        if (this.currentMarker != null && this.currentMarker.isFixed()) {
            MarkerInfo markerInfo = SerializableMap.fromBundle(MarkerInfo.class, this.currentMarker.getExtraInfo());
            markerInfo.position = new MapPosition(this.currentMarker.getPosition().latitude, this.currentMarker.getPosition().longitude);
            Marker marker = this.currentMarker;
            this.markers.remove(markerInfo.tagId);
            markerInfo.preIcon = null;
            this.currentMarker = addOrUpdateMarker(markerInfo.tagId, markerInfo, null, true);
            marker.remove();
        }
        WritableMap createMap = Arguments.createMap();
        createMap.putString("event", "end");
        emitPathPlayEvent(createMap);
    }

    @Override
    public void onTrackPlayStart() {
        if (this.currentMarker != null && this.currentMarker.isFixed()) {
            MarkerInfo markerInfo = SerializableMap.fromBundle(MarkerInfo.class, this.currentMarker.getExtraInfo());
            markerInfo.position = new MapPosition(this.currentMarker.getPosition().latitude, this.currentMarker.getPosition().longitude);
            Marker marker = this.currentMarker;
            this.markers.remove(markerInfo.tagId);
            markerInfo.preIcon = null;
            this.currentMarker = addOrUpdateMarker(markerInfo.tagId, markerInfo, null, true);
            marker.remove();
        }
        WritableMap createMap = Arguments.createMap();
        createMap.putString("event", "pause");
        emitPathPlayEvent(createMap);
    }

    @Override
    public void emitPathPlayEvent(WritableMap writableMap) {
        emitEvent("onPathPlayEvent", writableMap);
    }

    @Override
    public void onTrackPositionChanged(double longitude, double latitude, double angle, int pointIndex, double stepPercent) {
        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (XLXBaiduMapView.this.currentMarker == null) {
                    return;
                }
                if (XLXBaiduMapView.this.mapView == null) {
                    return;
                }
                if (XLXBaiduMapView.this.baiduMap == null) {
                    return;
                }
                LatLng latLng = new LatLng(latitude, longitude);
                XLXBaiduMapView.this.currentMarker.setPosition(latLng);
                MarkerInfo markerInfo = SerializableMap.fromBundle(MarkerInfo.class, XLXBaiduMapView.this.currentMarker.getExtraInfo());
                markerInfo.rotate = (float) angle;
                markerInfo.updateAngle(XLXBaiduMapView.this.reactContext, XLXBaiduMapView.this.markerView, XLXBaiduMapView.this.currentMarker);
                if (XLXBaiduMapView.this.rotateWithTrack) {
                    boolean needRotate = false;
                    double mapStatusAngle = angle;
                    // Java's remainder keeps the sign, so both sides are tested. For example,
                    // heading 10 with map rotation 5 gives 5, above 3, so the map turns; heading 5
                    // with rotation 10 gives -5, below -3; heading 359 with rotation 1 gives
                    // min(358, 2) = 2, so the map does not turn.
                    double deltaMapAngle = angle - XLXBaiduMapView.this.baiduMap.getMapStatus().rotate;
                    double absDeltaMapAngle = deltaMapAngle % 360.0d;
                    if (Math.min(absDeltaMapAngle, 360.0d - absDeltaMapAngle) > 3.0d || absDeltaMapAngle < -3.0d) {
                        needRotate = true;
                    }
                    if (needRotate) {
                        // Turn the map toward the heading by at most 3 degrees per step
                        double deltaMapAngle2 = (angle - XLXBaiduMapView.this.baiduMap.getMapStatus().rotate) % 360.0d;
                        if (deltaMapAngle2 > 180.0d) {
                            deltaMapAngle2 -= 360.0d;
                        } else if (deltaMapAngle2 < -180.0d) {
                            deltaMapAngle2 += 360.0d;
                        }
                        if (deltaMapAngle2 > 3.0d) {
                            deltaMapAngle2 = 3.0d;
                        } else if (deltaMapAngle2 < -3.0d) {
                            deltaMapAngle2 = -3.0d;
                        }
                        mapStatusAngle = ((XLXBaiduMapView.this.baiduMap.getMapStatus().rotate + deltaMapAngle2) + 360.0d) % 360.0d;
                    }
                    // Re-centers on every step with a duration of 0, so the map tracks the marker
                    // without lag.
                    MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).build());
                    XLXBaiduMapView.this.baiduMap.animateMapStatus(update, 0);
                    // While playing, a marker that is not yet pinned is fixed at the screen point
                    // computed for the new position, so it stays put while the map moves under it.
                    if (!XLXBaiduMapView.this.currentMarker.isFixed() && XLXBaiduMapView.this.trackPlayCtl != null && XLXBaiduMapView.this.trackPlayCtl.isPlaying()) {
                        XLXBaiduMapView.this.currentMarker.setFixedScreenPosition(XLXBaiduMapView.this.baiduMap.getProjection().toScreenLocation(latLng));
                    }

                    // Rotation is a separate animation issued after re-centering, with the SDK's
                    // default duration.
                    if (needRotate) {
                        XLXBaiduMapView.this.baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().rotate((float) mapStatusAngle).build()));
                    }
                } else {
                    // Re-center only when the position leaves the padded visible area
                    WinRound winRound = XLXBaiduMapView.this.baiduMap.getMapStatus().winRound;
                    Point screenPoint = XLXBaiduMapView.this.baiduMap.getProjection().toScreenLocation(latLng);
                    // winRound gives the map's screen extent. For example, with a width of 1080
                    // and a right inset of 30, the map re-centers only when x exceeds 1050.
                    if (screenPoint.x < XLXBaiduMapView.this.mapPadding.left || screenPoint.x > winRound.right - XLXBaiduMapView.this.mapPadding.right || screenPoint.y < XLXBaiduMapView.this.mapPadding.top || screenPoint.y > winRound.bottom - XLXBaiduMapView.this.mapPadding.bottom) {
                        MapStatusUpdate update2 = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).build());
                        XLXBaiduMapView.this.baiduMap.animateMapStatus(update2);
                    }
                }
                WritableMap createMap = Arguments.createMap();
                createMap.putString("event", "position");
                createMap.putDouble("x", longitude);
                createMap.putDouble("y", latitude);
                createMap.putDouble("angle", angle);
                createMap.putInt("idx", pointIndex);
                createMap.putDouble("stepPercent", stepPercent);
                XLXBaiduMapView.this.emitPathPlayEvent(createMap);
            }
        });
    }



    @Override
    public void onMapStatusChange(final MapStatus mapStatus) {
        new StringBuilder().append("onMapStatusChange ").append(mapStatus.zoom).append(" ").append(mapStatus.rotate);
        if (this.baiduMap == null) {
            return;
        }
        if (this.fenceView != null) {
            UiThreadUtil.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    XLXBaiduMapView.this.adjustFenceZoom(null);
                }
            });
        } else if (this.pendingFenceProps != null && this.mapView != null && this.mapView.getParent() != null) {
            showFence(this.pendingFenceProps);
        }

        if (this.currentMarker != null) {
            MarkerInfo markerInfo = SerializableMap.fromBundle(MarkerInfo.class, this.currentMarker.getExtraInfo());
            if (markerInfo.mapRotation != mapStatus.rotate) {
                markerInfo.mapRotation = mapStatus.rotate;
                // Without a controller, or while playing, the angle refresh is skipped in mapMode
                // 4; when a controller exists but is paused, the marker is always refreshed.
                if (this.trackPlayCtl == null || this.trackPlayCtl.isPlaying()) {
                    if (this.mapMode != 4) {
                        markerInfo.updateAngle(this.reactContext, this.markerView, this.currentMarker);
                    }

                }
                else {
                    markerInfo.updateAngle(this.reactContext, this.markerView, this.currentMarker);
                }

            }
        }

        if (this.locationMarker != null) {
            MarkerInfo locationInfo = SerializableMap.fromBundle(MarkerInfo.class, this.locationMarker.getExtraInfo());
            if (locationInfo.mapRotation != mapStatus.rotate) {
                locationInfo.mapRotation = mapStatus.rotate;
                locationInfo.updateAngle(this.reactContext, this.markerView, this.locationMarker);
            }
        }

        emitMapStatus(null);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        emitMapStatus(null);
    }

    /**
     * Left empty; the finish event is sent from onMapRenderFinished instead.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
        emitMapStatus(null);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (this.mapView == null) {
            return false;
        }
        String str = SerializableMap.fromBundle(MarkerInfo.class, marker.getExtraInfo()).tagId;
        if (this.markerClickable && str != null) {
            WritableNativeMap writableNativeMap = new WritableNativeMap();
            writableNativeMap.putString("markerId", str);
            emitMarkerClick(writableNativeMap);
            if (this.mapMode == 4) {
                if (this.currentMarker == null || !str.equals(SerializableMap.fromBundle(MarkerInfo.class, this.currentMarker.getExtraInfo()).tagId)) {
                    this.currentMarker = marker;
                }
                else {
                    this.currentMarker = null;
                }
            }
        }
        return !this.markerClickable;
    }



    @Override
    public void onMapClick(LatLng latLng) {
        emitMapClickBlank(XLXMapUtils.latLngToMap(latLng));
    }

    @Override
    public void onMapLoaded() {
        emitEvent("onMapReady", new WritableNativeMap());
    }

    @Override // com.baidu.mapapi.map.BaiduMap.OnMapClickListener
    public void onMapPoiClick(MapPoi mapPoi) {
        // A null name or uid is sent as an empty string, so JavaScript always receives both keys.
        if (mapPoi == null) {
            return;
        }
        WritableMap latLngToMap = XLXMapUtils.latLngToMap(mapPoi.getPosition());
        String name = "";
        if (mapPoi.getName() != null) {
            name = mapPoi.getName();
        }
        String placeId = "";
        if (mapPoi.getUid() != null) {
            placeId = mapPoi.getUid();
        }
        latLngToMap.putString("name", name);
        latLngToMap.putString("placeID", placeId);
        emitPoiClick(latLngToMap);
    }

    /**
     * A down event records the origin and emits (0,0).
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        // With no recorded down point, the event is sent with (0, 0). Otherwise the offset from
        // the down point is sent; for example, a down at (100, 200) and a move to (130, 180) give
        // (30, -20). Zero offsets and offsets beyond 3000 px on either axis are dropped, and
        // ACTION_UP clears the origin before those checks.
        Point point = new Point(0, 0);
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDownPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
        } else if (this.touchDownPoint != null) {
            point = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
            Point downPoint = this.touchDownPoint;
            point.set(point.x - downPoint.x, point.y - downPoint.y);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                this.touchDownPoint = null;
            }
            if (point.x == 0 && point.y == 0) {
                return;
            }
            if (Math.abs(point.x) > 3000 || Math.abs(point.y) > 3000) {
                return;
            }
        }
        emitTouch(motionEvent.getAction(), point);
    }

    /**
     * Fence detection keeps stepping the zoom after each render and stops once adjustFenceZoom
     * returns false.
     */
    @Override
    public void onMapRenderFinished() {
        if (this.baiduMap == null) {
            return;
        }
        if (this.fenceView != null && this.fenceView.detecting) {
            UiThreadUtil.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A false result ends detection, so render callbacks stop stepping the zoom.
                    if (!XLXBaiduMapView.this.adjustFenceZoom(null) && XLXBaiduMapView.this.fenceView != null) {
                        XLXBaiduMapView.this.fenceView.detecting = false;
                    }
                }
            });
        }
        emitTouch(1, new Point(this.mapView.getWidth() / 2, this.mapView.getHeight() / 2));
        emitMapStatusChangeFinish(null);
    }

    @Override
    public void removePolylines(ReadableArray readableArray) {
        for (int i = 0; i < readableArray.size(); i++) {
            Integer integer = readableArray.getInt(i);
            Polyline polyline = (Polyline) this.polylines.remove(integer);
            if (polyline != null) {
                polyline.remove();
            }
            if (integer.intValue() == 1) {
                this.textureIndexes = null;
            }
        }
    }

    @Override
    public void removeCircles(ReadableArray readableArray) {
        for (int i = 0; i < readableArray.size(); i++) {
            Integer integer = readableArray.getInt(i);
            Circle circle = (Circle) this.circles.remove(integer);
            if (circle != null) {
                circle.remove();
            }
        }
    }

    @Override
    public void removeMarkers(ReadableArray readableArray) {
        for (int i = 0; i < readableArray.size(); i++) {
            String string = readableArray.getString(i);
            Marker marker = (Marker) this.markers.remove(string);
            if (marker != null) {
                marker.remove();
            }
        }
    }



    @Override
    public Point latLngToScreen(double latitude, double longitude) {
        Point point = new Point(getWidth() / 2, getHeight() / 2);
        BaiduMap activeMap = this.baiduMap;
        if (activeMap == null) {
            return point;
        }
        Projection projection = activeMap.getProjection();
        if (projection == null) {
            return point;
        }
        return projection.toScreenLocation(new LatLng(latitude, longitude));
    }

    /**
     * Keeps the dot markers in step with the point list, adding or trimming at the end instead of
     * rebuilding.
     */
    public void updateDotMarkers(int i, ReadableMap readableMap, List list, boolean append, int startIndex) {
        BitmapDescriptor bitmapDescriptor;
        // Too few or invalid points: clear all dot markers
        if (!append && list.size() <= 2 && (list.size() > 2 || list.size() <= 0 || XLXMapUtils.isZeroLatLng(((LatLng) list.get(0)).latitude, ((LatLng) list.get(0)).longitude))) {
            if (this.dotMarkers.size() > 0) {
                Iterator it = this.dotMarkers.iterator();
                while (it.hasNext()) {
                    Marker marker = (Marker) it.next();
                    if (marker != null) {
                        marker.remove();
                    }
                }
                this.dotMarkers.clear();
                return;
            }
            return;
        }
        // On append, the target count is the size of the request's full points array, while list
        // holds only the newly parsed points.
        int size = list.size();
        int dotCount = this.dotMarkers.size();
        if (append) {
            size = readableMap.getArray("points").size();
        }
        if (size > dotCount) {
            if (list.size() == 0) {
                return;
            }
            // A full update adds dots only for indexes from the current dot count up to the
            // target; an append adds one for every parsed point.
            List subList = !append ? list.subList(dotCount, size) : list;
            // The first existing dot's icon is reused. Otherwise dotIcon is loaded, falling back
            // to a bundled asset; if both fail, dots are added without an icon set.
            if (this.dotMarkers.size() > 0) {
                bitmapDescriptor = ((Marker) this.dotMarkers.get(0)).getIcon();
            } else {
                bitmapDescriptor = null;
            }
            if (bitmapDescriptor == null && readableMap.hasKey("dotIcon")) {
                Bitmap bitmap = XLXMapUtils.loadBitmap(this.reactContext, readableMap.getString("dotIcon"));
                if (bitmap == null) {
                    bitmap = XLXMapUtils.loadBitmap(this.reactContext, "asset:///Icon_blue_passenger.png");
                }
                if (bitmap != null) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                }
            }
            Iterator it = subList.iterator();
            while (it.hasNext()) {
                LatLng latLng = (LatLng) it.next();
                MarkerOptions position = new MarkerOptions().position(latLng);
                if (bitmapDescriptor != null) {
                    position.icon(bitmapDescriptor);
                }
                this.dotMarkers.add((Marker) this.baiduMap.addOverlay(position));
            }
        } else if (size < dotCount) {
            List staleMarkers = this.dotMarkers.subList(size, dotCount);
            Iterator it = staleMarkers.iterator();
            while (it.hasNext()) {
                Marker marker = (Marker) it.next();
                if (marker != null) {
                    marker.remove();
                }
            }
            this.dotMarkers.removeAll(staleMarkers);
        }
    }

    /**
     * The first call creates the marker with tagId "locationMarker", using a default icon name
     * when none is given. A ReadableMap cannot be written to, so it is copied into a native map
     * before the icon key is added. Later calls merge props into the stored info and move the
     * marker only when latitude and longitude are both non-zero.
     */
    public void updateLocationMarker(ReadableMap readableMap) {
        LatLng latLng = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class, readableMap);
        MarkerInfo markerInfo;
        if (this.locationMarker == null) {
            if (readableMap != null && !readableMap.hasKey("icon")) {
                WritableNativeMap nativeMap = Arguments.makeNativeMap(readableMap.toHashMap());
                readableMap = nativeMap;
                nativeMap.putString("icon", "Icon_blue_passenger");
            }
            markerInfo = new MarkerInfo("locationMarker", readableMap.toHashMap()).builder();
            markerInfo.isHidden = !this.locationVisible;
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.visible(this.locationVisible);
            Bitmap iconBitmapDescriptor = markerInfo.iconBitmapDescriptor(this.reactContext, this.markerView);
            if (iconBitmapDescriptor != null) {
                options.icon(BitmapDescriptorFactory.fromBitmap(iconBitmapDescriptor));
            }
            this.locationMarker = (Marker) this.baiduMap.addOverlay(options);
        } else {
            markerInfo = SerializableMap.fromBundle(MarkerInfo.class, this.locationMarker.getExtraInfo()).builder(readableMap.toHashMap());
            if (!(latLng.latitude == 0.0d || latLng.longitude == 0.0d)) {
                this.locationMarker.setPosition(latLng);
            }
        }
        // Storing the current map rotation lets onMapStatusChange detect later rotation changes
        // for this marker.
        markerInfo.mapRotation = this.baiduMap.getMapStatus().rotate;
        this.locationMarker.setExtraInfo(markerInfo.toBundle());
        updateMarkerStyle(this.locationMarker);
    }

    @Override
    public boolean adjustFenceZoom(ReadableMap readableMap) {
        if (this.fenceView == null) {
            if (!(this.pendingFenceProps == null || readableMap == null)) {
                this.pendingFenceProps.merge(readableMap);
            }
            return false;
        }
        // The fence bounds are taken from the map view once it has a width and are kept after
        // that.
        if (this.fenceView.bounds == null && this.mapView.getWidth() > 0) {
            this.fenceView.bounds = new Rect(this.mapView.getLeft(), this.mapView.getTop(), this.mapView.getRight(), this.mapView.getBottom());
        }
        boolean propsChanged = this.fenceView.updateProps(readableMap);
        BaiduMap activeMap = this.baiduMap;
        // With no projection the radius cannot be measured, so detection stays on and the result
        // is true, asking for another try on the next render.
        if (activeMap == null || activeMap.getProjection() == null) {
            this.fenceView.detecting = true;
            return true;
        }
        float radiusPx = this.baiduMap.getProjection().metersToEquatorPixels(this.fenceView.getRadius());
        // Pixel radii below zero or above this bound are treated as not yet measurable and
        // retried.
        if (radiusPx < 0.0f || ((double) radiusPx) > 4.294967295E9d) {
            this.fenceView.detecting = true;
            return true;
        }
        // A changed radius repaints the map view. An unchanged radius under 1 px counts as a props
        // change, so stepping continues until the fence becomes visible.
        if (this.fenceView.getRadiusPx() != radiusPx) {
            this.mapView.invalidate();
        } else if (radiusPx < 1.0f) {
            propsChanged = true;
        }
        this.fenceView.setRadiusPx(radiusPx);
        this.fenceView.invalidate();
        if (!propsChanged && !this.fenceView.detecting) {
            return false;
        }
        // Zoom so the fence radius stays between 1/8 and 1/3 of the map width
        int i = 0;
        // For example, on a map 1080 px wide the map zooms out when the radius exceeds 360 px and
        // zooms in when it is under 135 px, within the SDK's zoom limits; otherwise detection
        // ends.
        if (radiusPx > ((float) (this.mapView.getWidth() / 3)) && this.baiduMap.getMapStatus().zoom > this.baiduMap.getMinZoomLevel()) {
            i = -1;
        } else if (radiusPx < ((float) (this.mapView.getWidth() / 8)) && this.baiduMap.getMapStatus().zoom < this.baiduMap.getMaxZoomLevel()) {
            i = 1;
        } else {
            this.fenceView.detecting = false;
        }
        if (i == 0) {
            return false;
        }
        this.mapView.invalidate();
        // updateTrend decides whether to stop: 2 or more stops detection, and 1 without a props
        // change waits a round without zooming.
        int trend = this.fenceView.updateTrend(i, radiusPx);
        if (trend >= 2) {
            this.fenceView.detecting = false;
            return false;
        } else if (!propsChanged && trend == 1) {
            return true;
        } else {
            // Moves exactly one zoom level at a time without animation, and the next render
            // re-checks the radius.
            this.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(this.baiduMap.getMapStatus().zoom + ((float) i)));
            return true;
        }
    }

    @Override
    public XLXTrackPathPlayCtl getTrackPathPlayCtl() {
        if (this.trackPlayCtl == null) {
            this.trackPlayCtl = new XLXTrackPathPlayCtl(this);
        }
        return this.trackPlayCtl;
    }

    @Override
    public void updateMarker(String str, ReadableMap readableMap) {
        addOrUpdateMarker(str, null, readableMap, false);
    }

    @Override
    public void removeFence() {
        XLXFenceView currentFence = this.fenceView;
        if (currentFence != null && this.mapView != null) {
            ((ViewGroup) this.mapView.getParent()).removeView(this.fenceView);
            this.fenceView = null;
        }
    }

    @Override
    public void updatePolyline(int i, ReadableMap readableMap) {
        if (this.baiduMap == null) {
            return;
        }
        ReadableArray array = Arguments.createArray();
        boolean showAll = readableMap.hasKey("isShowAll") ? readableMap.getBoolean("isShowAll") : false;
        boolean append = readableMap.hasKey("isAppend") ? readableMap.getBoolean("isAppend") : false;
        int drawType = readableMap.hasKey("drawType") ? readableMap.getInt("drawType") : 0;
        if (readableMap.hasKey("points")) {
            array = readableMap.getArray("points");
        }
        int size = array.size();
        List<LatLng> linePoints = new ArrayList<>();
        List<Integer> textureIndexList = new ArrayList<>();
        Polyline polyline = (Polyline) this.polylines.get(i);
        int startIndex;
        // A new line or a full update starts at index 0. An append in dot mode with no line starts
        // at the current dot count, capped at the request size.
        if (!append || polyline == null) {
            if (drawType == 1 && append) {
                if (size > this.dotMarkers.size()) {
                    startIndex = this.dotMarkers.size();
                } else {
                    startIndex = size;
                }
            } else {
                startIndex = 0;
            }
        }
        else {
            // On append to an existing line, parsing starts after the points it already has. For
            // example, a line of 10 points and a request of 15 points parses only indexes 10 to
            // 14, while the first 10 points and, for id 1, their texture indexes are kept as the
            // prefix.
            List<LatLng> points = polyline.getPoints();
            if (points == null) {
                startIndex = 0;
            }
            else {
                startIndex = points.size();
            }

            if (size <= startIndex) {
                startIndex = size;
            }
            if (drawType <= 0 && points != null) {
                linePoints = points.subList(0, startIndex);
                List list = this.textureIndexes;
                if (list != null) {
                    textureIndexList = list.subList(0, startIndex);
                }
            }

        }
        int index = startIndex;
        while (index < size) {
            ReadableMap map = array.getMap(index);
            LatLng latLng = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class, map);
            // Points at exactly (0, 0) are skipped and get no texture index.
            if (!(latLng.latitude == 0.0d && latLng.longitude == 0.0d)) {
                linePoints.add(latLng);
                int speed = 0;
                try {
                    speed = map.getInt("speed");
                } catch (Exception ignored) {
                }
                // Texture index by speed band
                if (speed <= 30) {
                    textureIndexList.add(1);
                } else if (speed <= 80) {
                    textureIndexList.add(0);
                } else if (speed <= 100) {
                    textureIndexList.add(2);
                } else {
                    textureIndexList.add(3);
                }
            }
            index++;
        }
        if (drawType <= 0) {
            polyline = (Polyline) this.polylines.get(i);
            if (polyline == null) {
                PolylineOptions options = new PolylineOptions().dottedLine(false);
                // Only polyline 1 starts tracking its texture indexes.
                if (this.textureIndexes == null && i == 1) {
                    this.textureIndexes = new ArrayList();
                }
                if (readableMap.hasKey("lineTexture")) {
                    String texturePath = readableMap.getString("lineTexture");
                    // Variant textures are found by swapping "green" in the path, and they are
                    // added only when all three load, so the list holds either one texture or
                    // four.
                    String bluePath = texturePath.replace("green", "blue");
                    String yellowPath = texturePath.replace("green", "yellow");
                    String redPath = texturePath.replace("green", "red");
                    BitmapDescriptor greenTexture = XLXMapUtils.createBitmapDescriptor(texturePath);
                    if (greenTexture != null) {
                        List<BitmapDescriptor> textures = new ArrayList<>();
                        textures.add(greenTexture);
                        BitmapDescriptor blueTexture = XLXMapUtils.createBitmapDescriptor(bluePath);
                        BitmapDescriptor yellowTexture = XLXMapUtils.createBitmapDescriptor(yellowPath);
                        BitmapDescriptor redTexture = XLXMapUtils.createBitmapDescriptor(redPath);
                        if (!(blueTexture == null || yellowTexture == null || redTexture == null)) {
                            textures.add(blueTexture);
                            textures.add(yellowTexture);
                            textures.add(redTexture);
                        }
                        options.customTextureList(textures);
                    }
                }
                if (textureIndexList.size() > 0) {
                    options.textureIndex(textureIndexList);
                    if (i == 1 && this.textureIndexes != null) {
                        this.textureIndexes = textureIndexList;
                    }
                }
                options.points(linePoints);
                polyline = (Polyline) this.baiduMap.addOverlay(options);
                this.polylines.put(i, polyline);
            }
            else {
                if (textureIndexList.size() > 0) {
                    if (i == 1 && this.textureIndexes != null) {
                        this.textureIndexes = textureIndexList;
                    }
                    // Sets the texture indexes on an existing line before setting its points.
                    polyline.setIndexs(textureIndexList.stream().mapToInt(Integer::intValue).toArray());
                }
                polyline.setPoints(linePoints);
            }
            if (readableMap.hasKey("strokeWidth")) {
                // On screens with density below 3 the factor is raised by 1.5; for example,
                // strokeWidth 4 becomes 12 px at density 2, and also 12 px at density 3.
                float f = this.reactContext.getResources().getDisplayMetrics().density;
                if (((double) f) < 3.0d) {
                    f *= 1.5f;
                }
                polyline.setWidth((int) ((float) readableMap.getDouble("strokeWidth") * f));
            }
            if (readableMap.hasKey("strokeColor")) {
                polyline.setColor(XLXMapUtils.parseColor(readableMap.getString("strokeColor")));
            }
            if (readableMap.hasKey("dottedLine")) {
                polyline.setDottedLine(readableMap.getBoolean("dottedLine"));
            }
        }
        // Dot mode replaces any line stored under this id with dot markers.
        if (drawType == 1) {
            if (polyline != null) {
                polyline.remove();
                this.polylines.remove(i);
            }
            updateDotMarkers(i, readableMap, linePoints, append, startIndex);
        }
        if (showAll && linePoints.size() > 0) {
            // Paddings given in dp are converted to pixels; missing ones default to 40 px without
            // conversion.
            int paddingTop = readableMap.hasKey("paddingTop") ? (int) XLXMapUtils.dpToPx(this.reactContext, (float) readableMap.getDouble("paddingTop")) : 40;
            int paddingRight = readableMap.hasKey("paddingRight") ? (int) XLXMapUtils.dpToPx(this.reactContext, (float) readableMap.getInt("paddingRight")) : 40;
            int paddingLeft = readableMap.hasKey("paddingLeft") ? (int) XLXMapUtils.dpToPx(this.reactContext, (float) readableMap.getInt("paddingLeft")) : 40;
            int paddingBottom = readableMap.hasKey("paddingBottom") ? (int) XLXMapUtils.dpToPx(this.reactContext, (float) readableMap.getInt("paddingBottom")) : 40;
            // The runnable gets its own copy of the points before the thread starts, so later
            // changes to linePoints do not affect it.
            FitBoundsRunnable fitBounds = new FitBoundsRunnable();
            fitBounds.points = new ArrayList(linePoints);
            fitBounds.paddingTop = paddingTop;
            fitBounds.paddingRight = paddingRight;
            fitBounds.paddingLeft = paddingLeft;
            fitBounds.paddingBottom = paddingBottom;
            fitBounds.baiduMapView = this;
            new Thread(fitBounds).start();
        }
    }



    /**
     * The hash code stays the same for this instance, so the registry key and the mapId in events
     * stay consistent.
     */
    public int getMapId() {
        return hashCode();
    }

    /**
     * Returns the existing map view when there is one, so repeat calls create nothing new. The
     * marker layout is inflated once, and the tag lets code holding the map view find this
     * wrapper.
     */
    public TextureMapView initMapView() {
        TextureMapView textureMapView = this.mapView;
        if (textureMapView != null) {
            return textureMapView;
        }
        if (this.markerView == null && this.reactContext.getCurrentActivity() != null) {
            this.markerView = this.reactContext.getCurrentActivity().getLayoutInflater().inflate(R.layout.device_marker, null);
        }
        this.mapView = new TextureMapView(this.reactContext);
        this.mapView.setTag(R.id.view_tag_baiduMap, this);
        this.baiduMap = this.mapView.getMap();
        // Rotate gestures are on, two-finger tap zoom is off, and the SDK location layer is off;
        // the location marker replaces that layer.
        this.baiduMap.getUiSettings().setRotateGesturesEnabled(true);

        this.baiduMap.getUiSettings().setTwoTouchClickZoomEnabled(false);
        this.baiduMap.setMyLocationEnabled(false);
        this.baiduMap.setOnMapLoadedCallback(this);
        this.baiduMap.setOnMarkerClickListener(this);
        this.baiduMap.setOnMapStatusChangeListener(this);
        this.baiduMap.setOnMapTouchListener(this);
        this.baiduMap.setOnMapRenderCallbadk(this);
        this.baiduMap.setOnMapClickListener(this);
        return this.mapView;
    }

    @Override
    public void selectMarker(String str) {
        if (str == null) {
            return;
        }
        this.currentMarker = (Marker) this.markers.get(str);
    }

    @Override
    public void showFence(ReadableMap readableMap) {
        if (this.fenceView == null) {
            ViewGroup viewGroup = (ViewGroup) this.mapView.getParent();
            if (viewGroup == null) {
                // Not attached yet: keep the props until the map is in a parent
                if (readableMap != null) {
                    if (this.pendingFenceProps == null) {
                        this.pendingFenceProps = Arguments.createMap();
                    }
                    this.pendingFenceProps.merge(readableMap);
                    return;
                }
                return;
            }
            this.pendingFenceProps = null;
            this.fenceView = new XLXFenceView(this.reactContext);
            viewGroup.addView(this.fenceView);
            // The fence is added last, and then every other sibling is brought to the front in
            // order, so the map view and fence end up beneath the rest.
            int childCount = viewGroup.getChildCount();
            int indexOfChild = viewGroup.indexOfChild(this.fenceView);
            int indexOfMapView = viewGroup.indexOfChild(this.mapView);
            // Keep every other sibling above the map and the fence
            ArrayList<View> arrayList = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                if (!(i == indexOfMapView || i == indexOfChild)) {
                    arrayList.add(viewGroup.getChildAt(i));
                }
            }
            for (View view : arrayList) {
                viewGroup.bringChildToFront(view);
            }
        }
        // Starting detection lets adjustFenceZoom and later render callbacks step the zoom until
        // the radius fits.
        this.fenceView.detecting = true;
        adjustFenceZoom(readableMap);
    }


    /**
     * This is a full release, not a pause; showView does nothing afterward because mapView is
     * null.
     */
    @Override
    public void destroy() {
        release();
    }


    @Override
    public void showView() {
        TextureMapView textureMapView = this.mapView;
        if (textureMapView != null) {
            textureMapView.setVisibility(View.VISIBLE);
            this.mapView.onResume();
        }
    }

    /**
     * Applies the style stored in the marker's extra info. The icon is redrawn only when
     * isDiffImage reports a change, and the z-index is set only when positive.
     */
    public void updateMarkerStyle(Object obj) {
        if (obj == null) {
            return;
        }
        MarkerInfo markerInfo = SerializableMap.fromBundle(MarkerInfo.class, ((Marker) obj).getExtraInfo());
        if (markerInfo == null) {
            return;
        }
        ((Marker) obj).setYOffset((int) markerInfo.yOffset);
        ((Marker) obj).setAnchor(markerInfo.anchor.x, markerInfo.anchor.y);
        if (markerInfo.isDiffImage()) {
            Bitmap iconBitmapDescriptor = markerInfo.iconBitmapDescriptor(this.reactContext, this.markerView);
            if (iconBitmapDescriptor != null) {
                ((Marker) obj).setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmapDescriptor));
            }
        }
        markerInfo.updateAngle(this.reactContext, this.markerView, (Marker) obj);
        ((Marker) obj).setVisible(!markerInfo.isHidden);
        int i = markerInfo.zIndex;
        if (i > 0) {
            ((Marker) obj).setZIndex(i);
        }
    }

    @Override
    public void emitMapInfo(WritableMap writableMap) {
        if (writableMap == null) {
            writableMap = Arguments.createMap();
        }
        if (!writableMap.hasKey("type") || writableMap.getInt("type") != 1) {
            writableMap.putDouble("zoom", (double) this.baiduMap.getMapStatus().zoom);
            XLXTrackPathPlayCtl ctl = this.trackPlayCtl;
            if (ctl != null) {
                writableMap.putInt("initSpeedLevel", ctl.getInitSpeedLv());
                writableMap.putInt("playSpeedLevel", this.trackPlayCtl.getPlaySpeedLv());
            }
        } else {
            writableMap.putInt("mapId", getMapId());
            String str = XLXMapRegister.getInstance().language != null && !XLXMapRegister.getInstance().language.toUpperCase().equals("ZH") ? "Map Partner: Baudi" : "地图合作方：百度";
            writableMap.putString("mapReviewNo", str + "(" + this.baiduMap.getMapApprovalNumber() + ")");
        }
        emitEvent("onMapInfo", writableMap);
    }

    /**
     * With force set and the key present, the old overlay is removed first so a new one is
     * created; the screen-pin rebuilds rely on this. New markers take info from markerInfo or from
     * map; existing markers merge map into their stored info and move. Extra info and style are
     * then reapplied.
     */
    public Marker addOrUpdateMarker(String key, MarkerInfo markerInfo, ReadableMap map, boolean force) {
        BaiduMap activeMap = this.baiduMap;
        boolean isAdd = false;
        if (activeMap == null) {
            return null;
        }
        if (force) {
            if (markers.containsKey(key)) {
                isAdd = true;
            }
        }

        if (isAdd) {
            Marker removed = (Marker) this.markers.remove(key);
            if (removed != null) {
                removed.remove();
            }
        }
        Marker currentMarker = (Marker) this.markers.get(key);
        if (currentMarker == null) {
            if (markerInfo == null) {
                markerInfo = new MarkerInfo(key, map.toHashMap()).builder();
            }
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(markerInfo.position.latLngBD());
            markerOptions.visible(!markerInfo.isHidden);
            Bitmap iconBitmapDescriptor = markerInfo.iconBitmapDescriptor(this.reactContext, this.markerView);
            if (iconBitmapDescriptor != null) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconBitmapDescriptor));
            }
            currentMarker = (Marker) this.baiduMap.addOverlay(markerOptions);
            this.markers.put(key, currentMarker);
        } else {
            if (map != null) {
                if (markerInfo == null) {
                    markerInfo = SerializableMap.fromBundle(MarkerInfo.class, currentMarker.getExtraInfo());
                }
                MarkerInfo builder = markerInfo.builder(map.toHashMap());
                currentMarker.setPosition(builder.position.latLngBD());
                markerInfo = builder;
            }
        }

        markerInfo.mapRotation = this.baiduMap.getMapStatus().rotate;
        currentMarker.setExtraInfo(markerInfo.toBundle());
        updateMarkerStyle(currentMarker);
        // Beyond 500 markers, drop a random one other than the current marker
        if (this.markerCullingEnabled && this.markers.size() > 500) {
            String str2 = null;
            if (markerInfo.isCurrentMarker) {
                if (this.currentMarker != null && this.currentMarker != currentMarker) {
                    MarkerInfo previousInfo = SerializableMap.fromBundle(MarkerInfo.class, this.currentMarker.getExtraInfo());
                    previousInfo.isCurrentMarker = false;
                    this.currentMarker.setExtraInfo(previousInfo.toBundle());
                }
                this.currentMarker = currentMarker;
            }
            Marker selected = this.currentMarker;
            if (selected != null) {
                str2 = SerializableMap.fromBundle(MarkerInfo.class, selected.getExtraInfo()).tagId;
            }
            removeRandomMarker(str2);
        }

        return currentMarker;
    }

    /**
     * Picks a key at random. If it hits the excluded marker, it tries again while more than one
     * marker remains; for example, a single excluded marker means nothing is removed.
     */
    public void removeRandomMarker(String exceptTagId) {
        int count = this.markers.size();
        if (count <= 0) {
            return;
        }
        Object[] keys = this.markers.keySet().toArray();
        Object key = keys[new Random().nextInt(count)];
        Marker marker = (Marker) this.markers.get(key);
        if (exceptTagId != null && exceptTagId.equals(SerializableMap.fromBundle(MarkerInfo.class, marker.getExtraInfo()).tagId)) {
            if (count > 1) {
                removeRandomMarker(exceptTagId);
            }
        } else {
            ((Marker) this.markers.remove(key)).remove();
        }
    }

    /**
     * The fields are filled by updatePolyline before the thread starts. The bounds are computed
     * off the UI thread and only the camera change is posted back.
     */
    static class FitBoundsRunnable implements Runnable {
        ArrayList points;
        int paddingTop;
        int paddingRight;
        int paddingLeft;
        int paddingBottom;
        XLXBaiduMapView baiduMapView;

        @Override
        public void run() {
            // The loop finds the points with the lowest and highest latitude and longitude, and
            // the four corners built from them span exactly that box.
            LatLng maxLat = (LatLng) this.points.get(0);
            LatLng minLat = (LatLng) this.points.get(0);
            LatLng maxLng = (LatLng) this.points.get(0);
            LatLng minLng = (LatLng) this.points.get(0);
            for (final LatLng latLng : (ArrayList<LatLng>) this.points) {
                if (latLng.latitude > maxLat.latitude) {
                    maxLat = latLng;
                }
                if (latLng.latitude < minLat.latitude) {
                    minLat = latLng;
                }
                if (latLng.longitude > maxLng.longitude) {
                    maxLng = latLng;
                }
                if (latLng.longitude < minLng.longitude) {
                    minLng = latLng;
                }
            }
            final LatLng latLng = new LatLng(minLat.latitude, minLng.longitude);
            final LatLng latLng2 = new LatLng(maxLat.latitude, maxLng.longitude);
            final LatLng latLng3 = new LatLng(maxLat.latitude, minLng.longitude);
            final LatLng latLng4 = new LatLng(minLat.latitude, maxLng.longitude);
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(latLng);
            builder.include(latLng2);
            builder.include(latLng3);
            builder.include(latLng4);
            UiThreadUtil.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The check is needed because the view may have been released while the thread
                    // ran.
                    if (XLXBaiduMapView.getBaiduMap(baiduMapView) != null && XLXBaiduMapView.getMapView(baiduMapView) != null) {
                        final MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build(), paddingLeft, paddingTop, paddingRight, paddingBottom);
                        XLXBaiduMapView.getBaiduMap(baiduMapView).animateMapStatus(update);
                    }
                }
            });
        }
    }
}
