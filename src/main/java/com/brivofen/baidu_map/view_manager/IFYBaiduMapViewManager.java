/*
 * Wraps a Baidu MapView as the React Native component "BaiduMapView". Props set map options,
 * numeric commands add and edit markers and polylines and drive path playback, and map callbacks
 * return to JS as bubbling events. Each view carries a UserData object under a fixed tag key. It
 * is made in createViewInstance, registered in a static id registry and cleared in
 * onDropViewInstance. Marker icons come from filling one shared inflated layout and taking a
 * bitmap of it. For playback, JS sends the path, picks a marker and plays, and the controller
 * reports each step back through UserData, which moves the marker and emits events.
 */
package com.brivofen.baidu_map.view_manager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.brivofen.baidu_map.IFYPathPlayCtrl;
import com.brivofen.baidu_map.LocationData;
import com.brivofen.baidu_map.R;
import com.brivofen.baidu_map.util.IFYBitmapUtil;
import com.brivofen.baidu_map.util.IFYColorUtil;
import com.brivofen.baidu_map.util.IFYConvertUtil;
import com.brivofen.baidu_map.util.IFYLatLngUtil;
import com.brivofen.libcommon.IFYObjectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFYBaiduMapViewManager extends ViewGroupManager<MapView> {
    /**
     * Static registry shared by every instance of this manager. Each UserData adds its MapView
     * here and keeps the returned id, so other code can reach a live map through getMapObj. The
     * entry is deleted when the view is dropped.
     */
    private static IFYObjectManager<MapView> sObjM = new IFYObjectManager<MapView>();
    // 资源引用
    private ReactApplicationContext reactContext = null;
    /**
     * One inflated marker layout shared by all maps of this manager. addMarker and setMarker write
     * title and icon into it and then snapshot it, so its contents at snapshot time decide the
     * marker image. Anything a call does not set keeps the value from the previous call.
     */
    private View myMarkerTemplate = null;
    // MyBaiduMap中mapView绑定到view.tag中的key
    private static final int USER_DATA_TAG_KEY = R.id.view_tag_mybaidumap;

    /**
     * Looks up a map by the id that requestMapInfo reports as mapId and status events report as
     * mapid. Once a view is dropped, its id has been deleted from the registry.
     */
    public static MapView getMapObj(int id) {
        return sObjM.getObject(id);
    }

    /**
     * Every event in this class is sent through this application context, not through the themed
     * context passed to createViewInstance.
     */
    public IFYBaiduMapViewManager(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    /**
     * 创建并初始化View
     */
    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {
        // The map is built on the current activity. UserData is tagged before the view is returned
        // because every command handler reads it back from the tag.
        MapView obj = new MapView(reactContext.getCurrentActivity());

        // Creating UserData also registers the view in sObjM and fixes its mapId.
        UserData u = new UserData(obj);
        obj.setTag(USER_DATA_TAG_KEY, u);

        // UserData also acts as the marker click listener, so clicks can check its canClickMarker
        // flag.
        obj.getMap().setOnMarkerClickListener(u);
        obj.getMap().setOnMapStatusChangeListener(new BaiduMapStatusChangeListener(obj));
        obj.getMap().setOnMapTouchListener(new BaiduMapTouchListener(obj));

        // 关闭旋转
        obj.getMap().getUiSettings().setRotateGesturesEnabled(false);
        // 关闭双击放大，双击后会居中
        obj.getMap().getUiSettings().setTwoTouchClickZoomEnabled(false);

        // 创建标记模板
        if(null == myMarkerTemplate && null != reactContext.getCurrentActivity()) {
            // Inflated once, by the first view created while an activity is present; later views
            // reuse the same layout.
            myMarkerTemplate = reactContext.getCurrentActivity()
                    .getLayoutInflater().inflate(R.layout.device_marker, null);
        }


        return obj;
    }

    @Override
    public void onDropViewInstance(MapView view) {
        // Clearing UserData first pauses playback, empties the overlay maps and nulls its mapView.
        // Playback runnables already posted to the UI thread then find no view and return. Only
        // after that are the listeners detached and the map destroyed.
        UserData userData = (UserData)view.getTag(USER_DATA_TAG_KEY);
        if(null != userData) {
            userData.clear();
        }
        view.getMap().setOnMapStatusChangeListener(null);
        view.getMap().setOnMapTouchListener(null);
        view.onDestroy();
        super.onDropViewInstance(view);
    }

    /**
     * Builds the whole my-location configuration from one JS map. Keys left out fall back to
     * NORMAL mode, no direction and the bundled passenger asset icon.
     */
    @ReactProp(name = "myLocationConfig")
    public void setMyLocationConfiguration(MapView view, ReadableMap config) {
        BaiduMap obj = view.getMap();
        // 定位模式
        MyLocationConfiguration.LocationMode mode = MyLocationConfiguration.LocationMode.NORMAL;
        if(config.hasKey("mode")) {
            int ordinal = config.getInt("mode");
            // The number is used as an index into LocationMode.values(), so JS must send a
            // position in that enum's declaration order. A value outside that range throws.
            mode = MyLocationConfiguration.LocationMode.values()[ordinal];
        }
        // 是否接收方向
        boolean enableDirection = false;
        if(config.hasKey("enableDirection")) {
            enableDirection = config.getBoolean("enableDirection");
        }
        // 自定义标记
        BitmapDescriptor customMarker = null;
        if(config.hasKey("customMarker")) {
            String customMarkerUri = config.getString("customMarker");
            customMarker = IFYBitmapUtil.getBitmapDescriptorFromUri(customMarkerUri);
        }
        // Covers both a missing key and a URI that the bitmap helper could not resolve.
        if(null == customMarker) {
            customMarker = BitmapDescriptorFactory.fromAsset("Icon_blue_passenger.png");
        }
        // 精度圆圈
        MyLocationConfiguration c;
        // The five-argument constructor is used only when both colors are present. If just one is
        // given, it is ignored and the three-argument form is used.
        if(config.hasKey("accuracyCircleFillColor") && config.hasKey("accuracyCircleStrokeColor")) {
            int accuracyCircleFillColor = config.getInt("accuracyCircleFillColor");
            int accuracyCircleStrokeColor = config.getInt("accuracyCircleStrokeColor");
            c = new MyLocationConfiguration(mode, enableDirection, customMarker, accuracyCircleFillColor, accuracyCircleStrokeColor);
        } else {
            c = new MyLocationConfiguration(mode, enableDirection, customMarker);
        }
        // The configuration is replaced as a whole each time, so a later change must resend every
        // key it wants to keep.
        obj.setMyLocationConfiguration(c);
    }

    // 显示缩放按钮
    @ReactProp(name = "zoomControlsVisible")
    public void setZoomControlsVisible(MapView view, boolean isVisible) {
        view.showZoomControls(isVisible);
    }

    /**
     * The flag is read when a marker is added or updated, and again on every click. Changing it
     * does not alter markers already on the map until setMarker runs for them.
     */
    @ReactProp(name = "canClickMarker")
    public void setCanClickMarker(MapView view, boolean isCan) {
        UserData userData = (UserData)view.getTag(USER_DATA_TAG_KEY);
        if (null != userData) {
            userData.canClickMarker = isCan;
        }
    }

    // 交通图
    @ReactProp(name = "trafficEnabled")
    public void setTrafficEnabled(MapView view, boolean isEnabled) {
        view.getMap().setTrafficEnabled(isEnabled);
    }

    // 百度热力图
    @ReactProp(name = "baiduHeatMapEnabled")
    public void setBaiduHeatMapEnabled(MapView view, boolean isEnabled) {
        view.getMap().setBaiduHeatMapEnabled(isEnabled);
    }

    // 地图类型
    @ReactProp(name = "maptype")
    public void setMapType(MapView view, int type) {
        // The number goes straight to setMapType, so JS must send the SDK's own map type
        // constants.
        view.getMap().setMapType(type);
    }

    // 显示比例尺
    @ReactProp(name = "showScaleControl")
    public void showScaleControl(MapView view, boolean isVisible) {
        view.showScaleControl(isVisible);
    }

    /**
     * 控制Zoom缩放
     */
    @ReactProp(name = "zoom")
    public void setZoom(MapView view, double zoom) {
        // The zoom command also ends up here, but with a whole number read from its argument list.
        view.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom((float)zoom).build()));
    }

    /**
     * 控制是否显示用户位置
     */
    @ReactProp(name = "showsUserLocation")
    public void setShowsUserLocation(MapView view, boolean isEnabled) {
        view.getMap().setMyLocationEnabled(isEnabled);
    }

    /**
     * 控制是否显示百度地图POI
     */
    @ReactProp(name = "showsMapPoi")
    public void showMapPoi(MapView view, boolean showsMapPoi) {
        view.getMap().showMapPoi(showsMapPoi);
    }

    /**
     * 更新用户位置
     */
    @ReactProp(name = "locationData")
    public void setLocationData(MapView view, ReadableMap props) {
        BaiduMap obj = view.getMap();
        // Converts the JS map into LocationData. If the conversion yields null or isValid rejects
        // it, no new location data is set.
        LocationData loc = IFYConvertUtil.convert(props, LocationData.class);
        if (null != loc && loc.isValid()) {
            /// 构造定位数据
            MyLocationData.Builder locationBuilder = new MyLocationData.Builder();
            // Direction, radius and speed are optional and are passed only when present. Radius
            // becomes the accuracy value.
            if(null != loc.getDirection()) {
                locationBuilder.direction(loc.getDirection().floatValue());
            }
            if(null != loc.getRadius()) {
                locationBuilder.accuracy(loc.getRadius().floatValue());
            }
            if(null != loc.getSpeed()) {
                locationBuilder.speed(loc.getSpeed().floatValue());
            }
            locationBuilder.latitude(loc.getLatitude());
            locationBuilder.longitude(loc.getLongitude());

            obj.setMyLocationData(locationBuilder.build());
        }
    }

    /**
     * 控制手势缩放
     */
    @ReactProp(name = "zoomGesturesEnabled")
    public void setGesturesEnabled(MapView view, boolean isEnabled) {
        view.getMap().getUiSettings().setZoomGesturesEnabled(isEnabled);
    }

    /**
     * 控制手势滚动
     */
    @ReactProp(name = "scrollGesturesEnabled")
    public void setScrollEnabled(MapView view, boolean isEnabled) {
        view.getMap().getUiSettings().setScrollGesturesEnabled(isEnabled);
    }

    /**
     * 控制中心显示位置
     * @param view
     * @param center
     */
    @ReactProp(name = "center")
    public void setCenter(MapView view, ReadableMap center) {
        BaiduMap obj = view.getMap();
        LatLng latLng = IFYLatLngUtil.fromReadableMap(center);
        // A center that IFYLatLngUtil cannot parse is ignored rather than moving the map. The
        // center command reaches this method too.
        if (null == latLng) {
            return;
        }

        obj.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).build()));

        return;
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // These ids must match the cases in receiveCommand, because JS sends the number looked up
        // by name. For example, "delMarker" arrives as 18.
        Map<String, Integer> commandsMap = new HashMap<>();
        commandsMap.put("addMarker", 1);
        commandsMap.put("setMarker", 2);
        commandsMap.put("addPolyline", 3);
        commandsMap.put("setPolyline", 4);
        commandsMap.put("center", 5);
        commandsMap.put("requestMapInfo", 6);
        commandsMap.put("mapResume", 7);
        commandsMap.put("mapPause", 8);
        commandsMap.put("setDeviceAnimData", 9);
        commandsMap.put("deviceAnimPlay", 10);
        commandsMap.put("deviceAnimPause", 11);
        commandsMap.put("deviceAnimReplay", 12);
        commandsMap.put("deviceAnimReset", 13);
        commandsMap.put("deviceAnimAccelerate", 14);
        commandsMap.put("deviceAnimSlowDown", 15);
        commandsMap.put("setDeviceAnimMark", 16);
        commandsMap.put("zoom", 17);
        commandsMap.put("delMarker", 18);

        return commandsMap;
    }

    @Override
    public void receiveCommand(MapView root, int commandId, ReadableArray args) {
        // The base class is called first. The switch then reads arguments by position, so each
        // command expects its arguments in the order used here; addMarker, for example, takes
        // [markerId, markerMap].
        super.receiveCommand(root, commandId, args);
        switch (commandId) {
            // Both marker commands pass the shared template kept by this manager.
            case 1: addMarker(myMarkerTemplate, root, args.getInt(0), args.getMap(1)); break;
            case 2: setMarker(myMarkerTemplate, root, args.getInt(0), args.getMap(1)); break;
            case 3: addPolyline(root, args.getInt(0), args.getMap(1)); break;
            case 4: setPolyline(root, args.getInt(0), args.getMap(1)); break;
            // 控制中心显示位置
            case 5: setCenter(root, args.getMap(0)); break;

            // Replies with this map's registry id as mapId through the toponMapInfo event. If no
            // UserData is tagged, the event is sent without it.
            case 6: {
                WritableMap event = Arguments.createMap();
                UserData userData = (UserData)root.getTag(USER_DATA_TAG_KEY);
                if(null != userData) {
                    event.putInt("mapId", userData.getMapId());
                }
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        root.getId(), "toponMapInfo", event);
            } break;
            // Resume and pause forward lifecycle calls to the MapView. No lifecycle listener is
            // registered in this class, so JS has to send them.
            case 7: root.onResume(); break;
            case 8: root.onPause(); break;
            case 9: setDeviceAnimData(root, args.getArray(0)); break;
            case 10: deviceAnimPlay(root); break;
            case 11: deviceAnimPause(root); break;
            case 12: deviceAnimReplay(root); break;
            case 13: deviceAnimReset(root); break;
            case 14: deviceAnimAccelerate(root); break;
            case 15: deviceAnimSlowDown(root); break;
            case 16: setDeviceAnimMark(root, args.getInt(0)); break;
            // This command reads an int, so a fractional level from JS reaches setZoom as a whole
            // number, while the zoom prop keeps the fraction.
            case 17: setZoom(root, args.getInt(0)); break;
            case 18: delMarker(root, args.getArray(0)); break;
            // Ids not listed above fall into the empty default and do nothing.
            default:
        }
        return;
    }

    @Override
    public void receiveCommand(MapView root, String commandId,
                               ReadableArray args) {
        // Commands sent by string id are only handed to the base class; none of the numeric cases
        // run for them.
        super.receiveCommand(root, commandId, args);
    }

    /**
     *  每个地图绑定的附加数据
     */
    private class UserData implements IFYPathPlayCtrl.IPathPlayDelegate,
            BaiduMap.OnMarkerClickListener {
        /**
         * Markers are keyed by the JS-chosen markerId, the same id stored in each marker's
         * extra-info bundle. setMarker, delMarker and setDeviceAnimMark look markers up here.
         */
        public Map<Integer, Marker> marksers = new HashMap<Integer, Marker>();
        /**
         * Polylines are keyed by lineId so setPolyline can find them later.
         */
        public Map<Integer, Polyline> polylines = new HashMap<Integer, Polyline>();
        /**
         * The controller gets this object as its delegate, so its position and pause callbacks
         * land in onNewPositionEvent and onPathCtrlPause.
         */
        public IFYPathPlayCtrl pathPlayCtrl = new IFYPathPlayCtrl(this);
        /**
         * The marker that playback moves, chosen by setDeviceAnimMark. While it is null, playback
         * still emits position events but moves nothing.
         */
        public Marker pathPlayMarker = null;
        public boolean canClickMarker = false;
        private MapView mapView = null;
        /**
         * Holds -1 until the constructor registers the view, and again after clear.
         */
        private int mapId = -1;

        public UserData(MapView view) {
            mapView = view;
            mapId = sObjM.addObject(view);
        }

        public void clear() {
            // Playback is paused before mapView is nulled. The null then makes any runnable still
            // queued on the UI thread return early, and the registry entry is deleted last.
            pathPlayCtrl.pause();
            marksers.clear();
            polylines.clear();
            mapView = null;
            pathPlayMarker = null;
            sObjM.delObject(mapId);
            mapId = -1;
        }

        public MapView getMapView() {
            return mapView;
        }

        public int getMapId() {
            return mapId;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // A click is forwarded only when canClickMarker is set and the marker carries the
            // bundle written by addMarker. JS receives the markerId from that bundle, and the
            // method returns false on every path.
            if (!this.canClickMarker) {
                return false;
            }
            final Bundle bundle = marker.getExtraInfo();
            if (null == bundle) {
                return false;
            }
            int markerId = bundle.getInt("markerId");
            // 直接触发JS事件
            WritableMap params = Arguments.createMap();
            params.putInt("markerId", markerId);
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    this.mapView.getId(),
                    "toponClickMarker",
                    params);
            return false;
        }

        @Override
        public void onNewPositionEvent(final double x, final double y, final double angle, final int idx) {
            // Here x is longitude and y is latitude, matching the interleaved order that
            // setDeviceAnimData writes. The work is posted to the UI thread, where the map and
            // marker calls are made.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mapView is null once clear has run after the view was dropped; the runnable
                    // then does nothing.
                    MapView view = mapView;
                    if (null == view) {
                        // 已经退出地图页
                        return;
                    }

                    if(null != pathPlayMarker) {
                        LatLng l = new LatLng(y, x);
                        pathPlayMarker.setPosition(l);
                        // The rotation is set to 360 minus the controller's angle, so an angle of
                        // 90 becomes 270. This reverses the direction in which the angle is
                        // counted.
                        pathPlayMarker.setRotate((float) (360 - angle));
                        // 处理视角移动
                        /// 当前地图范围
                        BaiduMap bdmap = view.getMap();
                        // The follow rule keeps the moving marker inside the northern three
                        // quarters of the visible area. The box spans from the northeast corner
                        // down to the latitude 75% of the way south, out to the west edge.
                        LatLngBounds mapBounds = bdmap.getMapStatus().bound;
                        /// 设备略小缩进
                        LatLngBounds.Builder b = new LatLngBounds.Builder();
                        b.include(mapBounds.northeast);
                        // Example: north 40.0 and south 39.0 give 40.0 + 0.75 × (39.0 − 40.0) =
                        // 39.25. A marker at latitude 39.2, or outside the current east-west span,
                        // therefore recenters the map on the marker.
                        b.include(new LatLng(mapBounds.northeast.latitude + 0.75 * (mapBounds.southwest.latitude - mapBounds.northeast.latitude),
                                mapBounds.southwest.longitude));
                        if (!b.build().contains(l)) {
                            /// 移动遮盖
                            bdmap
                                    .animateMapStatus(MapStatusUpdateFactory
                                            .newMapStatus(new MapStatus.Builder().target(l).build()));
                        }
                    }
                    // 新位置通知
                    WritableMap params = Arguments.createMap();
                    // Position events carry the controller's raw x, y and angle plus the step
                    // index idx. They are sent whether or not a marker is attached.
                    params.putString("event", "position");
                    params.putDouble("x", x);
                    params.putDouble("y", y);
                    params.putDouble("angle", angle);
                    params.putInt("idx", idx);
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                            view.getId(), "toponPathPlayEvent", params);
                }
            });
        }

        @Override
        public void onPathCtrlPause() {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MapView view = mapView;
                    if (null == view) {
                        // 已经退出地图页
                        return;
                    }

                    // 暂停通知
                    WritableMap params = Arguments.createMap();
                    // Sent on the UI thread like position events, carrying only the event name
                    // "pause".
                    params.putString("event", "pause");
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                            view.getId(), "toponPathPlayEvent", params);
                }
            });
        }
    }

    // 地图状态改变监听
    private class BaiduMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
        /**
         * The view whose id is used as the target of each event.
         */
        private MapView mapview = null;

        public BaiduMapStatusChangeListener(MapView view) {
            this.mapview = view;
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            // 不需要捕获
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            // 不需要捕获
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            // Sent for each in-progress change. onMapStatusChangeFinish below sends the same
            // payload under its own event name.
            WritableMap event = _buildEventParam(mapStatus);
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    this.mapview.getId(),
                    "toponMapStatusChange",
                    event);
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            WritableMap event = _buildEventParam(mapStatus);
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    this.mapview.getId(),
                    "toponMapStatusChangeFinish",
                    event);
        }

        /**
         * Payload keys are mapid, rotate, zoom and center. Note that mapid is lowercase, unlike
         * mapId in toponMapInfo, and it is left out when the view has no UserData.
         */
        private WritableMap _buildEventParam(MapStatus mapStatus) {
            WritableMap event = Arguments.createMap();

            UserData userData = (UserData) mapview.getTag(USER_DATA_TAG_KEY);
            if (null != userData) {
                event.putInt("mapid", userData.getMapId());
            }
            event.putDouble("rotate", mapStatus.rotate);
            // 缩放级别
            event.putDouble("zoom", mapStatus.zoom);
            // 中心点
            event.putMap("center", IFYLatLngUtil.toWritableMap(mapStatus.target));
            return event;
        }
    }

    private class BaiduMapTouchListener implements BaiduMap.OnMapTouchListener {
        private MapView mapview = null;

        public BaiduMapTouchListener(MapView mapview) {
            this.mapview = mapview;
        }

        @Override
        public void onTouch(MotionEvent event) {
            // Every event the map passes to this listener is forwarded without filtering, with its
            // MotionEvent action code and its x and y.
            WritableMap wevent = Arguments.createMap();
            wevent.putInt("action", event.getAction());
            wevent.putDouble("x", event.getX());
            wevent.putDouble("y", event.getY());

            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    this.mapview.getId(),
                    "toponMapTouch",
                    wevent);
        }
    }

    /// 添加折线
    private static void addPolyline(MapView view, int lineId, ReadableMap line) {

        // Builds polyline options from whichever keys are present and then adds the overlay. A
        // missing key leaves the option unset, except dottedLine, which is first set to false.
        if (null == view) {
            // 已经退出地图页
            return;
        }
        BaiduMap bdmap = view.getMap();

        // 构造折线
        PolylineOptions polylineOpt = new PolylineOptions();

        // 折线颜色
        if(line.hasKey("strokeColor")) {
            // Color strings are parsed by IFYColorUtil, and width is read as an int.
            polylineOpt.color(IFYColorUtil.fromString(line.getString("strokeColor")));
        }

        //折线宽度
        if(line.hasKey("strokeWidth")) {
            polylineOpt.width(line.getInt("strokeWidth"));
        }

        List<LatLng> points = null;
        // 顶点
        if (line.hasKey("points")) {
            // The parsed list is kept because the texture step below needs its size.
            points = IFYLatLngUtil.fromReadableArray(line.getArray("points"));
            polylineOpt.points(points);
        }

        // 虚线
        polylineOpt.dottedLine(false);
        if(line.hasKey("dottedLine")) {
            polylineOpt.dottedLine(line.getBoolean("dottedLine"));
        }

        // 材质
        if(line.hasKey("lineTexture")) {
            String uri = line.getString("lineTexture");
            BitmapDescriptor btmTexture = IFYBitmapUtil.getBitmapDescriptorFromUri(uri);
            // A texture is applied only when the bitmap resolves and points were given.
            if(null != btmTexture && null != points) {
                List<Integer> textureIndex = new ArrayList<Integer>();
                List<BitmapDescriptor> textureList = new ArrayList<BitmapDescriptor>();
                textureList.add(btmTexture);
                // One texture index per segment, each pointing at the single texture. For example,
                // 5 points give 4 segments and the list [0, 0, 0, 0]; with fewer than 2 points the
                // loop adds nothing.
                for (int i = 0; i < points.size() - 1; ++i) {
                    textureIndex.add(0);
                }
                polylineOpt.customTextureList(textureList);
                polylineOpt.textureIndex(textureIndex);
            }
        }

        // The returned overlay is stored under lineId for setPolyline. Reusing an id replaces the
        // stored entry.
        Polyline obj = (Polyline) bdmap.addOverlay(polylineOpt);
        UserData u = (UserData) view.getTag(USER_DATA_TAG_KEY);
        u.polylines.put(lineId, obj);
    }

    /// 设置折线
    private static void setPolyline(MapView view, int lineId, ReadableMap line) {

        // Changes only color, width and points; the dotted style and texture chosen at add time
        // stay as they were. An unknown lineId or a view without UserData does nothing.
        UserData u = (UserData) view.getTag(USER_DATA_TAG_KEY);
        if (null == u) {
            return;
        }
        Polyline obj = u.polylines.get(lineId);
        if (obj == null) {
            return;
        }

        // 颜色
        if (line.hasKey("strokeColor")) {
            obj.setColor(IFYColorUtil.fromString(line.getString("strokeColor")));
        }

        //折线宽度
        if(line.hasKey("strokeWidth")) {
            obj.setWidth(line.getInt("strokeWidth"));
        }

        // 顶点
        if (line.hasKey("points")) {
            obj.setPoints(IFYLatLngUtil.fromReadableArray(line.getArray("points")));
        }

        return;
    }

    /**
     * Turns an icon string into a drawable id by finding the first table name it contains
     * anywhere, ignoring case. If none matches, it returns the plain car icon.
     */
    private static int getDeviceIconUriRes(String iconConfig) {
        // The two arrays are parallel, so entry i of the names maps to entry i of the drawables.
        // Both must be edited together and kept the same length.
        final int[] mapBizMarkerIconIdMap = new int[] {
                R.drawable.icon_car_black,
                R.drawable.icon_car_red,
                R.drawable.icon_car_green,
                R.drawable.icon_car_blue,
                R.drawable.icon_motor_black,
                R.drawable.icon_motor_red,
                R.drawable.icon_motor_green,
                R.drawable.icon_motor_blue,
                R.drawable.icon_truck_black,
                R.drawable.icon_truck_red,
                R.drawable.icon_truck_green,
                R.drawable.icon_truck_blue,
                R.drawable.icon_car};
        final String[] mapBizMarkerUriConfig = new String[] {
                "icon_car_black",
                "icon_car_red",
                "icon_car_green",
                "icon_car_blue",
                "icon_motor_black",
                "icon_motor_red",
                "icon_motor_green",
                "icon_motor_blue",
                "icon_truck_black",
                "icon_truck_red",
                "icon_truck_green",
                "icon_truck_blue",
                "icon_car"};
        iconConfig = iconConfig.toLowerCase();
        for (int i = 0; i < mapBizMarkerUriConfig.length; ++i) {
            if (-1 != iconConfig.lastIndexOf(mapBizMarkerUriConfig[i])) {
                return mapBizMarkerIconIdMap[i];
            }
        }

        // 默认返回车标
        return R.drawable.icon_car;
    }

    /// 添加标记点
    private static void addMarker(View myMarkerTemplate, MapView view, int markerId, ReadableMap marker) {

        if (null == view) {
            // 已经退出地图页
            return;
        }
        // Options are filled only from the keys present, and position is read from a nested map
        // with latitude and longitude.
        BaiduMap bdmap = view.getMap();
        // 构造Marker点
        MarkerOptions markerOpt = new MarkerOptions();

        /// 位置
        if (marker.hasKey("position")) {
            ReadableMap target = marker.getMap("position");
            double x = target.getDouble("latitude");
            double y = target.getDouble("longitude");
            // Here x holds latitude and y holds longitude, the reverse of x and y in
            // onNewPositionEvent.
            LatLng markerPos = new LatLng(x, y);
            markerOpt.position(markerPos);
        }

        /// 选装角度
        if (marker.hasKey("rotate")) {
            markerOpt.rotate((float) marker.getDouble("rotate"));
        }

        /// 缩放比例
        if (marker.hasKey("scale")) {
            // One scale value is applied to both axes.
            markerOpt.scaleX((float) marker.getDouble("scale"));
            markerOpt.scaleY((float) marker.getDouble("scale"));
        }

        /// 标题Y轴偏移
        if (marker.hasKey("yOffset")) {
            markerOpt.yOffset(marker.getInt("yOffset"));
        }

        if(marker.hasKey("anchor")) {
            ReadableMap a = marker.getMap("anchor");
            markerOpt.anchor((float) a.getDouble("x"), (float) a.getDouble("y"));
        }

        // Titles stay hidden unless hiddenTitle is false. INVISIBLE rather than GONE keeps the
        // title's space in the layout, so the snapshot keeps its size whether the title shows or
        // not.
        Boolean hiddenTitle = true;
        if(marker.hasKey("hiddenTitle")) {
            hiddenTitle = marker.getBoolean("hiddenTitle");
        }

        // 标题
        TextView titleView = (TextView) myMarkerTemplate.findViewById(R.id.id_device_marker_title);
        if(marker.hasKey("title")) {
            titleView.setText(marker.getString("title"));
        }
        if(hiddenTitle) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }

        // 设置icon
        if (marker.hasKey("icon")) {
            String iconConfig = marker.getString("icon");

            ImageView iconView = (ImageView) myMarkerTemplate.findViewById(R.id.id_device_marker_icon);
            BitmapDescriptor iconDesc = IFYBitmapUtil.getBitmapDescriptorFromUri(iconConfig);
            Bitmap iconBmp = null != iconDesc ? iconDesc.getBitmap() : null;
            if(null != iconBmp) {
                iconView.setImageBitmap(iconBmp);
            } else {
                // neither asset:// nor file://: an icon name of the drawable table
                iconView.setImageResource(getDeviceIconUriRes(iconConfig));
            }

            // The icon is built from the template as it is at this moment, including the title set
            // above. Without "icon", the marker gets the default car icon and the template is
            // left unused for it.
            markerOpt.icon(BitmapDescriptorFactory.fromView(myMarkerTemplate));
        } else {
            markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_car));
        }

        // Clickability and the markerId bundle are applied to the added marker. The bundle is what
        // onMarkerClick reads to report the id.
        Marker obj = (Marker) bdmap.addOverlay(markerOpt);

        UserData u = (UserData) view.getTag(USER_DATA_TAG_KEY);

        // Copies the current canClickMarker value onto the marker.
        obj.setClickable(u.canClickMarker);

        Bundle bundle = new Bundle();
        bundle.putInt("markerId", markerId);
        obj.setExtraInfo(bundle);

        // 存储marker绑定
        u.marksers.put(markerId, obj);

        return;
    }

    /// 设置标记点
    private static void setMarker(View myMarkerTemplate, MapView view, int markerId, ReadableMap marker) {
        // Works like addMarker but on an existing marker: only keys present change. The icon is
        // rebuilt from the template only when "icon" is sent, so a new title alone changes the
        // template but not the marker. Unknown ids and views without UserData are ignored.
        UserData u = (UserData) view.getTag(USER_DATA_TAG_KEY);
        if (null == u) {
            return;
        }
        final Marker obj = u.marksers.get(markerId);
        if (obj == null) {
            return;
        }

        /// 位置
        if (marker.hasKey("position")) {
            ReadableMap target = marker.getMap("position");
            double x = target.getDouble("latitude");
            double y = target.getDouble("longitude");
            LatLng markerPos = new LatLng(x, y);
            obj.setPosition(markerPos);
        }

        /// 选装角度
        if (marker.hasKey("rotate")) {
            obj.setRotate((float) marker.getDouble("rotate"));
        }

        /// 缩放比例
        if (marker.hasKey("scale")) {
            // setScale takes one value here, while addMarker sets X and Y separately to the same
            // number.
            obj.setScale((float) marker.getDouble("scale"));
        }

        /// 标题Y轴偏移
        if (marker.hasKey("yOffset")) {
            obj.setYOffset(marker.getInt("yOffset"));
        }

        if(marker.hasKey("anchor")) {
            ReadableMap a = marker.getMap("anchor");
            obj.setAnchor((float) a.getDouble("x"), (float) a.getDouble("y"));
        }

        Boolean hiddenTitle = true;
        if(marker.hasKey("hiddenTitle")) {
            hiddenTitle = marker.getBoolean("hiddenTitle");
        }

        // 标题
        TextView titleView = (TextView) myMarkerTemplate.findViewById(R.id.id_device_marker_title);
        if(marker.hasKey("title")) {
            titleView.setText(marker.getString("title"));
        }
        if(hiddenTitle) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }

        // 设置icon
        if (marker.hasKey("icon")) {
            String iconConfig = marker.getString("icon");

            ImageView iconView = (ImageView) myMarkerTemplate.findViewById(R.id.id_device_marker_icon);
            BitmapDescriptor iconDesc = IFYBitmapUtil.getBitmapDescriptorFromUri(iconConfig);
            Bitmap iconBmp = null != iconDesc ? iconDesc.getBitmap() : null;
            if(null != iconBmp) {
                iconView.setImageBitmap(iconBmp);
            } else {
                // neither asset:// nor file://: an icon name of the drawable table
                iconView.setImageResource(getDeviceIconUriRes(iconConfig));
            }

            obj.setIcon(BitmapDescriptorFactory.fromView(myMarkerTemplate));
        }

        // 点击状态
        obj.setClickable(u.canClickMarker);

        return;

    }

    /// 删除标记点
    private static void delMarker(MapView view, ReadableArray markerIds) {
        // Removes each listed id from the stored map and from the map overlay. Ids not stored are
        // skipped, including a repeat of an id already removed earlier in the same call.
        UserData u = (UserData) view.getTag(USER_DATA_TAG_KEY);
        if (null == u) {
            return;
        }
        for (int i = 0; i < markerIds.size(); ++i) {
            int markerId = markerIds.getInt(i);
            Marker obj = u.marksers.remove(markerId);
            if (null == obj) {
                continue;
            }
            // 释放
            obj.remove();
        }
        return;
    }

    private void setDeviceAnimData(MapView view, ReadableArray path) {
        UserData u = (UserData) view.getTag(USER_DATA_TAG_KEY);
        if (null == u) {
            return;
        }

        // Flattens the JS path into [lng0, lat0, lng1, lat1, ...] for the controller. For example,
        // points (lat 39.9, lng 116.4) and (lat 39.8, lng 116.5) give [116.4, 39.9, 116.5, 39.8],
        // and an empty path gives an empty array.
        List<LatLng> pathLatLng = IFYLatLngUtil.fromReadableArray(path);
        double[] pathDatas = new double[pathLatLng.size() * 2];
        for (int i = 0; i < pathLatLng.size(); ++i) {
            pathDatas[i * 2] =  pathLatLng.get(i).longitude;
            pathDatas[i * 2 + 1] = pathLatLng.get(i).latitude;
        }
        u.pathPlayCtrl.setPathData(pathDatas);
    }

    private void deviceAnimPlay(MapView view) {
        // Play, pause, replay and reset are forwarded to this map's controller. The map itself
        // changes only through the delegate callbacks the controller sends back.
        UserData u = (UserData) view.getTag(USER_DATA_TAG_KEY);
        if (null == u) {
            return;
        }

        u.pathPlayCtrl.play();

    }

    private void deviceAnimPause(MapView view) {
        UserData u = (UserData) view.getTag(USER_DATA_TAG_KEY);
        if (null == u) {
            return;
        }

        u.pathPlayCtrl.pause();

    }

    private void deviceAnimReplay(MapView view) {
        UserData u = (UserData) view.getTag(USER_DATA_TAG_KEY);
        if (null == u) {
            return;
        }

        u.pathPlayCtrl.replay();

    }

    private void deviceAnimReset(MapView view) {
        UserData u = (UserData) view.getTag(USER_DATA_TAG_KEY);
        if (null == u) {
            return;
        }

        u.pathPlayCtrl.reset();

    }

    private void deviceAnimAccelerate(MapView view) {
        UserData u = (UserData) view.getTag(USER_DATA_TAG_KEY);
        if (null == u) {
            return;
        }

        // After the speed changes, the new level from getPlaySpeedLv is sent to JS as an
        // "accelerate" path-play event.
        u.pathPlayCtrl.accelerate();

        // 设置速度
        WritableMap params = Arguments.createMap();
        params.putString("event", "accelerate");
        params.putInt("playSpeedLv", u.pathPlayCtrl.getPlaySpeedLv());
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                view.getId(), "toponPathPlayEvent", params);
    }

    private void deviceAnimSlowDown(MapView view) {
        UserData u = (UserData) view.getTag(USER_DATA_TAG_KEY);
        if (null == u) {
            return;
        }

        // Same as deviceAnimAccelerate, but the event name is "slowdown".
        u.pathPlayCtrl.slowDown();

        // 设置速度
        WritableMap params = Arguments.createMap();
        params.putString("event", "slowdown");
        params.putInt("playSpeedLv", u.pathPlayCtrl.getPlaySpeedLv());
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                view.getId(), "toponPathPlayEvent", params);
    }

    private void setDeviceAnimMark(MapView view, int markId) {
        UserData u = (UserData) view.getTag(USER_DATA_TAG_KEY);
        if (null == u) {
            return;
        }

        // Picks which stored marker playback moves. An id missing from marksers sets null, which
        // stops marker movement while position events continue.
        u.pathPlayMarker = u.marksers.get(markId);

    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Maps each internal event name used with receiveEvent to the JS prop that receives it;
        // for example, toponClickMarker goes to onClickMarker. Every event name this class sends
        // has an entry here.
        return MapBuilder.builder()
                .put(
                        "toponMapInfo",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of(
                                        "bubbled",
                                        "onMapInfo")))
                .put(
                        "toponMapTouch",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of(
                                        "bubbled",
                                        "onMapTouch")))
                .put(
                        "toponMapStatusChange",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of(
                                        "bubbled",
                                        "onMapStatusChange")))
                .put(
                        "toponMapStatusChangeFinish",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of(
                                        "bubbled",
                                        "onMapStatusChangeFinish")))
                .put(
                        "toponPathPlayEvent",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of(
                                        "bubbled",
                                        "onPathPlayEvent")))
                .put(
                        "toponClickMarker",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of(
                                        "bubbled",
                                        "onClickMarker")))
                .build();
    }

    private void sendBroadcastEvent(ReactContext reactContext, String eventName, WritableMap params) {
        // Emits a global device event by name, not tied to any view id, unlike the receiveEvent
        // calls above.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public String getName() {
        // JS refers to this component by the name "BaiduMapView".
        return "BaiduMapView";
    }

}
