/*
 * Hosts an AMap texture map inside a React Native view. It applies overlay commands from the
 * bridge, such as markers, polylines, circles, a fence view and a location marker, and reports map
 * and gesture events back to JavaScript. Overlays live in id-keyed maps, so later updates patch
 * the same object and removals drop it from both the map and the lookup. Camera callbacks drive
 * three pieces of shared state: the fence auto-zoom loop through adjustFenceZoom and
 * fenceView.detecting, the rotation of currentMarker, and the status events. Track playback enters
 * through onTrackPositionChanged. releaseMap tears everything down and unregisters the view.
 */
package com.meltara.map.view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.facebook.react.bridge.Arguments;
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
import com.meltara.map.model.CNG.CNGLocalTileProvider;
import com.meltara.map.model.MapPoint;
import com.meltara.map.model.MarkerInfo;
import com.meltara.map.model.SerializableMap;
import com.meltara.map.module.XLXMapViewParamModel;
import com.meltara.map.protocol.XLXMapViewProtocol;
import com.meltara.map.protocol.XLXTrackPathPlayCtlListener;
import com.meltara.map.utils.XLXMapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Registers itself as the handler for each AMap callback it implements in initMap and detaches
 * those handlers in releaseMap. Every event it emits targets the React view tag from getId().
 */
public class XLXCNGMapView extends TextureMapView implements AMap.OnMarkerClickListener,
                                                             AMap.OnCameraChangeListener,
                                                             AMap.OnMapTouchListener, AMap.OnMapLoadedListener,
                                                             AMap.OnMapClickListener,
                                                             AMap.OnPOIClickListener, XLXTrackPathPlayCtlListener, XLXMapViewProtocol<LatLng> {

    /**
     * Behaviour switch set by setupParamInfo type 0. The value 4 makes marker clicks toggle
     * currentMarker. It also limits camera-driven re-rotation of that marker to times when a
     * controller exists and is not playing.
     */
    public int mode = 0;

    /**
     * When true, marker clicks that carry a tag id are sent to JavaScript and onMarkerClick
     * returns false, so the SDK's own click handling also runs. Set by setupParamInfo type 14.
     */
    public boolean clickable = false;
    /**
     * When true, updateMarker trims the marker map back to 500 by removing one random marker each
     * time the count exceeds 500. Set by setupParamInfo type 15.
     */
    public boolean clearOldMarkers = false;

    private ThemedReactContext reactContext = null;
    /**
     * Inflated layout handed to MarkerInfo to render and re-rotate marker icons. It stays null if
     * no activity existed when initMap ran.
     */
    private View markerView = null;
    /**
     * The single tile overlay for the local tile provider; updateTileOverlay replaces it rather
     * than stacking a second one.
     */
    private TileOverlay tileOverlay = null;

    /**
     * Set in initMap and nulled in releaseMap. Methods that touch the map return early when it is
     * null, except updateTileOverlay and updateCurrentMarker, whose callers check it first.
     */
    AMap aMap = null;
    /**
     * Keyed by the id passed to updateMarker. Each marker's object holds its MarkerInfo, which
     * clicks, rotation updates and trimming read back.
     */
    private Map<String, Marker> markers = new HashMap<>();

    /**
     * Keyed by the integer ids from JavaScript, so repeated updates reuse one polyline or circle
     * per id.
     */
    private Map<Integer, Polyline> polylines = new HashMap<>();
    private Map<Integer, Circle> circles = new HashMap<>();

    /**
     * The selected marker. Playback moves and rotates it, mode-4 clicks toggle it, and
     * selectMarker and updateMarker's trimming set it.
     */
    private Marker currentMarker = null;
    /**
     * Created lazily by getTrackPathPlayCtl with this view as its listener; paused and dropped in
     * releaseMap.
     */
    private XLXTrackPathPlayCtl trackPathPlayCtl = null;

    /**
     * Sibling view drawn over the map. While it is non-null, camera changes re-run
     * adjustFenceZoom.
     */
    private XLXFenceView fenceView = null;

    /**
     * Finger position at ACTION_DOWN. onTouch reports later positions relative to it and clears it
     * on ACTION_UP.
     */
    private Point lastTouchPoint = null;
    private Marker locationMarker = null;
    /**
     * Applied to the location marker right away and also remembered, so a marker created later
     * starts with this visibility.
     */
    private boolean locationVisible = false;
    /**
     * Markers placed at the first and last point by moveCameraToBounds; each call replaces both.
     */
    private Marker pathStartMarker = null;
    private Marker pathEndMarker = null;

    /**
     * Builds and configures the map before super.onCreate(null). It then registers the view in
     * XLXMapRegister under getMapId(), the entry that releaseMap deletes.
     */
    public XLXCNGMapView(@NonNull ThemedReactContext context) {
        super(context);
        this.reactContext = context;
        initMap();
        XLXMapRegister.getInstance().putExtra(String.valueOf(getMapId()), this);
        super.onCreate(null);
    }

    public void emitPoiClick(WritableMap event) {
        emitEvent("onMapClickPOI", event);
    }

    /**
     * Dropped silently without a React context. Otherwise it is delivered through RCTEventEmitter
     * to the view tag from getId().
     */
    public void emitEvent(String type, WritableMap event) {
        if (reactContext == null) {
            return;
        }
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), type, event);
    }


    /**
     * Falls back to the view centre while the map or its projection is unavailable, so callers
     * always get a point. For example, a 1080x1920 view yields (540, 960).
     */
    @Override
    public Point latLngToScreen(double latitude, double longitude) {
        Point point = new Point(getWidth()/2, getHeight()/2);

        if (aMap == null) {
            return point;
        }
        Projection projection = aMap.getProjection();
        if (projection == null) {
            return point;
        }
        return projection.toScreenLocation(new LatLng(latitude, longitude));
    }

    /**
     * The parent must be a ViewGroup. The fence view is created and added on the first call only;
     * later calls reuse it.
     */
    @Override
    public void showFence(ReadableMap map) {
        if (this.fenceView == null) {
            this.fenceView = new XLXFenceView(this.reactContext);
            ViewGroup parent = (ViewGroup) getParent();
            parent.addView(fenceView);

            // 重新排序再排前
            int size = parent.getChildCount();
            int sortIndex =  parent.indexOfChild(this.fenceView);
            int viewIndex = parent.indexOfChild(this);
            // Brings every sibling except the map and the fence to the front, in their current
            // order. Children [A, map, B, fence] become [map, fence, A, B], so the fence draws
            // just above the map and below the other siblings.
            ArrayList<View> tops = new ArrayList<>();
            for (int idx = 0; idx < size; idx ++) {
                if (idx == viewIndex || idx == sortIndex) {
                    continue;
                }
                View view = parent.getChildAt(idx);
                tops.add(view);
            }
            for (int idx = 0; idx < tops.size(); idx ++) {
                View view = tops.get(idx);
                parent.bringChildToFront(view);
            }

        }
        // Set on every call, so calling showFence again restarts the auto zoom even after an
        // earlier loop ended. adjustFenceZoom applies the new fence data and starts the loop that
        // onCameraChangeFinish continues.
        this.fenceView.detecting = true;
        adjustFenceZoom(map);
    }

    /**
     * Uses a new map when given null and always adds mapId. The fixed mapReviewNo string is added
     * only while the map exists.
     */
    @Override
    public void emitMapInfo(WritableMap event) {
        if (event == null) {
            event = Arguments.createMap();
        }
        event.putInt("mapId", getMapId());
        if (aMap != null) {
            event.putString("mapReviewNo", "法律信息");
        }
        emitEvent("onMapInfo", event);
    }

    @Override
    public void updateCircle(int circleId, ReadableMap params) {
        if (aMap == null) {
            return;
        }
        Circle overlay = this.circles.get(circleId);

        // A circle with default options is stored for an unknown id before params are checked. A
        // call without position or radius therefore still leaves a circle registered under that
        // id.
        if (overlay == null) {
            CircleOptions ops = new CircleOptions();
            overlay = this.aMap.addCircle(ops);
            this.circles.put(circleId, overlay);
        }

        if (params.hasKey("position") == false)  {
            return;
        }

        if (params.hasKey("radius") == false) {
            return;
        }

        ReadableMap positionValue = params.getMap("position");

        if (positionValue != null) {
            LatLng latLng = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class, positionValue);
            overlay.setCenter(latLng);
        }

        // Truncated to an int, so 120.9 becomes 120.
        int radius = (int) params.getDouble("radius");
        overlay.setRadius(radius);

        // Stroke is applied only when both width and colour are given; the width is in dp and is
        // converted to pixels.
        if (params.hasKey("strokeWidth") && params.hasKey("strokeColor")) {
            float width = XLXMapUtils.dpToPx(reactContext,(float) params.getDouble("strokeWidth"));
            String color = params.getString("strokeColor");
            overlay.setStrokeWidth(width);
            overlay.setStrokeColor(XLXMapUtils.parseColor(color));
        }

        if (params.hasKey("fillColor")) {
            overlay.setFillColor(XLXMapUtils.parseColor(params.getString("fillColor")));
        }

    }

    /**
     * Picks a random key and removes that marker from both the map and markers, unless its
     * MarkerInfo tag id equals ignore. On such a pick it retries recursively while more than one
     * marker exists; with only that marker left it removes nothing.
     */
    public void removeRandomMarker(String ignore) {
        int count = this.markers.size();
        if (count <= 0) {
            return;
        }

        Random random = new Random();
        int index = random.nextInt(count);
        Object key = this.markers.keySet().toArray()[index];
        Marker marker = this.markers.get(key);
        if (ignore != null && ignore.equals(SerializableMap.fromObject(MarkerInfo.class, marker.getObject()).tagId)) {
            if (count > 1) {
                removeRandomMarker(ignore);
            }
            return;
        }

        Marker overlay = this.markers.remove(key);
        overlay.remove();
    }

    public void emitMarkerClick(WritableMap event) {

        emitEvent("onClickMarker", event);
    }

    @Override
    public void emitPathPlayEvent(WritableMap event) {
        emitEvent("onPathPlayEvent", event);
    }

    /**
     * Called by the play controller with each new track point and posted to the UI thread, because
     * it touches markers and the camera. It moves currentMarker, sets its angle and emits a
     * position event with x = longitude, y = latitude, angle and idx.
     */
    @Override
    public void onTrackPositionChanged(double longitude, double latitude, double angle, int pointIndex, double stepPercent) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentMarker == null) {
                    return;
                }

                if (aMap == null) {
                    return;
                }

                LatLng location = new LatLng(latitude, longitude);
                currentMarker.setPosition(location);

                MarkerInfo info = SerializableMap.fromObject(MarkerInfo.class, currentMarker.getObject());
                info.rotate = (float) angle;
                info.updateAngle(reactContext, markerView, currentMarker);

                Projection proj = aMap.getProjection();
                LatLngBounds bounds = proj.getVisibleRegion().latLngBounds;
                // The check box runs from the visible north-east corner down to a point three
                // quarters of the way south. This recentres the camera once the marker enters the
                // bottom quarter of the screen or leaves the view.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                builder.include(bounds.northeast);

                // Negative, because it is south minus north. With north 40.0 and south 39.0, lat
                // is -1.0 and the box spans 39.25 to 40.0, so a point at 39.1 triggers an animated
                // recentre.
                double lat = (bounds.southwest.latitude - bounds.northeast.latitude);

                LatLng lowLeft = new LatLng(bounds.northeast.latitude + lat*0.75, bounds.southwest.longitude);
                builder.include(lowLeft);

                LatLngBounds newBounds = builder.build();

                if (newBounds.contains(location) == false) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(location);
                    aMap.animateCamera(cameraUpdate);
                }

                WritableMap event = Arguments.createMap();
                event.putString("event", "position");
                event.putDouble("x", longitude);
                event.putDouble("y", latitude);
                event.putDouble("angle", angle);
                event.putInt("idx", pointIndex);
                emitPathPlayEvent(event);

            }
        });

    }

    @Override
    public void removePolylines(ReadableArray ids) {
        // Unknown ids are skipped. Removed ids are forgotten, so a later updatePolyline with the
        // same id creates a new line.
        for (int idx = 0; idx < ids.size(); idx ++) {
            Integer lineId = ids.getInt(idx);
            Polyline overlay = this.polylines.remove(lineId);
            if (overlay != null) {
                overlay.remove();
            }
        }
    }

    /**
     * One controller per view. After releaseMap nulls it, the next call creates a fresh one.
     */
    @Override
    public XLXTrackPathPlayCtl getTrackPathPlayCtl() {
        if (this.trackPathPlayCtl == null) {
            this.trackPathPlayCtl = new XLXTrackPathPlayCtl(this);
        }
        return this.trackPathPlayCtl;
    }

    /**
     * Sends the action code, the point and the current camera target; nothing is sent without a
     * map or a point. The point is a drag offset when it comes from onTouch and the view centre
     * when it comes from onCameraChangeFinish.
     */
    public void emitMapTouch(int event, Point point) {
        if (aMap == null) {
            return;
        }

        if (point == null) {
            return;
        }

        WritableMap data = Arguments.createMap();
        data.putInt("action", event);
        data.putDouble("x", point.x);
        data.putDouble("y", point.y);

        CameraPosition position = aMap.getCameraPosition();
        data.putMap("position", XLXGaodeMapView.latLngToMap(position.target));

        emitEvent("onMapTouch", data);
    }

    /**
     * A null id leaves the selection unchanged. An id that is not in markers clears it, because
     * the lookup returns null.
     */
    @Override
    public void selectMarker(String markerId) {
        if (markerId == null) {
            return;
        }
        this.currentMarker = this.markers.get(markerId);
    }

    /**
     * Identity hash of this view, used as the registry key and as mapId or mapid in events. It is
     * separate from the React view tag that emitEvent targets.
     */
    public int getMapId() {
        return hashCode();
    }

    /**
     * Destroys the SDK map first, then detaches every listener and nulls aMap, so later update
     * calls return early. It then clears the overlay maps, detaches the fence, pauses playback,
     * removes the current and location markers, and deletes the registry entry made in the
     * constructor.
     */
    public void releaseMap() {
        super.onDestroy();

        if (aMap != null) {
            aMap.setOnMarkerClickListener(null);
            aMap.setOnCameraChangeListener(null);
            aMap.setOnMapTouchListener(null);
            aMap.setOnMapLoadedListener(null);
            aMap.setOnMapClickListener(null);
            aMap.setOnPOIClickListener(null);
            aMap = null;
        }
        markers.clear();
        polylines.clear();
        circles.clear();
        removeFence();

        // Pausing playback stops further onTrackPositionChanged calls from the controller.
        if (trackPathPlayCtl != null) {
            trackPathPlayCtl.pause();
            trackPathPlayCtl = null;
        }

        if (this.currentMarker != null) {
            this.currentMarker.remove();
            this.currentMarker = null;
        }

        if (this.locationMarker != null) {
            this.locationMarker.remove();
            this.locationMarker = null;
        }

        XLXMapRegister.getInstance().removeExtra(String.valueOf(getMapId()));
    }

    @Override
    public void destroy() {
        this.releaseMap();
    }

    /**
     * No-op without a fence. Otherwise it removes the fence from the parent and nulls it, which
     * also ends the fence handling in both camera callbacks.
     */
    @Override
    public void removeFence() {
        if (this.fenceView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        parent.removeView(this.fenceView);
        this.fenceView = null;
    }

    /**
     * Pauses the map view before hiding it; showView makes it visible first and resumes it after.
     */
    @Override
    public void hideView() {
        onPause();
        this.setVisibility(INVISIBLE);
    }

    /**
     * The provider is built for the current map type with 256x256 tiles, so this must run after
     * setMapType. The old overlay is removed before the new one is added, so only one exists. At
     * zIndex 0 the tiles stay below polylines, which use 1.
     */
    void updateTileOverlay() {
        TileOverlayOptions options = new TileOverlayOptions();
        options.zIndex(0f);
        CNGLocalTileProvider tileProvider = new CNGLocalTileProvider(reactContext, 256, 256, aMap.getMapType());
        options.tileProvider(tileProvider);
        if (tileOverlay != null) {
            tileOverlay.remove();
            tileOverlay = null;
        }

        tileOverlay = aMap.addTileOverlay(options);
    }

    /**
     * Without a points key the list stays empty, so an existing line is reset to no points. Style
     * keys are applied only when present. A texture that fails to load leaves the current texture
     * in place.
     */
    @Override
    public void updatePolyline(int lineId, ReadableMap params) {
        if (aMap == null) {
            return;
        }
        ArrayList<LatLng> points = new ArrayList<>();

        if (params.hasKey("points")) {
            ReadableArray array = params.getArray("points");
            if (array != null) {
                 points = XLXMapUtils.newInstanceList(LatLng.class, array);
                // With isShowAll, the camera fits the parsed points. Each padding is converted
                // from dp when its key is given; otherwise it defaults to 40 raw pixels.
                if (params.hasKey("isShowAll") && params.getBoolean("isShowAll")) {
                    int left = 40;
                    if (params.hasKey("paddingLeft")) {
                        left = (int) XLXMapUtils.dpToPx(reactContext, params.getInt("paddingLeft"));
                    }
                    int top = 40;
                    if (params.hasKey("paddingTop")) {
                        top = (int) XLXMapUtils.dpToPx(reactContext, (float) params.getDouble("paddingTop"));
                    }
                    int right = 40;
                    if (params.hasKey("paddingRight")) {
                        right = (int) XLXMapUtils.dpToPx(reactContext, params.getInt("paddingRight"));
                    }
                    int bottom = 40;
                    if (params.hasKey("paddingBottom")) {
                        bottom = (int) XLXMapUtils.dpToPx(reactContext, params.getInt("paddingBottom"));
                    }

                    this.moveCameraToBounds(points, left, top, right, bottom);
                }
            }
        }

        Polyline overlay = this.polylines.get(lineId);

        if (overlay == null) {
            PolylineOptions po = new PolylineOptions();
            po.setDottedLine(false);
            po.setPoints(points);
            overlay = this.aMap.addPolyline(po);
            this.polylines.put(lineId, overlay);
        } else {
            overlay.setPoints(points);
        }

        // Set on both the create and update paths, keeping every line above the tile overlay.
        overlay.setZIndex(1);

        if (params.hasKey("strokeWidth")) {
            overlay.setWidth(XLXMapUtils.dpToLineWidth(reactContext,(float) params.getDouble("strokeWidth")));
        }
        if (params.hasKey("strokeColor")) {
            overlay.setColor(XLXMapUtils.parseColor(params.getString("strokeColor")));
        }
        if (params.hasKey("dottedLine")) {
            overlay.setDottedLine(params.getBoolean("dottedLine"));
        }

        if (params.hasKey("lineTexture")) {
            BitmapDescriptor texture = XLXGaodeMapView.loadTexture(reactContext, params.getString("lineTexture"));
            if (texture != null) {
                overlay.setCustomTexture(texture);
            }
        }

    }

    @Override
    public void showView() {
        this.setVisibility(VISIBLE);
        onResume();
    }


    @Override
    public void onMapLoaded() {

    }

    /**
     * Runs on each camera step. It refreshes the fence radius without changing detecting, updates
     * the selected marker's rotation and emits onMapStatusChange.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (aMap == null) {
            return;
        }
        if (this.fenceView != null) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adjustFenceZoom(null);
                }
            });
        }
        if (currentMarker != null) {
            MarkerInfo markerInfo = SerializableMap.fromObject(MarkerInfo.class, currentMarker.getObject());
            float rotation = this.getRotation();
            // The stored mapRotation is always refreshed. Outside mode 4 the icon angle is redrawn
            // on every change; in mode 4 only when a controller exists and is not playing.
            if (markerInfo.mapRotation != rotation) {
                markerInfo.mapRotation = rotation;
                if (trackPathPlayCtl != null && trackPathPlayCtl.isPlaying() == false) {
                    markerInfo.updateAngle(reactContext, markerView, currentMarker);
                } else if (mode != 4){
                    markerInfo.updateAngle(reactContext, markerView, currentMarker);
                }
            }
        }

        emitMapStatusChange(null);


    }

    /**
     * Also runs when adjustFenceZoom's own moveCamera ends, which is how the zoom steps chain.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        if (aMap == null) {
            return;
        }

        // Auto zoom runs again after each camera move until adjustFenceZoom returns false.
        if (this.fenceView != null && this.fenceView.detecting == true) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean ret = adjustFenceZoom(null);
                    // fenceView is rechecked because removeFence can run between posting this task
                    // and running it.
                    if (ret == false && fenceView != null) {
                        fenceView.detecting = false;
                    }
                }
            });
        }
        // The absolute view centre is sent with action 1, the value of MotionEvent.ACTION_UP, to
        // mark the end of a camera move.
        Point center = new Point(getWidth()/2, getHeight()/2);
        emitMapTouch(1, center);
        emitMapStatusChangeFinish(null);
    }

    /**
     * Taps that miss markers and POIs are forwarded as onMapClickBlank with the tapped coordinate.
     */
    @Override
    public void onMapClick(LatLng latLng) {

        WritableMap params = XLXGaodeMapView.latLngToMap(latLng);
        emitMapClickBlank(params);

    }

    /**
     * Returns !clickable. When clicks are disabled the SDK treats the event as consumed; when
     * enabled its default handling also runs. Only markers whose MarkerInfo has a tag id are
     * reported.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        MarkerInfo markerInfo = SerializableMap.fromObject(MarkerInfo.class, marker.getObject());

        String tagId = markerInfo.tagId;
        if (clickable == true && tagId != null) {
            WritableMap event = new WritableNativeMap();
            event.putString("markerId", tagId);
            this.emitMarkerClick(event);
            // In mode 4, clicking the selected marker again clears currentMarker, and clicking any
            // other marker selects it.
            if (this.mode == 4) {
                if (currentMarker != null) {
                    MarkerInfo info = SerializableMap.fromObject(MarkerInfo.class, currentMarker.getObject());
                    if (tagId.equals(info.tagId)) {
                        currentMarker = null;
                    } else {
                        currentMarker = marker;
                    }
                } else {
                    currentMarker = marker;
                }
            }
        }

        return !clickable;
    }


    /**
     * Sends the POI coordinate plus name and placeID, with empty strings where the SDK gives null.
     */
    @Override
    public void onPOIClick(Poi poi) {
        if (poi == null) {
            return;
        }
        WritableMap event = XLXGaodeMapView.latLngToMap(poi.getCoordinate());
        String name = "";
        if (poi.getName() != null) {
            name = poi.getName();
        }
        String placeID = "";
        if (poi.getPoiId() != null) {
            placeID = poi.getPoiId();
        }
        event.putString("name", name);
        event.putString("placeID", placeID);
        emitPoiClick(event);
    }

    /**
     * ACTION_DOWN stores the finger position and emits the offset (0, 0). Later actions emit the
     * offset from that point: a down at (100, 200) and a move to (130, 180) give (30, -20).
     * Without a stored down point, the action goes out with (0, 0).
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {

        Point pt = new Point(0, 0);

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.lastTouchPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
        } else if (this.lastTouchPoint != null) {
            Point current = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
            pt = new Point(current.x - this.lastTouchPoint.x, current.y - this.lastTouchPoint.y);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                this.lastTouchPoint = null;
            }

            // Zero offsets are not reported, and neither are jumps beyond 3000 pixels on either
            // axis. ACTION_UP has already cleared the stored point before these checks.
            if (pt.x == 0 && pt.y == 0) {
                return;
            }

            if (Math.abs(pt.x) > 3000 || Math.abs(pt.y) > 3000) {
                return;
            }
        }

        emitMapTouch(motionEvent.getAction(), pt);
    }

    /**
     * Does nothing without a map or points. Start and end markers go on the first and last
     * entries, even when those are (0, 0); a one-point list puts both on the same point. Only
     * non-(0, 0) points shape the bounds, so an all-zero list places the markers but leaves the
     * camera still.
     */
    public void moveCameraToBounds(final ArrayList<LatLng> allPoints, final int l, final int t, final int r, final int b) {
        if (aMap == null || allPoints.size() < 1) {
            return;
        }

        // The bounds are collected on the UI thread. The camera is moved on the main looper.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (aMap == null) {
                    return;
                }
                final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                boolean shouldAssemble = false;
                for (int idx = 0; idx < allPoints.size(); idx++) {
                    if (idx == allPoints.size() - 1) {
                        if (pathEndMarker != null) {
                            pathEndMarker.remove();
                        }
                        pathEndMarker = aMap.addMarker(new MarkerOptions().position(allPoints.get(idx)).title("终"));
                    }

                    if (idx == 0) {
                        if (pathStartMarker != null) {
                            pathStartMarker.remove();
                        }
                        pathStartMarker = aMap.addMarker(new MarkerOptions().position(allPoints.get(idx)).title("起"));
                    }
                    final LatLng lat = allPoints.get(idx);
                    if (lat.latitude == 0.0 && lat.longitude == 0.0) {
                        continue;
                    }
                    builder.include(lat);
                    shouldAssemble = true;
                }
                if (shouldAssemble == false) {
                    return;
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (aMap == null) {
                            return;
                        }
                        // 先直接定位到范围，再按边距动画移动
                        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 101));
                        // newLatLngBoundsRect takes paddings as left, right, top, bottom, so l, r,
                        // t, b are passed in that order.
                        CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(builder.build(), l, r, t, b);
                        aMap.animateCamera(update);
                    }
                });
            }
        });
    }

    /**
     * New ids build a MarkerInfo from the full options map; existing ids merge the patch into the
     * stored MarkerInfo. Both paths stamp the view rotation and set the position. The icon is
     * replaced only when a bitmap is produced. The info is then stored on the marker and its
     * anchor and angle applied.
     */
    @Override
    public void updateMarker(String markerId, ReadableMap patchOptions) {
        if (aMap == null) {
            return;
        }
        Marker overlay = this.markers.get(markerId);
        MarkerInfo markerInfo;
        if (overlay == null) {

            markerInfo = (new MarkerInfo(markerId, patchOptions.toHashMap())).builder();
            markerInfo.mapRotation = this.getRotation();

            MarkerOptions options = new MarkerOptions();
            options.position(markerInfo.position.latLng(LatLng.class));
            Bitmap bitmap = markerInfo.iconBitmapDescriptor(reactContext, markerView);
            if (bitmap != null) {
                options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
            overlay = aMap.addMarker(options);
            markers.put(markerId, overlay);
        } else {
            markerInfo = SerializableMap.fromObject(MarkerInfo.class, overlay.getObject());
            markerInfo = markerInfo.builder(patchOptions.toHashMap());
            markerInfo.mapRotation = this.getRotation();
            overlay.setPosition(markerInfo.position.latLng(LatLng.class));
            Bitmap bitmap = markerInfo.iconBitmapDescriptor(reactContext, markerView);
            if (bitmap != null) {
                overlay.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
        }

        overlay.setObject(markerInfo);
        MapPoint anchor = markerInfo.anchor;
        overlay.setAnchor(anchor.x, anchor.y);
        markerInfo.updateAngle(reactContext, markerView, overlay);

        // The trim runs after the add, so it fires at 501 markers and brings the count back to
        // 500. A marker flagged isCurrentMarker first becomes currentMarker, with the old one's
        // flag cleared. Its tag id is then passed as ignore, so the random removal spares it.
        if (clearOldMarkers && markers.size() > 500) {
            if (markerInfo.isCurrentMarker) {
                if (this.currentMarker != null) {
                    MarkerInfo info = SerializableMap.fromObject(MarkerInfo.class, currentMarker.getObject());
                    info.isCurrentMarker = false;
                }
                this.currentMarker = overlay;
            }
            String ignore = null;
            if (currentMarker != null) {
                MarkerInfo info = SerializableMap.fromObject(MarkerInfo.class, currentMarker.getObject());
                ignore = info.tagId;
            }
            this.removeRandomMarker(ignore);
        }
    }

    @Override
    public void removeMarkers(ReadableArray ids) {
        for (int idx = 0; idx < ids.size(); idx ++) {
            String markerId = ids.getString(idx);
            Marker overlay = this.markers.remove(markerId);
            if (overlay != null) {
                overlay.remove();
            }
        }
    }

    /**
     * Drives the location marker, not currentMarker, and is reached from setupParamInfo types 12
     * and 13. The first call creates it, centred on its position, with locationVisible and the
     * customMarker bitmap, falling back to a default resource icon when none loads.
     */
    public void updateCurrentMarker(ReadableMap params) {
        LatLng latLng = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class, params);
        Bitmap bitmap = null;

        if (params.hasKey("customMarker")) {
            String customMarker = params.getString("customMarker");
            bitmap = XLXMapUtils.loadBitmap(this.reactContext, customMarker);
        }

        if (this.locationMarker == null) {
            MarkerOptions ops = new MarkerOptions();
            ops.anchor(0.5f, 0.5f);
            ops.position(latLng);
            ops.visible(this.locationVisible);
            if (bitmap == null) {
                bitmap = XLXMapUtils.loadBitmap(this.reactContext, "Icon_blue_passenger");
            }
            ops.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            this.locationMarker = this.aMap.addMarker(ops);
        } else {
            if (bitmap != null) {
                this.locationMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
            // A zero latitude or a zero longitude leaves the marker in place, so (0, 116.4) is
            // ignored, not just (0, 0). The icon still changes when customMarker is given.
            if (latLng.latitude != 0 && latLng.longitude != 0) {
                this.locationMarker.setPosition(latLng);
            }
        }
    }

    /**
     * Applies the single setting chosen by params.getType(); types without a case are ignored.
     * Nothing is applied once the map is released.
     */
    @Override
    public void setupParamInfo(XLXMapViewParamModel params) {
        if (aMap == null) {
            return;
        }

        switch (params.getType()) {
            // 地图的模式设定
            case 0: {
                this.mode = params.getIntValue();
                break;
            }
            case 1: {
                // Only the value 2 selects satellite; any other value gives the normal map. The
                // tile overlay is then rebuilt, because its provider is built for one map type.
                if (params.getIntValue() != 2) {
                    aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                } else {
                    aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                }
                updateTileOverlay();
                break;
            }
            case 2: {
                aMap.setTrafficEnabled(params.getBoolValue());
                break;
            }
            case 3: {
                aMap.getUiSettings().setScaleControlsEnabled(params.getBoolValue());
                break;
            }
            case 4: {
                aMap.getUiSettings().setZoomControlsEnabled(params.getBoolValue());
                break;
            }
            case 6: {
                aMap.getUiSettings().setZoomGesturesEnabled(params.getBoolValue());
                break;
            }
            case 7: {
                aMap.getUiSettings().setScrollGesturesEnabled(params.getBoolValue());
                break;
            }
            case 8: {
                aMap.animateCamera(CameraUpdateFactory.zoomTo(params.getFloatValue()));
                break;
            }
            case 10: {
                LatLng center = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class, params.getMapValue());
                // (0, 0) is taken as no centre and leaves the camera unchanged.
                if (center.latitude == 0 && center.longitude == 0) {
                    break;
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLng(center));
                break;
            }
            case 11: {
                // The SDK's own location layer stays off; this flag controls the custom location
                // marker only.
                aMap.setMyLocationEnabled(false);
                locationVisible = params.getBoolValue();
                if (locationMarker != null) {
                    locationMarker.setVisible(locationVisible);
                }
                break;
            }
            case 12:
            case 13: {
                ReadableMap params1 = params.getMapValue();
                updateCurrentMarker(params1);
                break;
            }
            case 14: {
                clickable = params.getBoolValue();
                break;
            }
            case 15: {
                clearOldMarkers = params.getBoolValue();
                break;
            }
        }
    }

    @Override
    public void onTrackPlayStart() {
        WritableMap event = Arguments.createMap();
        event.putString("event", "pause");
        emitPathPlayEvent(event);
    }

    @Override
    public void onTrackPlayEnd() {
        WritableMap params = Arguments.createMap();
        params.putString("event", "end");
        emitPathPlayEvent(params);
    }

    /**
     * Fills the given map, or a new one when it is null, with mapid, the view rotation, the zoom
     * and the camera target. It is sent once per finished camera move.
     */
    public void emitMapStatusChangeFinish(WritableMap status) {
        if (this.aMap == null) {
            return;
        }
        if (status == null) {
            status = Arguments.createMap();
        }
        status.putInt("mapid", getMapId());
        status.putDouble("rotate",getRotation());
        status.putDouble("zoom", this.aMap.getCameraPosition().zoom);

        CameraPosition position = this.aMap.getCameraPosition();

        status.putMap("center", XLXGaodeMapView.latLngToMap(position.target));
        emitEvent("onMapStatusChangeFinish", status);
    }

    @Override
    public void removeCircles(ReadableArray circleIds) {
        for (int idx = 0; idx < circleIds.size(); idx ++) {
            Integer circleId = circleIds.getInt(idx);
            Circle overlay = this.circles.remove(circleId);
            if (overlay != null) {
                overlay.remove();
            }
        }
    }

    /**
     * Divides the fence radius by getScalePerPixel (metres per pixel) to get pixels, and steps the
     * zoom one level toward a radius between a quarter and a sixteenth of the view width. It
     * returns false when no further zoom is wanted and true when the caller should keep checking.
     * For example, 500 at 2 per pixel gives 250 px; in a 1080 px view 250 lies between 135 and
     * 540, so detecting ends.
     */
    @Override
    public boolean adjustFenceZoom(ReadableMap fenceInfo) {
        boolean isOut = false;
        if (this.fenceView == null) {
            return isOut;
        }
        // Bounds are taken from this view's frame once, and only after layout has given it a
        // width.
        if (this.fenceView.bounds == null) {
            if (this.getWidth() > 0) {
                this.fenceView.bounds = new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
            }
        }

        // Camera callbacks pass null here; the result seeds isOut.
        isOut = this.fenceView.updateProps(fenceInfo);
        // With no map or projection the fence data is still applied. Returning true keeps detecting
        // on, because onCameraChangeFinish clears it only when this returns false.
        if (aMap == null || aMap.getProjection() == null) {
            this.fenceView.detecting = true;
            return true;
        }
        float distance = (float) this.fenceView.getRadius();
        float radius = distance / aMap.getScalePerPixel();
        // A negative radius, or one beyond the unsigned 32-bit range, is treated as unusable.
        // detecting stays on so the next camera finish tries again.
        if (radius < 0 || radius > 4294967295.0) {
            this.fenceView.detecting = true;
            return true;
        }
        // A changed pixel radius asks the map to redraw. An unchanged radius below one pixel
        // forces isOut, so zooming continues.
        if (this.fenceView.getRadiusPx() != radius) {
            invalidate(); // 请求地图被刷新下
        } else if (radius < 1) {
            isOut = true;
        }
        this.fenceView.setRadiusPx(radius);
        this.fenceView.invalidate();

        // Once detecting has ended and nothing is out, camera moves only resize the fence and
        // never zoom.
        if (isOut == false && this.fenceView.detecting == false) {
            return false;
        }

        // 半径长度 / 地图view宽度 > 0.5则缩小一级
        int zoomLevel = 0;
        // The limits use integer division, so a width of 1081 gives 540 and 135. At the 3 to 19
        // zoom limits, or when the radius is already within range, detecting ends.
        if (radius > this.getWidth()/2 && aMap.getCameraPosition().zoom > aMap.getMinZoomLevel()) {
            zoomLevel = -1;
        } else if (radius < this.getWidth()/8 && aMap.getCameraPosition().zoom < aMap.getMaxZoomLevel()) {
            zoomLevel = 1;
        } else {
            this.fenceView.detecting = false;
            return false;
        }
        invalidate(); // 请求地图被刷新下
        // A result of 2 or more ends detecting without zooming. A result of 1 without isOut keeps
        // detecting but skips this step.
        int ret = this.fenceView.updateTrend(zoomLevel, radius);
        if (ret >= 2) {
            this.fenceView.detecting = false;
            return false;
        }
        if (isOut == false && ret == 1) {
            return true;
        }

        // Moves without animation. The camera change that follows reaches onCameraChangeFinish,
        // which calls this method again.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getCameraPosition().zoom + zoomLevel));
        return true;
    }

    /**
     * Same payload as emitMapStatusChangeFinish, sent on every camera step from onCameraChange.
     */
    public void emitMapStatusChange(WritableMap status) {
        if (this.aMap == null) {
            return;
        }
        if (status == null) {
            status = Arguments.createMap();
        }
        status.putInt("mapid", getMapId());
        status.putDouble("rotate",getRotation());
        status.putDouble("zoom", this.aMap.getCameraPosition().zoom);

        CameraPosition position = this.aMap.getCameraPosition();
        status.putMap("center", XLXGaodeMapView.latLngToMap(position.target));

        emitEvent("onMapStatusChange", status);
    }

    public void emitMapClickBlank(WritableMap latLng) {
        emitEvent("onMapClickBlank", latLng);
    }

    /**
     * Called from the constructor before super.onCreate. It inflates the marker layout only when
     * an activity exists and restricts the UI to pan, zoom and rotate gestures. It hides
     * buildings, map text, POI touch and the SDK location layer, then wires this view as each map
     * listener before adding the tile overlay.
     */
    public void initMap() {

        if (markerView == null && this.reactContext.getCurrentActivity() != null) {
            markerView = this.reactContext.getCurrentActivity().getLayoutInflater().inflate(R.layout.device_marker, null);
        }

        aMap = getMap();
        // The zoom range 3 to 19 bounds the fence auto zoom in adjustFenceZoom.
        aMap.setMinZoomLevel(3f);
        aMap.setMaxZoomLevel(19f);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(true);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.showBuildings(false);
        aMap.showMapText(false);
        aMap.setTouchPoiEnable(false);

        aMap.setMyLocationEnabled(false);

        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapTouchListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnPOIClickListener(this);

        updateTileOverlay();

        String objectId = "Gaode map view id:"+getMapId();

    }

}
