/*
 * Bridges a React Native map component to an AMap texture map. Commands from JavaScript arrive
 * through the protocol methods and create, update or remove markers, polylines, circles, a fence
 * overlay and a passenger marker. Each overlay is kept in a registry keyed by the id the caller
 * supplies. AMap callbacks for camera, touch, click and POI, together with track playback
 * positions, become React events sent to this view's React tag. The constructor must run initMap
 * before onCreate, and destroyMap detaches the listeners and unregisters the view, after which the
 * methods that use the map do nothing because map is null.
 */
package com.meltara.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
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
 * Registers itself as each AMap listener in initMap, so camera, touch and click callbacks and the
 * track controller all read and change the same fields. An instance is listed in XLXMapRegister
 * under String.valueOf(getViewId()) from construction until destroyMap.
 */
public class XLXGaodeMapView extends TextureMapView
        implements AMap.OnMarkerClickListener,
        AMap.OnCameraChangeListener,
        AMap.OnMapTouchListener,
        AMap.OnMapLoadedListener,
        AMap.OnMapClickListener,
        AMap.OnPOIClickListener,
        XLXTrackPathPlayCtlListener,
        XLXMapViewProtocol<LatLng>

{
    /**
     * Set by setupParamInfo type 0. The value 4 makes marker clicks toggle currentMarker and stops
     * onCameraChange from re-rotating the current marker while playback is not paused.
     */
    public int trackMode = 0;
    /**
     * Set by setupParamInfo type 14. When false, onMarkerClick sends no event and returns true,
     * which tells AMap the click was consumed.
     */
    public boolean markerClickable = false;
    /**
     * Set by setupParamInfo type 15. Enables the 500-marker trimming at the end of updateMarker.
     */
    public boolean markerLimitEnabled = false;

    private ThemedReactContext reactContext = null;
    /**
     * Inflated once from the device_marker layout in initMap, and only if an activity is current,
     * so it can stay null. It is handed to MarkerInfo whenever marker icons or angles are
     * rendered.
     */
    private View markerView = null;

    /**
     * Assigned in initMap and set to null by destroyMap. Most methods return early on null, so
     * calls that arrive after destruction are ignored.
     */
    AMap map = null;
    /**
     * Keyed by the caller's tagId. Each Marker's attached object is the MarkerInfo stored by
     * updateMarker, and clicks, playback and camera callbacks read it back from there.
     */
    private Map<String, Marker> markers = new HashMap<>();
    /**
     * Keyed by caller-supplied polyline ids, which updatePolyline and removePolylines share.
     */
    private Map<Integer, Polyline> polylines = new HashMap<>();
    /**
     * Keyed by caller-supplied circle ids, which updateCircle and removeCircles share.
     */
    private Map<Integer, Circle> circles = new HashMap<>();
    /**
     * The marker moved by track playback and re-rotated on camera changes. It is set by
     * selectMarker, by updateMarker when a marker is flagged as current, and by clicks in
     * trackMode 4.
     */
    private Marker currentMarker = null;

    private XLXTrackPathPlayCtl trackPathPlayCtl = null;
    private XLXFenceView fenceView = null;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP. onTouch reports later pointer positions as
     * offsets from this point.
     */
    private Point touchDownPoint = null;

    private Marker passengerMarker = null;          // 乘客标识
    /**
     * Set by setupParamInfo type 11 and applied when the passenger marker is created, so a
     * visibility set earlier still takes effect.
     */
    private boolean markerVisible = false;          // 乘客标识是否显示

    public XLXGaodeMapView(@NonNull ThemedReactContext reactContext) {
        super(reactContext);

        // Assigned before initMap, because initMap reads the current activity from this context to
        // inflate markerView.
        this.reactContext = reactContext;

        initMap();
        // Registered before onCreate, using the hash-based id and not the React tag.
        XLXMapRegister.getInstance().putExtra(String.valueOf(getViewId()), this);
        super.onCreate(null);
    }

    /**
     * Reuses the caller's map if one is given, otherwise creates one. rotate is the Android view
     * rotation from getRotation, not the camera bearing. zoom and center come from the current
     * camera position.
     */
    public void emitMapStatusChange(WritableMap map) {
        if (null == this.map) {
            return;
        }

        if (null == map) {
            map = Arguments.createMap();
        }
        map.putInt("mapid", getViewId());
        map.putDouble("rotate", (double) getRotation());
        map.putDouble("zoom", (double) this.map.getCameraPosition().zoom);
        map.putMap("center", latLngToMap(this.map.getCameraPosition().target));

        sendEvent("onMapStatusChange", map);
    }

    /**
     * Events are addressed by getId(), the React view tag. The hash-based getViewId appears only
     * inside payloads. Nothing is sent if reactContext is null.
     */
    public void sendEvent(String eventName, WritableMap params) {
        if (null == reactContext) {
            return;
        }

        reactContext
            .getJSModule(RCTEventEmitter.class)
            .receiveEvent(
                    getId(),
                    eventName,
                    params);
    }


    @Override
    public Point latLngToScreen(double latitude, double longitude) {
        // Falls back to the view centre when no projection is available. For example, a 1080 by
        // 1920 view returns (540, 960).
        Point screenPoint = new Point(getWidth() / 2, getHeight() / 2);
        if (null == this.map) {
            return screenPoint;
        }

        Projection projection = this.map.getProjection();
        if (null == projection) {
            return screenPoint;
        }

        screenPoint = projection.toScreenLocation(new LatLng(latitude, longitude));
        return screenPoint;
    }


    /**
     * Only the first call creates the fence and inserts it into the parent. Later calls just
     * re-enable detecting and refit the fence to the new props.
     */
    @Override
    public void showFence(ReadableMap argMap) {
        if (null == fenceView) {
            fenceView = new XLXFenceView(reactContext);
            // The fence is added to the map's parent, so the parent must be a ViewGroup.
            // removeFence relies on the same parent.
            ViewGroup grandpaView = (ViewGroup) getParent();
            grandpaView.addView(fenceView);

            // Indices are read once, after the fence has been appended. Siblings are collected
            // before any reordering, so the shifting indices do not affect which views are chosen.
            int viewCount = grandpaView.getChildCount();
            int fenceViewIndex = grandpaView.indexOfChild(fenceView);
            int thisIndex = grandpaView.indexOfChild(this);

            // 显示在当前地图之上，其他View之下
            ArrayList<View> aboveChildren = new ArrayList<View>();
            for (int i = 0; i < viewCount; i++) {
                if (i != thisIndex && i != fenceViewIndex) {
                    aboveChildren.add(grandpaView.getChildAt(i));
                }
            }
            // Moves every other sibling to the front in its original order, leaving the map and
            // then the fence at the bottom. For example, [A, map, B, fence] becomes [map, B,
            // fence, A] and then [map, fence, A, B].
            for (View aboveChild : aboveChildren) {
                grandpaView.bringChildToFront(aboveChild);
            }

        }
        // Keeps onCameraChangeFinish stepping the zoom until adjustFenceZoom reports the fit as
        // done.
        fenceView.detecting = true;
        adjustFenceZoom(argMap);
    }

    /**
     * The event is sent even when map is null, carrying only mapId. The approval number appended
     * depends on whether the current map type is satellite.
     */
    @Override
    public void emitMapInfo(WritableMap map) {
        if (null == map) {
            map = Arguments.createMap();
        }
        map.putInt("mapId", getViewId());
        if (null != this.map) {
            if (this.map.getMapType() == AMap.MAP_TYPE_SATELLITE) {
                map.putString("mapReviewNo", "地图合作方：高德(" + this.map.getSatelliteImageApprovalNumber() + ")");
            } else {
                map.putString("mapReviewNo", "地图合作方：高德(" + this.map.getMapContentApprovalNumber() + ")");
            }
        }

        sendEvent("onMapInfo", map);
    }

    /**
     * An unknown id gets an empty circle first, so a call without position or radius still
     * registers a circle that keeps its defaults.
     */
    @Override
    public void updateCircle(int circleId, ReadableMap argMap) {
        if (null == map) {
            return;
        }

        Circle circle = circles.get(circleId);
        if (null == circle) {
            CircleOptions circleOptions = new CircleOptions();
            circle = map.addCircle(circleOptions);
            circles.put(circleId, circle);
        }

        if (!argMap.hasKey("position")) {
            return;
        }
        if (!argMap.hasKey("radius")) {
            return;
        }

        ReadableMap positionMap = argMap.getMap("position");
        if (null != positionMap) {
            LatLng position = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class, positionMap);
            circle.setCenter(position);
        }

        // The radius is truncated toward zero by the int cast, so 12.9 becomes 12.
        circle.setRadius((int) (argMap.getDouble("radius")));

        // Stroke is applied only when both width and color are present. The width is converted
        // from dp to pixels.
        if (argMap.hasKey("strokeWidth") && argMap.hasKey("strokeColor")) {
            circle.setStrokeWidth(
                    XLXMapUtils.dpToPx(reactContext, (float) (argMap.getDouble("strokeWidth"))));
            circle.setStrokeColor(XLXMapUtils.parseColor(argMap.getString("strokeColor")));
        }
        if (argMap.hasKey("fillColor")) {
            circle.setFillColor(XLXMapUtils.parseColor(argMap.getString("fillColor")));
        }
    }

    public void emitMapClickBlank(WritableMap map) {
        sendEvent("onMapClickBlank", map);
    }

    public void emitMapClickPoi(WritableMap map) {
        sendEvent("onMapClickPOI", map);
    }

    @Override
    public void emitPathPlayEvent(WritableMap map) {
        sendEvent("onPathPlayEvent", map);
    }

    @Override
    public void onTrackPositionChanged(final double x, final double y, final double angle, final int idx, final double stepPercent) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == currentMarker) {
                    return;
                }
                if (null == map) {
                    return;
                }

                LatLng position = new LatLng(y, x);
                currentMarker.setPosition(position);

                // Reads the MarkerInfo stored on the marker and overwrites its rotate with the
                // playback angle, then redraws the icon at that angle.
                MarkerInfo markerInfo = SerializableMap.fromObject(MarkerInfo.class, currentMarker.getObject());
                markerInfo.rotate = (float) angle;
                markerInfo.updateAngle(reactContext, markerView, currentMarker);

                LatLngBounds mapBounds = map.getProjection().getVisibleRegion().latLngBounds;
                LatLngBounds.Builder mapUpBounds = new LatLngBounds.Builder();
                mapUpBounds.include(mapBounds.northeast);
                // The span is negative because it runs from north to south. With a visible
                // latitude range of 30 to 31, it is -0.75, so the kept region runs from latitude
                // 31 down to 30.25 at the west edge.
                double latParkSpan = ((mapBounds.southwest.latitude - mapBounds.northeast.latitude) * 0.75);
                mapUpBounds.include(new LatLng(
                        mapBounds.northeast.latitude + latParkSpan,
                        mapBounds.southwest.longitude));
                // Recenters only when the marker leaves the upper three quarters of the visible
                // region. In the example above, a position at latitude 30.1 triggers an animated
                // recenter.
                if (!mapUpBounds.build().contains(position)) {
                    map.animateCamera(CameraUpdateFactory.newLatLng(position));
                }

                WritableMap params = Arguments.createMap();
                params.putString("event", "position");
                params.putDouble("x", x);
                params.putDouble("y", y);
                params.putDouble("angle", angle);
                params.putInt("idx", idx);
                emitPathPlayEvent(params);
            }
        });
    }

    @Override
    public void removePolylines(ReadableArray argArray) {
        // Ids with no registered polyline are skipped. Each found polyline is dropped from the
        // registry and removed from the map.
        for (int i = 0; i < argArray.size(); i++) {
            Integer polylineId = argArray.getInt(i);
            Polyline polyline = polylines.remove(polylineId);
            if (null == polyline) {
                continue;
            }
            polyline.remove();
        }
    }

    @Override
    public XLXTrackPathPlayCtl getTrackPathPlayCtl() {
        // Created lazily with this view as its listener, and paused and released in destroyMap.
        if (null == trackPathPlayCtl) {
            trackPathPlayCtl = new XLXTrackPathPlayCtl(this);
        }
        return trackPathPlayCtl;
    }

    /**
     * Returns at once on a destroyed map or an empty point list, so getLatLngBounds never receives
     * an empty list from here.
     */
    public void fitBounds(final ArrayList<LatLng> mapPoints, final int leftP, final int topP, final int rightP, final int bottomP) {
        if (null == map || mapPoints.size() < 1) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Bounds are computed on a worker thread. The camera change is then posted to the
                // UI thread.
                LatLngBounds bounds = getLatLngBounds(mapPoints);
                // newLatLngBoundsRect takes left, right, top, bottom.
                final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(
                    bounds,
                    leftP,
                    rightP,
                    topP,
                    bottomP);
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // map is checked again because destroyMap may run before this posted task
                        // executes. The animation lasts 300 ms.
                        if (null != map) {
                            map.animateCamera(cameraUpdate, 300L, null);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * A tagId that is not registered sets currentMarker to null, because the lookup returns null.
     * A null tagId leaves the selection unchanged.
     */
    @Override
    public void selectMarker(String tagId) {
        if (null == tagId) {
            return;
        }
        currentMarker = markers.get(tagId);
    }

    /**
     * The object's hash code. It serves as the registry key and as the mapid and mapId values in
     * event payloads.
     */
    public int getViewId() {
        return hashCode();
    }

    /**
     * Listeners are detached so AMap callbacks stop reaching this view. removeFence needs the view
     * to still have its ViewGroup parent. The current and passenger markers are removed from the
     * map explicitly.
     */
    public void destroyMap() {
        super.onDestroy();

        if (null != map) {
            map.setOnMarkerClickListener(null);
            map.setOnCameraChangeListener(null);
            map.setOnMapTouchListener(null);
            map.setOnMapLoadedListener(null);
            map.setOnMapClickListener(null);
            map.setOnPOIClickListener(null);
            map = null;
        }
        markers.clear();
        polylines.clear();
        circles.clear();

        removeFence();

        if (null != trackPathPlayCtl) {
            trackPathPlayCtl.pause();
            trackPathPlayCtl = null;
        }

        if (null != currentMarker) {
            currentMarker.remove();
            currentMarker = null;
        }
        if (null != passengerMarker) {
            passengerMarker.remove();
            passengerMarker = null;
        }

        XLXMapRegister.getInstance().removeExtra(String.valueOf(getViewId()));
    }

    @Override
    public void hideView() {
        // The map is paused before it is hidden. showView reverses this order, showing the view
        // before resuming.
        onPause();
        setVisibility(INVISIBLE);
    }

    /**
     * Picks a random registered key and removes that marker unless its tagId equals currentTagId.
     * If it does, the method retries while more than one marker exists. When only the current
     * marker is left, nothing is removed.
     */
    public void removeRandomMarker(String currentTagId) {
        int markerCount = markers.size();
        if (markerCount <= 0) {
            return;
        }
        int randomIdx = new Random().nextInt(markerCount);
        Object[] markersKeyObjs = markers.keySet().toArray();
        Object markersKeyObj = markersKeyObjs[randomIdx];
        Marker randomMarker = markers.get(markersKeyObj);

        // A null currentTagId means there is no protected marker, so any marker drawn is removed.
        if (null == currentTagId ||  !currentTagId.equals(SerializableMap.fromObject(MarkerInfo.class, randomMarker.getObject()).tagId)) {
            randomMarker = markers.remove(markersKeyObj);
            randomMarker.remove();
        } else if (markerCount > 1) {
            removeRandomMarker(currentTagId);
        }
    }

    @Override
    public void updatePolyline(int polylineId, ReadableMap argMap) {
        if (null == map) {
            return;
        }

        // The point list is replaced as a whole. If points is absent, it stays empty, and an
        // existing polyline is given an empty point list.
        ArrayList<LatLng> mapPoints = new ArrayList<>();

        if (argMap.hasKey("points")) {
            ReadableArray points = argMap.getArray("points");
            if (null != points) {
                mapPoints = XLXMapUtils.newInstanceList(LatLng.class, points);
                if (argMap.hasKey("isShowAll") && argMap.getBoolean("isShowAll")) {
                    // The 40 defaults are used as pixels directly, while supplied paddings are
                    // converted from dp. paddingTop is read as a double and the other three as
                    // ints.
                    int leftP = 40, topP = 40, rightP = 40, bottomP = 40;
                    if (argMap.hasKey("paddingTop")) {
                        topP = (int) (XLXMapUtils.dpToPx(
                                reactContext,
                                (float) (argMap.getDouble("paddingTop"))));
                    }
                    if (argMap.hasKey("paddingRight")) {
                        rightP = (int) (XLXMapUtils.dpToPx(
                                reactContext,
                                argMap.getInt("paddingRight")));
                    }
                    if (argMap.hasKey("paddingLeft")) {
                        leftP = (int) (XLXMapUtils.dpToPx(
                                reactContext,
                                argMap.getInt("paddingLeft")));
                    }
                    if (argMap.hasKey("paddingBottom")) {
                        bottomP = (int) (XLXMapUtils.dpToPx(
                                reactContext,
                                argMap.getInt("paddingBottom")));
                    }
                    // fitBounds runs asynchronously, so the polyline below is created or updated
                    // before the camera moves.
                    fitBounds(mapPoints, leftP, topP, rightP, bottomP);
                }
            }
        }

        Polyline polyline = polylines.get(polylineId);
        if (null == polyline) {
            PolylineOptions polylineOptions = new PolylineOptions();
            // Starts solid. The dottedLine key further down can switch it.
            polylineOptions.setDottedLine(false);
            polylineOptions.setPoints(mapPoints);
            polyline = map.addPolyline(polylineOptions);
            polylines.put(polylineId, polyline);
        } else {
            polyline.setPoints(mapPoints);
        }

        if (argMap.hasKey("strokeWidth")) {
            // The width goes through dpToLineWidth, not dpToPx as circle strokes do.
            polyline.setWidth(
                    XLXMapUtils.dpToLineWidth(
                            reactContext,
                            (float) (argMap.getDouble("strokeWidth"))));
        }
        if (argMap.hasKey("strokeColor")) {
            polyline.setColor(XLXMapUtils.parseColor(argMap.getString("strokeColor")));
        }
        if (argMap.hasKey("dottedLine")) {
            polyline.setDottedLine(argMap.getBoolean("dottedLine"));
        }
        if (argMap.hasKey("lineTexture")) {
            String lineTexturePath = argMap.getString("lineTexture");
            BitmapDescriptor customTexture = loadTexture(reactContext, lineTexturePath);
            // If the texture cannot be loaded, the previous texture is kept.
            if (null != customTexture) {
                polyline.setCustomTexture(customTexture);
            }
        }
    }

    @Override
    public void showView() {
        setVisibility(VISIBLE);
        onResume();
    }

    @Override
    public void destroy() {
        destroyMap();
    }

    @Override
    public void removeFence() {
        if (null == fenceView) {
            return;
        }

        // Uses the same parent that showFence added the fence to.
        ViewGroup grandpaView = (ViewGroup) getParent();
        grandpaView.removeView(fenceView);
        fenceView = null;
    }

    @Override
    public void updateMarker(String tagId, ReadableMap argMap) {
        if (null == map) {
            return;
        }

        MarkerInfo markerInfo;
        Marker marker = markers.get(tagId);
        if (null == marker) {
            markerInfo = new MarkerInfo(tagId, argMap.toHashMap());
            markerInfo = markerInfo.builder();
            markerInfo.mapRotation = getRotation();

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(markerInfo.position.latLng(LatLng.class));
            Bitmap iconImage = markerInfo.iconBitmapDescriptor(
                    reactContext,
                    markerView);
            // A missing bitmap leaves the AMap default icon on a new marker.
            if (null != iconImage) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconImage));
            }

            marker = map.addMarker(markerOptions);
            markers.put(tagId, marker);

        } else {
            markerInfo = SerializableMap.fromObject(MarkerInfo.class, marker.getObject());
            markerInfo = markerInfo.builder(argMap.toHashMap());
            markerInfo.mapRotation = getRotation();

            marker.setPosition(markerInfo.position.latLng(LatLng.class));
            Bitmap iconImage = markerInfo.iconBitmapDescriptor(
                    reactContext,
                    markerView);
            // An existing marker keeps its old icon when no bitmap is produced.
            if (null != iconImage) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconImage));
            }
        }
        // Stores the MarkerInfo on the marker so later callbacks can read the tagId, angle and
        // flags back.
        marker.setObject(markerInfo);
        MapPoint anchor = markerInfo.anchor;
        marker.setAnchor(anchor.x, anchor.y);
        markerInfo.updateAngle(reactContext, markerView, marker);

        // 标识数量超过500时，随机移除一个非当前标识
        if (markerLimitEnabled && markers.size() > 500) {
            // A marker flagged as current takes over currentMarker, and the old one loses its
            // flag, before the random trim runs. This way the current marker is the one protected.
            // Each call removes at most one marker.
            if (markerInfo.isCurrentMarker) {
                if (null != currentMarker) {
                    SerializableMap.fromObject(MarkerInfo.class, currentMarker.getObject()).isCurrentMarker = false;
                }
                currentMarker = marker;
            }
            String currentTagId = null;
            if (null != currentMarker) {
                currentTagId = SerializableMap.fromObject(MarkerInfo.class, currentMarker.getObject()).tagId;
            }
            removeRandomMarker(currentTagId);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (null == map) {
            return;
        }
        if (null != fenceView) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adjustFenceZoom(null);
                }
            });
        }
        if (null != currentMarker) {
            MarkerInfo markerInfo =
                    SerializableMap.fromObject(MarkerInfo.class, currentMarker.getObject());
            if (markerInfo.mapRotation != getRotation()) {
                markerInfo.mapRotation = getRotation();
                // When a controller exists and is not playing, the icon is always redrawn.
                // Otherwise redrawing is skipped only in trackMode 4.
                if (null != trackPathPlayCtl && !trackPathPlayCtl.isPlaying()) {
                    // 暂停回放，移动镜头
                    markerInfo.updateAngle(reactContext, markerView, currentMarker);
                } else if (trackMode != 4) {
                    markerInfo.updateAngle(reactContext, markerView, currentMarker);
                }
            }
        }
        // Sent on every camera change, including the intermediate steps of an animation.
        emitMapStatusChange(null);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (null == map) {
            return;
        }
        // Each finished camera change runs one adjustFenceZoom pass. A false result ends
        // detection, so zoom steps and callbacks alternate until the fence fits.
        if (null != fenceView && fenceView.detecting) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean fenceViewGone = !adjustFenceZoom(null);
                    if (fenceViewGone && null != fenceView) {
                        fenceView.detecting = false;
                    }

                }
            });
        }
        // Reports an ACTION_UP whose point is the view centre, not a drag offset, followed by the
        // final camera state.
        emitMapTouch(MotionEvent.ACTION_UP, new Point(getWidth() / 2, getHeight() / 2));
        emitMapStatusChangeFinish(null);
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The payload holds only latitude and longitude.
        WritableMap pos = latLngToMap(latLng);
        emitMapClickBlank(pos);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The tagId comes from the MarkerInfo attached in updateMarker.
        String tagId = SerializableMap.fromObject(MarkerInfo.class, marker.getObject()).tagId;
        if (markerClickable && null != tagId) {
            WritableMap markerMap = new WritableNativeMap();
            markerMap.putString("markerId", tagId);
            emitClickMarker(markerMap);

            // In mode 4, clicking the already selected marker clears the selection, and clicking
            // any other marker selects it.
            if (trackMode == 4) {
                // 模式4下点击切换当前选中标识
                if (null == currentMarker) {
                    currentMarker = marker;
                } else {
                    if (tagId.equals(SerializableMap.fromObject(MarkerInfo.class, currentMarker.getObject()).tagId)) {
                        // 取消选中
                        currentMarker = null;
                    } else {
                        currentMarker = marker;
                    }
                }
            }
        }
        return !markerClickable;
    }

    @Override
    public void onPOIClick(Poi poi) {
        // A missing name or POI id is sent as an empty string, so both keys are always present.
        if (null == poi) {
            return;
        }
        WritableMap args = latLngToMap(poi.getCoordinate());
        String name = "";
        if (null != poi.getName()) {
            name = poi.getName();
        }
        String placeId = "";
        if (null != poi.getPoiId()) {
            placeId = poi.getPoiId();
        }
        args.putString("name", name);
        args.putString("placeID", placeId);
        this.emitMapClickPoi(args);
    }

    @Override
    public void onTouch(MotionEvent event) {
        // ACTION_DOWN, and any event without a recorded down point, reports (0, 0).
        Point currentPoint = new Point(0, 0);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownPoint = new Point((int) event.getX(), (int) event.getY());
        } else if (null != touchDownPoint) {
            Point pt = new Point((int) event.getX(), (int) event.getY());
            // For example, a down at (100, 200) followed by a move to (130, 180) reports (30,
            // -20).
            currentPoint.set(pt.x - touchDownPoint.x, pt.y - touchDownPoint.y);

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The down point is cleared before the filter, so an ACTION_UP with zero offset
                // still ends the gesture even though it is not reported.
                touchDownPoint = null;
            }

            // Offsets of exactly zero and offsets beyond 3000 px on either axis are not sent.
            if ((currentPoint.x == 0 && currentPoint.y == 0) ||
                    Math.abs(currentPoint.x) > 3000 ||
                    Math.abs(currentPoint.y) > 3000) {
                return;
            }
        }
        emitMapTouch(event.getAction(), currentPoint);
    }

    public void initMap() {
        // Inflation is skipped when no activity is current, and markerView then stays null.
        if (null == markerView) {
            if(null != reactContext.getCurrentActivity()){
                markerView = reactContext.getCurrentActivity().getLayoutInflater().inflate(R.layout.device_marker, null);
            }
        }

        map = getMap();
        // These bounds also limit the fence zoom fit in adjustFenceZoom.
        map.setMinZoomLevel(3);
        map.setMaxZoomLevel(19);
        // 缩放条
        map.getUiSettings().setScaleControlsEnabled(false);
        // 指北针
        map.getUiSettings().setCompassEnabled(false);
        // 移除默认缩放按钮
        map.getUiSettings().setZoomControlsEnabled(false);
        // 地图两指旋转功能
        map.getUiSettings().setRotateGesturesEnabled(true);
        // 地图logo的底部边距
        map.getUiSettings().setLogoBottomMargin(100);
        // 关闭地图poi点击
        map.setTouchPoiEnable(false);
        // 关闭默认位置指针/蓝点
        map.setMyLocationEnabled(false);
        // These six registrations are the ones destroyMap removes.
        map.setOnMarkerClickListener(this);
        map.setOnCameraChangeListener(this);
        map.setOnMapTouchListener(this);
        map.setOnMapLoadedListener(this);
        map.setOnMapClickListener(this);
        map.setOnPOIClickListener(this);

        String tag = "Gaode map view id:" + getViewId();
    }

    /**
     * Builds the same payload as emitMapStatusChange but sends it under the finish event name.
     */
    public void emitMapStatusChangeFinish(WritableMap map) {
        if (null == this.map) {
            return;
        }

        if (null == map) {
            map = Arguments.createMap();
        }

        map.putInt("mapid", getViewId());
        map.putDouble("rotate", (double) getRotation());
        map.putDouble("zoom", (double) this.map.getCameraPosition().zoom);
        map.putMap("center", latLngToMap(this.map.getCameraPosition().target));

        sendEvent("onMapStatusChangeFinish", map);
    }

    public void emitClickMarker(WritableMap map) {
        sendEvent("onClickMarker", map);
    }

    public void emitMapTouch(int action, Point point) {
        // position is the camera target, not the touched location. x and y carry whatever point
        // the caller passes.
        if (null == map || null == point) {
            return;
        }
        WritableMap params = Arguments.createMap();
        params.putInt("action", action);
        params.putDouble("x", (double) point.x);
        params.putDouble("y", (double) point.y);
        params.putMap("position", latLngToMap(map.getCameraPosition().target));

        sendEvent("onMapTouch", params);
    }

    @Override
    public void removeCircles(ReadableArray idArray) {
        // Unknown ids are skipped. Found circles leave both the registry and the map.
        for (int i = 0; i < idArray.size(); i++) {
            Integer circleId = idArray.getInt(i);
            Circle circle = circles.remove(circleId);
            if (null == circle) {
                continue;
            }
            circle.remove();
        }
    }

    /**
     * Returns true when the fence still needs another pass: a zoom step was taken, or the
     * projection is unavailable. Returns false when there is no fence or the fit is finished.
     * onCameraChangeFinish relies on false to clear detecting.
     */
    @Override
    public boolean adjustFenceZoom(ReadableMap argMap) {

        if (null == fenceView) {
            return false;
        }
        // Captures the view's layout frame only once, and only after layout has given the view a
        // width.
        if (null == fenceView.bounds && getWidth() > 0) {
            fenceView.bounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
        }

        boolean result = fenceView.updateProps(argMap);
        // Without a projection, the method reports that another pass is needed and keeps detecting
        // set.
        if (null == map || null == map.getProjection()) {
            fenceView.detecting = true;
            return true;
        }

        // Divides the fence radius by the per-pixel scale from getScalePerPixel. For example, a
        // radius of 500 at 2.5 per pixel gives 200 px.
        float radiusPx = fenceView.getRadius() / map.getScalePerPixel();
        // An out-of-range pixel radius also defers the fit to a later pass.
        if (radiusPx < 0 || radiusPx > 4.294967295E9) {
            fenceView.detecting = true;
            return true;
        }
        // The map is redrawn when the pixel radius changed. An unchanged radius below one pixel
        // forces the zoom check below.
        if (fenceView.getRadiusPx() != radiusPx) {
            invalidate();
        } else if (radiusPx < 1) {
            result = true;
        }
        fenceView.setRadiusPx(radiusPx);
        fenceView.invalidate();

        if (result || fenceView.detecting) {
            int zoomDir = 0;
            // Integer division sets the limits. On a 1080 px wide view, the map zooms out above
            // 540 px and in below 135 px. A 200 px radius fits, which clears detecting and returns
            // false.
            if (radiusPx > getWidth() / 2 && map.getCameraPosition().zoom > map.getMinZoomLevel()) {
                // 围栏半径过大，缩小地图
                zoomDir = -1;
            } else if (radiusPx < getWidth() / 8 && map.getCameraPosition().zoom < map.getMaxZoomLevel()) {
                // 围栏半径过小，放大地图
                zoomDir = 1;
            } else {
                fenceView.detecting = false;
            }

            if (0 != zoomDir) {
                invalidate();
                // A result of 2 or more from updateTrend ends fitting. A result of 1 without a
                // props change waits without moving the camera.
                int result2 = fenceView.updateTrend(zoomDir, radiusPx);
                if (result2 >= 2) {
                    fenceView.detecting = false;
                    return false;
                } else if (!result && result2 == 1) {
                    return true;
                }
                // Steps a single whole zoom level. The resulting camera change callback calls this
                // method again.
                map.moveCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom + zoomDir));
                return true;
            }
        }
        return false;
    }

    public void updatePassengerMarker(ReadableMap argMap) {
        // Types 12 and 13 both reach here. The position is built from the same map that may carry
        // customMarker.
        LatLng position = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class, argMap);

        Bitmap iconImage = null;
        if (argMap.hasKey("customMarker")) {
            String iconUri = argMap.getString("customMarker");
            iconImage = XLXMapUtils.loadBitmap(
                    reactContext,
                    iconUri);
        }

        // The first call creates the marker centred on its position, with the visibility last set
        // by type 11. It falls back to the default passenger icon when no custom one loads.
        if (null == passengerMarker) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.position(position);
            markerOptions.visible(markerVisible);

            if (null == iconImage) {
                iconImage = XLXMapUtils.loadBitmap(
                        reactContext,
                        "Icon_blue_passenger");
            }
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconImage));

            passengerMarker = map.addMarker(markerOptions);

        } else {
            if (null != iconImage) {
                passengerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(iconImage));
            }
            // Later calls skip the move when either coordinate is 0, so a partial update can
            // change only the icon.
            if (position.latitude != 0 && position.longitude != 0) {
                passengerMarker.setPosition(position);
            }
        }
    }

    @Override
    public void removeMarkers(ReadableArray idArray) {
        // Unknown tagIds are skipped. Found markers leave both the registry and the map.
        for (int i = 0; i < idArray.size(); i++) {
            String tagId = idArray.getString(i);
            Marker marker = markers.remove(tagId);
            if (null == marker) {
                continue;
            }
            marker.remove();
        }
    }

    @Override
    public void setupParamInfo(XLXMapViewParamModel paramInfo) {
        if (null == map) {
            return;
        }
        // The type code selects one setting. Codes that no case lists fall to default and change
        // nothing.
        switch (paramInfo.getType()) {
            case 0: {
                trackMode = paramInfo.getIntValue();

                break;
            }
            case 1: {
                // A value of 2 selects satellite and any other value selects normal. Map info is
                // sent again because the approval number depends on the type.
                if (paramInfo.getIntValue() != 2) {
                    map.setMapType(AMap.MAP_TYPE_NORMAL);
                } else {
                    map.setMapType(AMap.MAP_TYPE_SATELLITE);
                }
                emitMapInfo(null);
                break;
            }
            case 2: {
                map.setTrafficEnabled(paramInfo.getBoolValue());
                break;

            }
            case 3: {
                map.getUiSettings().setScaleControlsEnabled(paramInfo.getBoolValue());
                break;

            }
            case 4: {
                map.getUiSettings().setZoomControlsEnabled(paramInfo.getBoolValue());
                break;

            }
            case 6: {
                map.getUiSettings().setZoomGesturesEnabled(paramInfo.getBoolValue());
                break;
            }
            case 7: {
                map.getUiSettings().setScrollGesturesEnabled(paramInfo.getBoolValue());
                break;
            }
            case 8: {
                // Type 8 animates the zoom, while type 10 moves the centre immediately.
                CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(paramInfo.getFloatValue());
                map.animateCamera(cameraUpdate);
                break;
            }
            case 10: {

                LatLng center = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class, paramInfo.getMapValue());
                // A (0, 0) centre is ignored.
                if (center.latitude == 0 && center.longitude == 0) {
                    break;
                }
                map.moveCamera(CameraUpdateFactory.newLatLng(center));
                break;

            }
            case 11:
                markerVisible = paramInfo.getBoolValue();
                // Also switches AMap's own location layer off on every call, so only the passenger
                // marker is shown.
                map.setMyLocationEnabled(false);
                if (null != passengerMarker) {
                    passengerMarker.setVisible(markerVisible);
                }
                break;
            case 12: {
                updatePassengerMarker(paramInfo.getMapValue());
                break;
            }
            case 13: {
                updatePassengerMarker(paramInfo.getMapValue());
                break;
            }
            case 14:
                markerClickable = paramInfo.getBoolValue();
                break;
            case 15:
                markerLimitEnabled = paramInfo.getBoolValue();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTrackPlayStart() {
        WritableMap params = Arguments.createMap();
        params.putString("event", "pause");
        emitPathPlayEvent(params);
    }

    @Override
    public void onTrackPlayEnd() {
        WritableMap params = Arguments.createMap();
        params.putString("event", "end");
        emitPathPlayEvent(params);
    }

    // Helpers typed on AMap's classes (this view's and the CNG view's), kept here so that XLXMapUtils loads without AMap.
    static WritableMap latLngToMap(LatLng point) {
        // Produces the latitude and longitude keys used in every position payload sent by this
        // view.
        WritableMap map = Arguments.createMap();
        map.putDouble("latitude", point.latitude);
        map.putDouble("longitude", point.longitude);
        return map;
    }

    static LatLngBounds getLatLngBounds(ArrayList<LatLng> points) {
        // Widens the bounds to include each point. Callers such as fitBounds check for an empty
        // list before calling.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        return builder.build();
    }

    static BitmapDescriptor loadTexture(Context context, String path) {
        // Returns null when the bitmap fails to load, and updatePolyline then keeps its current
        // texture.
        Bitmap bitmap = XLXMapUtils.loadBitmap(context, path);
        return bitmap == null ? null : BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
