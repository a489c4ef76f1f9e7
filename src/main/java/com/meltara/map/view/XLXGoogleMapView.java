/*
 * Wraps the Google Maps SDK MapView as a React Native view that draws markers, polylines, circles,
 * a location marker and a fence overlay, and reports camera, touch, click and track-playback
 * events to JavaScript through RCTEventEmitter. Marker, polyline, circle and parameter updates
 * that arrive before onMapReady are parked in pending collections and replayed once the GoogleMap
 * exists. Camera listener callbacks feed emitMapTouch, the status events, marker re-angling and
 * the fence zoom loop, in which adjustFenceZoom steps the zoom and onCameraIdle calls it again
 * until the fence radius fits. Track playback moves currentMarker through XLXTrackPathPlayCtl
 * callbacks posted to the UI thread. onDestroy detaches listeners, clears state and unregisters
 * the view from XLXMapRegister.
 */
package com.meltara.map.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.meltara.map.R;
import com.meltara.map.XLXMapRegister;
import com.meltara.map.XLXTrackPathPlayCtl;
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
 * The view registers itself as each of the seven map listeners it sets in onMapReady, and is also
 * the XLXMapViewProtocol implementation over LatLng, so callers reach markers, shapes, fence and
 * playback through one object.
 */
public class XLXGoogleMapView extends MapView
        implements OnMapReadyCallback, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraMoveCanceledListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnPoiClickListener, XLXTrackPathPlayCtlListener, XLXMapViewProtocol<LatLng> {
    /**
     * Set by parameter type 0. The value 4 makes marker clicks toggle selection, and stops camera
     * rotation from re-angling the selected marker while playback runs or no player exists.
     */
    public int mapType = 0;
    /**
     * When false, onMarkerClick emits nothing and returns true, which consumes the click.
     */
    private boolean markerClickable = false;
    /**
     * Turns on the 500-marker cap enforced at the end of updateMarker.
     */
    private boolean limitMarkers = false;
    private ThemedReactContext reactContext = null;
    /**
     * Inflated once in the constructor and handed to MarkerInfo whenever icons or angles are
     * rendered. It stays null if no activity was attached at construction.
     */
    private View markerView = null;

    /**
     * Null until onMapReady and again after onDestroy; most methods check it first and then either
     * return or queue their input.
     */
    GoogleMap googleMap = null;
    /**
     * Markers keyed by their JavaScript id. Each marker's tag holds its MarkerInfo, which clicks,
     * selection, camera moves and playback read back.
     */
    private Map<String, Marker> markers = new HashMap<String, Marker>();
    /**
     * Polylines and circles are keyed by numeric id, and the same id is stored as the shape's tag.
     */
    private Map<Integer, Polyline> polylines = new HashMap<Integer, Polyline>();
    private Map<Integer, Circle> circles = new HashMap<Integer, Circle>();
    /**
     * Created lazily by getTrackPathPlayCtl, then paused and dropped in onDestroy.
     */
    private XLXTrackPathPlayCtl trackPathPlayCtl = null;
    /**
     * Fence overlay added as a child view by showFence; it is null whenever no fence is shown.
     */
    private XLXFenceView fenceView = null;

    /**
     * Selected marker that track playback moves and camera rotation re-angles. removeRandomMarker
     * never picks it while the cap is enforced.
     */
    private Marker currentMarker = null;
    /**
     * Camera target captured when a move starts and used to compute drag offsets until the camera
     * goes idle.
     */
    private LatLng lastCenter = null;
    /**
     * Location marker kept outside markers, so random removal and removeMarkers never touch it.
     */
    private Marker passengerMarker = null;
    /**
     * Stored visibility for passengerMarker, so a marker created later starts in the same state.
     */
    private boolean markerVisible = false;
    /**
     * The shape queues are keyed by id, so only the last params per id survive until the map is
     * ready. Parameter models are kept in a list, so all of them replay in arrival order.
     */
    private Map<String, ReadableMap> pendingMarkers = new HashMap<>();
    private Map<Integer, ReadableMap> pendingPolylines = new HashMap<>();
    private Map<Integer, ReadableMap> pendingCircles = new HashMap<>();
    private ArrayList<XLXMapViewParamModel> pendingParams = new ArrayList<>();

    /** The Google map runs only where Google Play services are installed and current. */
    public static boolean isSupport(ThemedReactContext context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * The marker layout is inflated from the current activity when one exists. onCreate must be
     * forwarded for the MapView to work, and getMapAsync later hands the GoogleMap to onMapReady.
     */
    public XLXGoogleMapView(@NonNull ThemedReactContext context) {
        super(context, new GoogleMapOptions());
        reactContext = context;

        if (markerView == null && reactContext.getCurrentActivity() != null) {
            markerView = reactContext.getCurrentActivity().getLayoutInflater().inflate(R.layout.device_marker, null);
        }
        super.onCreate(null);
        super.getMapAsync(this);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(@NonNull GoogleMap map) {
        // The guard keeps a repeated ready callback from registering and wiring the map twice.
        // onMapReady is still emitted on every call.
        if (googleMap == null) {
            String str = "Google map view id:" + getMapId();
            // Registers this view under its map id so other code can look it up; onDestroy removes
            // the same key.
            XLXMapRegister.getInstance().putExtra(String.valueOf(getMapId()), this);

            googleMap = map;
            // Zoom is held between levels 3 and 20 for all later camera changes, including the
            // fence zoom steps and parameter type 8.
            map.setMinZoomPreference(3);
            googleMap.setMaxZoomPreference(20);
            googleMap.setIndoorEnabled(false);
            googleMap.setOnCameraMoveStartedListener(this);
            googleMap.setOnCameraMoveListener(this);
            googleMap.setOnCameraMoveCanceledListener(this);
            googleMap.setOnCameraIdleListener(this);
            googleMap.setOnMarkerClickListener(this);
            googleMap.setOnMapClickListener(this);
            googleMap.setOnPoiClickListener(this);
            // 取消地图自带的定位按钮
            googleMap.setMyLocationEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);

            // Resumes the MapView so it renders now that the map exists.
            onResume();

            // googleMap is already assigned here, so each replayed call draws directly instead of
            // queuing again. Shapes are flushed before the fence and parameters, so parameter
            // camera moves and the location marker come last.
            flushPendingMarkers();
            flushPendingPolylines();
            flushPendingCircles();
            refreshFence();
            flushPendingParams();
        }
        emitEvent("onMapReady", new WritableNativeMap());
    }

    /**
     * The object hash is the key for XLXMapRegister and the mapId or mapid field in payloads. It
     * is separate from getId, the view tag that events are addressed to.
     */
    public int getMapId() {
        return this.hashCode();
    }

    // ---------- 发送事件 ----------
    public void emitEvent(String eventName, WritableMap params) {
        // Events go to the JavaScript view whose tag is getId; nothing is sent if no context is
        // set.
        ReactContext reactContext = this.reactContext;
        if (reactContext == null) {
            return;
        }
        RCTEventEmitter event = reactContext.getJSModule(RCTEventEmitter.class);
        event.receiveEvent(getId(), eventName, params);
    }

    /// 发送地图状态监听
    @Override
    public void emitMapInfo(WritableMap data) {
        // A null payload is replaced by an empty map so the map id can always be added.
        if (data == null) {
            data = Arguments.createMap();
        }
        data.putInt("mapId", getMapId());
        emitEvent("onMapInfo", data);
    }

    public void emitMapStatusChange(WritableMap data) {
        // Nothing is sent before the map exists. Otherwise bearing, zoom and camera target are
        // added to the caller's map or to a new one.
        if (googleMap == null) return;
        if (data == null) {
            data = Arguments.createMap();
        }
        data.putInt("mapid", getMapId());
        data.putDouble("rotate", (double) googleMap.getCameraPosition().bearing);
        data.putDouble("zoom", (double) googleMap.getCameraPosition().zoom);
        data.putMap("center", toWritableMap(googleMap.getCameraPosition().target));
        emitEvent("onMapStatusChange", data);
    }

    /**
     * Same payload as emitMapStatusChange, sent from onCameraIdle under the finish event name.
     */
    public void emitMapStatusChangeFinish(WritableMap data) {
        if (googleMap == null) return;
        if (data == null) {
            data = Arguments.createMap();
        }
        data.putInt("mapid", getMapId());
        data.putDouble("rotate", (double) googleMap.getCameraPosition().bearing);
        data.putDouble("zoom", (double) googleMap.getCameraPosition().zoom);
        data.putMap("center", toWritableMap(googleMap.getCameraPosition().target));
        emitEvent("onMapStatusChangeFinish", data);
    }

    /**
     * Type 0 starts a gesture, 2 is a move, 1 is idle and 3 is canceled, as the camera callbacks
     * pass them. The offset argument is not read. The x and y sent are the screen position of the
     * center saved at the start, minus the current center's position.
     */
    public void emitMapTouch(int type, Point offset) {
        if (googleMap == null) return;
        Point point = new Point(0, 0);
        // A start records the center and always reports a zero offset.
        if (type == 0) {
            lastCenter = googleMap.getCameraPosition().target;
        } else if (lastCenter != null) {
            // If the start center now projects to (540, 900) and the current center to (540, 960),
            // the offset sent is (0, -60).
            Point p1 = googleMap.getProjection().toScreenLocation(googleMap.getCameraPosition().target);
            Point p2 = googleMap.getProjection().toScreenLocation(lastCenter);
            point = new Point(p2.x - p1.x, p2.y - p1.y);
            // Idle ends the gesture. A later move or cancel before a new start skips this branch
            // and sends a zero offset.
            if (type == 1) {
                lastCenter = null;
            }
            // Inside a gesture, a zero offset and jumps beyond 3000 pixels on either axis are
            // dropped without an event.
            if (point.x == 0 && point.y == 0) {
                return;
            }
            if (Math.abs(point.x) > 3000 || Math.abs(point.y) > 3000) {
                return;
            }
        }
        WritableMap data = Arguments.createMap();
        data.putInt("action", type);
        data.putDouble("x", (double) point.x);
        data.putDouble("y", (double) point.y);
        data.putMap("position", toWritableMap(googleMap.getCameraPosition().target));
        emitEvent("onMapTouch", data);
    }

    public void emitClickMarker(WritableMap data) {
        emitEvent("onClickMarker", data);
    }
    // ---------- Marker ----------

    @Override
    public void updateMarker(String mID, ReadableMap params) {
        if (googleMap == null) {
            pendingMarkers.put(mID, params);
            return;
        }
        Marker marker = markers.get(mID);
        MarkerInfo info;
        if (marker == null) {
            info = new MarkerInfo(mID, params.toHashMap()).builder();
            info.mapRotation = googleMap.getCameraPosition().bearing;

            MarkerOptions option = new MarkerOptions();
            option.position((LatLng) info.position.latLngGMS());
            Bitmap bmp = info.iconBitmapDescriptor(reactContext, markerView);
            // Without a rendered bitmap, a new marker keeps the default pin and an existing marker
            // keeps its previous icon.
            if (bmp != null) {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bmp);
                option.icon(icon);
            }
            marker = googleMap.addMarker(option);
            markers.put(mID, marker);
        } else {
            info = SerializableMap.fromObject(MarkerInfo.class, marker.getTag()).builder(params.toHashMap());
            info.mapRotation = googleMap.getCameraPosition().bearing;

            marker.setPosition((LatLng) info.position.latLngGMS());
            Bitmap bmp = info.iconBitmapDescriptor(reactContext, markerView);
            if (bmp != null) {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bmp);
                marker.setIcon(icon);
            }
        }
        // The tag must hold the info before updateAngle and before any later click, camera or
        // playback callback reads it.
        marker.setTag(info);
        marker.setAnchor(info.anchor.x, info.anchor.y);
        info.updateAngle(reactContext, markerView, marker);

        // With the cap on, each update that leaves more than 500 markers removes one random marker
        // other than the current one. Adding the 501st marker brings the count back to 500, and
        // the marker removed can be the one just added.
        if (limitMarkers && markers.size() > 500) {
            // A marker whose info is flagged current takes over selection. The flag is cleared on
            // the info read from the previous marker's tag.
            if (info.isCurrentMarker) {
                if (currentMarker != null) {
                    MarkerInfo oldInfo = SerializableMap.fromObject(MarkerInfo.class, currentMarker.getTag());
                    oldInfo.isCurrentMarker = false;
                }
                currentMarker = marker;
            }
            Marker curMarker = currentMarker;
            if (curMarker != null) {
                MarkerInfo curInfo = SerializableMap.fromObject(MarkerInfo.class, curMarker.getTag());
                removeRandomMarker(curInfo.tagId);
            } else {
                removeRandomMarker(null);
            }
        }
    }

    /**
     * Picks a uniformly random key. If it belongs to selId, the method retries with a fresh pick,
     * and when the only marker left is the selected one nothing is removed. Any other pick drops
     * the entry and takes the marker off the map.
     */
    public void removeRandomMarker(String selId) {
        int index;
        Object key;
        int count = markers.size();
        if (count <= 0) {
            return;
        }
        index = new Random().nextInt(count);
        // The key set is copied to an array so that a position can be drawn by index.
        key = markers.keySet().toArray()[index];
        Marker marker = markers.get(key);
        if (selId != null && selId.equals(SerializableMap.fromObject(MarkerInfo.class, marker.getTag()).tagId)) {
            if (count > 1) {
                removeRandomMarker(selId);
            }
        } else {
            marker = markers.remove(key);
            marker.remove();
        }
    }

    @Override
    public void removeMarkers(ReadableArray mIDs) {
        for (int i = 0; i < mIDs.size(); i++) {
            String id = mIDs.getString(i);
            Marker marker = markers.remove(id);
            if (marker != null) {
                marker.remove();
            }
        }
    }

    @Override
    public void selectMarker(String mID) {
        if (mID == null) return;

        Marker marker = markers.get(mID);
        currentMarker = marker;
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        if (googleMap == null) {
            return false;
        }

        if (passengerMarker != null && passengerMarker == marker){
            return false;
        }

        MarkerInfo info = SerializableMap.fromObject(MarkerInfo.class, marker.getTag());
        String mID = info.tagId;
        if (markerClickable && mID != null) {
            WritableMap params = new WritableNativeMap();
            params.putString("markerId", mID);
            emitClickMarker(params);
            // In map type 4 a click toggles selection: clicking the selected marker clears
            // currentMarker, and any other marker becomes current.
            if (mapType == 4) {
                MarkerInfo selInfo = null;
                if (currentMarker != null) {
                    selInfo = SerializableMap.fromObject(MarkerInfo.class, currentMarker.getTag());
                }
                String selMID = selInfo != null ? selInfo.tagId : null;
                if (mID.equals(selMID)) {
                    currentMarker = null;
                } else {
                    currentMarker = marker;
                }
            }
        }

        return !markerClickable;
    }

    // ---------- Circle ----------
    @Override
    public void updateCircle(int cID, ReadableMap params) {
        if (googleMap == null) {
            pendingCircles.put(cID, params);
            return;
        }

        Circle circle = circles.get(cID);
        if (circle == null) {
            CircleOptions option = new CircleOptions();
            circle = googleMap.addCircle(option);
            circle.setTag(cID);
            circles.put(cID, circle);
        }
        if (!params.hasKey("position")) {
            return;
        }
        if (!params.hasKey("radius")) {
            return;
        }
        ReadableMap position = params.getMap("position");
        // A null position map keeps the earlier center but still applies the radius and styles.
        if (position != null) {
            LatLng pos = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class, position);
            circle.setCenter(pos);
        }
        circle.setRadius(params.getDouble("radius"));
        if (params.hasKey("strokeWidth")) {
            circle.setStrokeWidth(XLXMapUtils.dpToPx(reactContext, (float) params.getDouble("strokeWidth")));
        }
        if (params.hasKey("strokeColor")) {
            String scStr = params.getString("strokeColor");
            circle.setStrokeColor(XLXMapUtils.parseColor(scStr));
        }
        if (params.hasKey("fillColor")) {
            String fcStr = params.getString("fillColor");
            circle.setFillColor(XLXMapUtils.parseColor(fcStr));
        }
    }

    @Override
    public void removeCircles(ReadableArray cIDs) {
        for (int i = 0; i < cIDs.size(); i++) {
            int id = cIDs.getInt(i);
            Circle circle = circles.remove(id);
            if (circle != null) {
                circle.remove();
            }
        }
    }

    // ---------- Polyline ----------
    @Override
    public void updatePolyline(int pID, ReadableMap params) {
        if (googleMap == null) {
            pendingPolylines.put(pID, params);
            return;
        }
        Polyline polyline = polylines.get(pID);
        if (polyline == null) {
            PolylineOptions option = new PolylineOptions();
            polyline = googleMap.addPolyline(option);
            polyline.setTag(pID);
            polylines.put(pID, polyline);
        }
        if (params.hasKey("points")) {
            ReadableArray pointsArray = params.getArray("points");
            if (pointsArray != null) {
                ArrayList<LatLng> points = XLXMapUtils.newInstanceList(LatLng.class, pointsArray);
                polyline.setPoints(points);

                if (params.hasKey("isShowAll")) {
                    boolean isShowAll = params.getBoolean("isShowAll");
                    if (isShowAll) {
                        int paddingTop = 20;
                        if (params.hasKey("paddingTop")) {
                            paddingTop = (int) XLXMapUtils.dpToPx(reactContext, (float) params.getDouble("paddingTop"));
                        }
                        int paddingRight = 20;
                        if (params.hasKey("paddingRight")) {
                            paddingRight = (int) XLXMapUtils.dpToPx(reactContext, (float) params.getInt("paddingRight"));
                        }
                        int paddingLeft = 20;
                        if (params.hasKey("paddingLeft")) {
                            paddingLeft = (int) XLXMapUtils.dpToPx(reactContext, (float) params.getInt("paddingLeft"));
                        }
                        int paddingBottom = 20;
                        if (params.hasKey("paddingBottom")) {
                            paddingBottom = (int) XLXMapUtils.dpToPx(reactContext, (float) params.getInt("paddingBottom"));
                        }
                        animateToBounds(points, paddingLeft, paddingTop, paddingRight, paddingBottom);
                    }
                }
            }
        }
        if (params.hasKey("strokeWidth")) {
            polyline.setWidth(XLXMapUtils.dpToPx(reactContext, (float) params.getDouble("strokeWidth")));
        }
        if (params.hasKey("strokeColor")) {
            String scStr = params.getString("strokeColor");
            polyline.setColor(XLXMapUtils.parseColor(scStr));
        }
    }

    @Override
    public void removePolylines(ReadableArray pIDs) {
        for (int i = 0; i < pIDs.size(); i++) {
            Integer id = pIDs.getInt(i);
            Polyline polyline = polylines.remove(id);
            if (polyline != null) {
                polyline.remove();
            }
        }
    }

    // ---------- Camera ----------
    public void animateToBounds(ArrayList<LatLng> points, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (googleMap == null) {
            return;
        }

        int count = points.size();
        if (count < 1) {
            return;
        }

        new Thread(new XLXGoogleMapView.AnimateToBoundsThread(points, paddingLeft, paddingTop, paddingRight, paddingBottom)).start();
    }

    /**
     * Holds the caller's list reference and the paddings for one fit. The list is read on the
     * worker thread after animateToBounds has returned.
     */
    class AnimateToBoundsThread implements Runnable {

        private ArrayList<LatLng> points = null;
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;

        public AnimateToBoundsThread(ArrayList<LatLng> points, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            this.points = points;
            this.paddingLeft = paddingLeft;
            this.paddingTop = paddingTop;
            this.paddingRight = paddingRight;
            this.paddingBottom = paddingBottom;
        }

        public void run() {
            int count = this.points.size();

            // One point cannot span a bounds box, so it only recenters without animation and keeps
            // the current zoom.
            if (count == 1) {
                LatLng point = this.points.get(0);

                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(point, googleMap.getCameraPosition().zoom);
                        googleMap.moveCamera(update);
                    }
                });
            } else {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                LatLng pll = null;
                for (int i = 0; i < count; i++) {
                    LatLng pl = this.points.get(i);
                    // When a point lies west of the one before it, the corner at this point's
                    // latitude and the earlier longitude is included as well. For example, after
                    // (10, 20) comes (12, 15), so (12, 20) is added beside (12, 15).
                    if (pll != null && pl.longitude < pll.longitude) {
                        // 对于同一纬度，需要包含relon以建立边界矩形的右边缘。
                        builder.include(new LatLng(pl.latitude, pll.longitude));
                    }
                    builder.include(pl);
                    pll = pl;
                }
                final LatLngBounds bounds = builder.build();
                // The view size is read on the worker thread and passed along with the bounds into
                // the camera update.
                final int w = getWidth();
                final int h = getHeight();

                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CameraUpdate animator = CameraUpdateFactory.newLatLngBounds(bounds, w, h, paddingLeft);
                        googleMap.animateCamera(animator);
                    }
                });
            }
        }
    }

    @Override
    public void onCameraMoveStarted(int i) {
        if (googleMap == null) {
            return;
        }
        emitMapTouch(0, null);
        emitMapStatusChange(null);
    }

    @Override
    public void onCameraMove() {
        if (googleMap == null) {
            return;
        }
        if (fenceView != null) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adjustFenceZoom(null);
                }
            });
        }
        if (currentMarker != null) {
            MarkerInfo info = SerializableMap.fromObject(MarkerInfo.class, currentMarker.getTag());
            // The selected marker is re-angled only when the bearing differs from the one its info
            // last recorded. During playback, or with no player, map type 4 skips the re-angle; a
            // player that exists and is not playing always re-angles.
            if (info.mapRotation != googleMap.getCameraPosition().bearing) {
                info.mapRotation = googleMap.getCameraPosition().bearing;
                if (trackPathPlayCtl == null || trackPathPlayCtl.isPlaying()) {
                    if (mapType != 4) {
                        info.updateAngle(reactContext, markerView, currentMarker);
                    }
                } else {
                    info.updateAngle(reactContext, markerView, currentMarker);
                }
            }
        }
        emitMapTouch(2, null);
        emitMapStatusChange(null);
    }

    @Override
    public void onCameraMoveCanceled() {
        if (googleMap == null) {
            return;
        }
        emitMapTouch(3, null);
    }

    @Override
    public void onCameraIdle() {
        if (googleMap == null) {
            return;
        }
        if (fenceView != null && fenceView.detecting) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // fenceView is checked again because removeFence can run before the posted
                    // task does.
                    if (!adjustFenceZoom(null) && fenceView != null) {
                        fenceView.detecting = false;
                    }
                }
            });
        }
        emitMapTouch(1, null);
        emitMapStatusChangeFinish(null);
    }

    @Override
    public void onMapClick(@NonNull LatLng point) {
        WritableMap params = toWritableMap(point);
        emitMapClickBlank(params);
    }

    @Override
    public void onPoiClick(@NonNull PointOfInterest poi) {
        if (poi == null) {
            return;
        }
        WritableMap params = toWritableMap(poi.latLng);
        String name = poi.name == null ? "" : poi.name;
        String placeId = poi.placeId != null ? poi.placeId : "";
        params.putString("name", name);
        params.putString("placeID", placeId);
        emitMapClickPoi(params);
    }

    public void emitMapClickBlank(WritableMap data) {
        emitEvent("onMapClickBlank", data);
    }

    public void emitMapClickPoi(WritableMap data) {
        emitEvent("onMapClickPOI", data);
    }

    // ---------- Fence ----------
    public void refreshFence() {
        if (fenceView != null) {
            adjustFenceZoom(null);
        }
    }

    // ---------- Track Path ----------
    @Override
    public XLXTrackPathPlayCtl getTrackPathPlayCtl() {
        if (trackPathPlayCtl == null) {
            trackPathPlayCtl = new XLXTrackPathPlayCtl(this);
        }

        return trackPathPlayCtl;
    }

    @Override
    public void onTrackPositionChanged(double x, double y, double rotate, int idx, double stepPercent) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentMarker == null) {
                    return;
                }
                if (googleMap == null) {
                    return;
                }
                LatLng pos = new LatLng(y, x);
                currentMarker.setPosition(pos);
                MarkerInfo info = SerializableMap.fromObject(MarkerInfo.class, currentMarker.getTag());
                info.rotate = (float) rotate;
                info.updateAngle(reactContext, markerView, currentMarker);

                Point point = googleMap.getProjection().toScreenLocation(pos);
                if (point.x < 0 || point.y < 0 || point.x >= getWidth() || point.y >= getHeight()) {
                    CameraUpdate update = CameraUpdateFactory.newLatLng(pos);
                    googleMap.moveCamera(update);
                }
                WritableMap params = Arguments.createMap();
                params.putString("event", "position");
                params.putDouble("x", x);
                params.putDouble("y", y);
                params.putDouble("angle", rotate);
                params.putInt("idx", idx);
                emitPathPlayEvent(params);
            }
        });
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

    @Override
    public void emitPathPlayEvent(WritableMap data) {
        emitEvent("onPathPlayEvent", data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (googleMap != null) {
            googleMap.setOnCameraMoveStartedListener(null);
            googleMap.setOnCameraMoveListener(null);
            googleMap.setOnCameraMoveCanceledListener(null);
            googleMap.setOnCameraIdleListener(null);
            googleMap.setOnMarkerClickListener(null);
            googleMap.setOnMapClickListener(null);
            googleMap.setOnPoiClickListener(null);
            googleMap = null;
        }
        // The lookup maps are emptied without calling remove on their entries, while currentMarker
        // and passengerMarker are removed explicitly below.
        markers.clear();
        polylines.clear();
        circles.clear();
        pendingMarkers.clear();
        pendingPolylines.clear();
        pendingCircles.clear();

        removeFence();

        if (trackPathPlayCtl != null) {
            trackPathPlayCtl.pause();
            trackPathPlayCtl = null;
        }
        if (currentMarker != null) {
            currentMarker.remove();
            currentMarker = null;
        }
        if (passengerMarker != null) {
            passengerMarker.remove();
            passengerMarker = null;
        }

        XLXMapRegister.getInstance().removeExtra(String.valueOf(getMapId()));
    }

    @Override
    public Point latLngToScreen(double latitude, double longitude) {
        if (googleMap == null) {
            return new Point(getWidth() / 2, getHeight() / 2);
        }

        Projection projection = googleMap.getProjection();
        LatLng latLng = new LatLng(latitude, longitude);

        return projection.toScreenLocation(latLng);
    }

    @Override
    public void destroy() {
        this.onDestroy();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void setupParamInfo(XLXMapViewParamModel params) {
        if (googleMap == null) {
            pendingParams.add(params);
            return;
        }
        switch (params.getType()) {
            case 0: // 地图类型
                mapType = params.getIntValue();
                break;
            case 1: { // 图层类型
                // Layer value 2 selects hybrid imagery; 1 and every other value select the normal
                // map.
                if (params.getIntValue() == 1) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else if (params.getIntValue() == 2) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;
            }
            case 2: // 路况
                googleMap.setTrafficEnabled(params.getBoolValue());
                break;
            case 4: // 缩放控件
                googleMap.getUiSettings().setZoomControlsEnabled(params.getBoolValue());
                break;
            case 6: // 缩放手势
                googleMap.getUiSettings().setZoomGesturesEnabled(params.getBoolValue());
                break;
            case 7: // 平移手势
                googleMap.getUiSettings().setScrollGesturesEnabled(params.getBoolValue());
                break;
            case 8: // 缩放级别
                // The zoom is animated from the current level, and values outside 3 to 20 are held
                // to the preferences set in onMapReady.
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(params.getFloatValue()));
                break;
            case 10: { // 地图中心
                LatLng target = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class, params.getMapValue());
                // A target of exactly (0, 0) is treated as unset and skipped. Any other target is
                // centered at the current zoom without animation.
                if (target.latitude == 0 && target.longitude == 0) {
                    return;
                }
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(target, googleMap.getCameraPosition().zoom);
                googleMap.moveCamera(update);
                break;
            }
            case 11: { // 定位点显示
                // The SDK location layer stays off; the location marker's visibility is stored so
                // a marker created later starts in the same state.
                googleMap.setMyLocationEnabled(false);
                markerVisible = params.getBoolValue();
                if (passengerMarker != null) {
                    passengerMarker.setVisible(markerVisible);
                }
                break;
            }
            // Icon and position changes share one path, so either type may carry both.
            case 12: // 定位点图标 / 位置
            case 13:
                updatePassengerMarker(params.getMapValue());
                break;
            case 14: // Marker 点击
                markerClickable = params.getBoolValue();
                break;
            case 15: // Marker 数量限制
                limitMarkers = params.getBoolValue();
                break;
            default:
                break;
        }
    }

    /**
     * In this view it is called only from setupParamInfo after the map check. The first call
     * creates a centered marker and falls back to the bundled Icon_blue_passenger bitmap when no
     * custom icon loads. Later calls change the icon only when a custom one loads, and the
     * position only when both coordinates are nonzero, so (0, 120) is ignored.
     */
    public void updatePassengerMarker(ReadableMap params) {
        LatLng location = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class, params);
        Bitmap bmp = null;
        if (params.hasKey("customMarker")) {
            String customMarker = params.getString("customMarker");
            bmp = XLXMapUtils.loadBitmap(reactContext, customMarker);
        }
        if (passengerMarker == null) {
            MarkerOptions option = new MarkerOptions();
            option.anchor(0.5f, 0.5f);
            option.position(location);
            option.visible(markerVisible);
            if (bmp == null) {
                bmp = XLXMapUtils.loadBitmap(reactContext, "Icon_blue_passenger");
            }
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bmp);
            option.icon(icon);
            passengerMarker = googleMap.addMarker(option);
        } else {
            if (bmp != null) {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bmp);
                passengerMarker.setIcon(icon);
            }
            if (location.latitude != 0 && location.longitude != 0) {
                passengerMarker.setPosition(location);
            }
        }
    }

    @Override
    public void removeFence() {
        if (fenceView == null) {
            return;
        }
        this.removeView(fenceView);
        fenceView = null;
    }

    /// 根据围栏半径调整地图缩放
    @Override
    public boolean adjustFenceZoom(ReadableMap position) {
        if (fenceView == null) {
            return false;
        }
        // The view rectangle is captured once, as soon as the view has a width.
        if (fenceView.bounds == null && getWidth() > 0) {
            fenceView.bounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
        }
        boolean changed = fenceView.updateProps(position);
        // Before the map or its camera exists, the fence is flagged as detecting so a later idle
        // callback retries the fit.
        if (googleMap == null || googleMap.getCameraPosition() == null) {
            fenceView.detecting = true;
            return true;
        }
        // The fence radius in meters is converted to pixels at the current camera and drawn before
        // deciding whether to zoom.
        int rPixel = radiusToPixels(googleMap, googleMap.getCameraPosition().target, fenceView.getRadius());
        if (rPixel < 0 || rPixel > 4294967295L) {
            fenceView.detecting = true;
            return true;
        }
        fenceView.setRadiusPx(rPixel);
        fenceView.invalidate();
        // With nothing changed and no fit in progress, the redraw above is all that is needed.
        if (!changed && !fenceView.detecting) {
            return false;
        }
        int step = 0;

        // The radius is kept between an eighth and a half of the view width, which is 135 to 540
        // in a 1080 pixel view. A 700 pixel radius zooms out one level unless zoom is at the
        // minimum, and a 100 pixel radius zooms in one level unless it is at the maximum. Any
        // other case, including a reached limit, ends detecting.
        int curTRadius = getWidth() / 2;
        int nextTRadius = curTRadius / 4;
        if (rPixel > curTRadius && googleMap.getCameraPosition().zoom > googleMap.getMinZoomLevel()) {
            step = -1;
        } else if (rPixel < nextTRadius && googleMap.getCameraPosition().zoom < googleMap.getMaxZoomLevel()) {
            step = 1;
        } else {
            fenceView.detecting = false;
        }
        if (step == 0) {
            return false;
        }
        // updateTrend receives the step and radius. A result of 2 or more stops the fit, and 1
        // with no prop change returns true without moving the camera.
        int adjust = fenceView.updateTrend(step, rPixel);
        if (adjust >= 2) {
            fenceView.detecting = false;
            return false;
        }
        if (!changed && adjust == 1) {
            return true;
        }
        // This camera move ends in onCameraIdle, which calls back here while detecting is set.
        // That repeats the one-level steps until the radius falls inside the band.
        googleMap.moveCamera(CameraUpdateFactory.zoomTo(googleMap.getCameraPosition().zoom + step));
        return true;
    }

    /// 显示围栏
    @Override
    public void showFence(ReadableMap center) {
        if (fenceView == null) {
            fenceView = new XLXFenceView(reactContext);
            this.addView(fenceView);
        }
        adjustFenceZoom(center);
    }

    @Override
    public void showView() {
        setVisibility(View.VISIBLE);
        onResume();
    }

    @Override
    public void hideView() {
        onPause();
        setVisibility(View.INVISIBLE);
    }

    /**
     * Runs after googleMap is set, so updateMarker draws each entry instead of queuing it again;
     * the queue is cleared afterwards, and the polyline and circle flushes below work the same
     * way.
     */
    public void flushPendingMarkers() {
        for (Map.Entry<String, ReadableMap> item : pendingMarkers.entrySet()) {
            String mID = item.getKey();
            ReadableMap params = item.getValue();
            updateMarker(mID, params);
        }
        pendingMarkers.clear();
    }

    public void flushPendingPolylines() {
        for (Map.Entry<Integer, ReadableMap> item : pendingPolylines.entrySet()) {
            Integer pID = item.getKey();
            ReadableMap params = item.getValue();
            updatePolyline(pID, params);
        }
        pendingPolylines.clear();
    }

    public void flushPendingCircles() {
        for (Map.Entry<Integer, ReadableMap> item : pendingCircles.entrySet()) {
            Integer cID = item.getKey();
            ReadableMap params = item.getValue();
            updateCircle(cID, params);
        }
        pendingCircles.clear();
    }

    /**
     * Parameters replay in arrival order, unlike the id-keyed shape queues, whose HashMap order is
     * arbitrary.
     */
    public void flushPendingParams() {
        for (XLXMapViewParamModel param : pendingParams) {
            setupParamInfo(param);
        }
        pendingParams.clear();
    }

    /**
     * Shared by the click, POI, touch and status payloads under the latitude and longitude keys.
     */
    static WritableMap toWritableMap(LatLng point) {
        WritableMap map = Arguments.createMap();
        map.putDouble("latitude", point.latitude);
        map.putDouble("longitude", point.longitude);
        return map;
    }

    /** Pixels that meters span east of center at the camera's current zoom. */
    static int radiusToPixels(GoogleMap map, LatLng center, int meters) {
        // Meters become a longitude span on a sphere of radius 6378137 m, widened by
        // 1/cos(latitude). For 1000 m that is about 0.00898 degrees at latitude 0 and about
        // 0.01797 degrees at latitude 60.
        double dLng = Math.toDegrees(meters / (6378137.0 * Math.cos(Math.toRadians(center.latitude))));
        Point from = map.getProjection().toScreenLocation(center);
        Point to = map.getProjection().toScreenLocation(new LatLng(center.latitude, center.longitude + dLng));
        // Both ends are projected and the straight pixel distance between them is rounded, so the
        // result does not depend on map rotation.
        return (int) Math.round(Math.hypot(to.x - from.x, to.y - from.y));
    }
}
