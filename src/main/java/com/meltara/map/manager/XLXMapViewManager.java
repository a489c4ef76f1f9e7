/*
 * Exposes a native map component named "XLXMapView" to React Native and connects JavaScript props,
 * commands and events to whichever map implementation is active. Each @ReactProp setter wraps its
 * value in an XLXMapViewParamModel tagged with an integer code and passes it to setupParamInfo on
 * the XLXMapViewProtocol that mapView finds for the container. Commands arrive by name or number;
 * names are turned into codes through getCommandsMap, and receiveCommand sends each code to
 * marker, overlay, fence or track-playback calls. createViewInstance starts the shared GPS helper
 * and picks the view class from the map type stored in the XLXMapRegister singleton. When a
 * non-Baidu view cannot be built, it resets that stored type to 0, which mapView later relies on.
 * onDropViewInstance destroys the map before the base class releases the view.
 */
package com.meltara.map.manager;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meltara.map.R;
import com.meltara.map.XLXMapRegister;
import com.meltara.map.module.XLXMapViewParamModel;
import com.meltara.map.protocol.XLXMapJSAPIType;
import com.meltara.map.protocol.XLXMapViewProtocol;
import com.meltara.map.utils.XLXGpsUtils;
import com.meltara.map.utils.XLXMapUtils;
import com.meltara.map.view.XLXBaiduMapView;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XLXMapViewManager extends ViewGroupManager<ViewGroup> {
    public static final String tag = "RNXLXMap";
    private ReactApplicationContext mReactContext;

    public XLXMapViewManager(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript must use this exact string as the native component name. If it changes, the
        // JS side can no longer bind to this manager.
        return "XLXMapView";
    }

    /**
     * Map type changed
     */
    @ReactProp(name = "mapType")
    public void mapType(ViewGroup container, int type) {
        // Each setter looks up the protocol object again from the container it receives, so one
        // manager can serve many map views. The first constructor argument is the property code.
        // Codes do not follow declaration order (canClickMarker is 14 and isShowRegionMarker is
        // 15), so match properties by code, not by position.
        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(1, type));
    }

    /**
     * Page Type
     */
    @ReactProp(name = "pageType")
    public void pageType(ViewGroup container, int page_type) {
        // Page type 4 stops the shared GPS singleton before the value is forwarded.
        // createViewInstance is the only place in this class that calls start, so tracking stays
        // off until another map view is created.
        if(page_type == 4) {
            XLXGpsUtils.getInstance().stop();
        }
        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(0, page_type));
    }

    /**
     * traffic enabled
     */
    @ReactProp(name = "trafficEnabled")
    public void trafficEnabled(ViewGroup container, boolean enabled) {
        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(2, enabled));
    }

    /**
     * show scale control
     */
    @ReactProp(name = "showScaleControl")
    public void showScaleControl(ViewGroup container, boolean show) {
        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(3, show));
    }

    /**
     * zoom Controls Enabled
     */
    @ReactProp(name = "showZoomControl")
    public void showZoomControl(ViewGroup container, boolean show) {
        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(4, show));
    }

    /**
     * heat Map Enabled
     */
    @ReactProp(name = "heatMapEnabled")
    public void heatMapEnabled(ViewGroup container, boolean enabled) {
        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(5, enabled));
    }

    /**
     * zoomEnabled
     */
    @ReactProp(name = "zoomEnabled")
    public void zoomEnabled(ViewGroup container, boolean enabled) {
        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(6, enabled));
    }

    /**
     * scrollEnabled
     */
    @ReactProp(name = "scrollEnabled")
    public void scrollEnabled(ViewGroup container, boolean enabled) {
        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(7, enabled));
    }

    /**
     * zoom
     */
    @ReactProp(name = "zoom")
    public void zoom(ViewGroup container, float zoom) {
        // The zoom command in receiveCommand also comes through here, after narrowing its double
        // argument to float.
        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(8, zoom));
    }

    /**
     * showMapPoi
     */
    @ReactProp(name = "showMapPoi")
    public void showMapPoi(ViewGroup container, boolean show) {
        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(9, show));
    }

    /**
     * center
     */
    @ReactProp(name = "center")
    public void center(ViewGroup container, ReadableMap latLon) {
        // A null map returns before setupParamInfo, so clearing the prop in JavaScript leaves the
        // last center in place. The center command reuses this setter and ignores a null argument
        // the same way.
        if (latLon == null) return;

        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(10, latLon));
    }

    /**
     * showUserLocation
     */
    @ReactProp(name = "showUserLocation")
    public void showUserLocation(ViewGroup container, boolean isShowUserLocation) {
        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(11, isShowUserLocation));
    }

    /**
     * locationData
     */
    @ReactProp(name = "locationData")
    public void locationData(ViewGroup container, ReadableMap locationData) {
        // As with center, a null value is dropped here instead of being forwarded, so the view
        // keeps its previous location data.
        if(locationData == null) return;

        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(12, locationData));
    }

    /**
     * myLocationConfig
     */
    @ReactProp(name = "myLocationConfig")
    public void myLocationConfig(ViewGroup container, ReadableMap myLocationConfig) {
        // A null config is ignored, so the last config applied stays in effect.
        if(myLocationConfig == null) return;

        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(13, myLocationConfig));
    }

    /**
     * isShowRegionMarker
     */
    @ReactProp(name = "isShowRegionMarker")
    public void isShowRegionMarker(ViewGroup container, boolean isShowRegionMarker) {
        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(15, isShowRegionMarker));
    }

    /**
     * canClickMarker
     */
    @ReactProp(name = "canClickMarker")
    public void canClickMarker(ViewGroup container, boolean canClickMarker) {
        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(14, canClickMarker));
    }

    /**
     * gesturesEnable
     */
    @ReactProp(name = "gesturesEnable")
    public void gesturesEnable(ViewGroup container, boolean enable) {
        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(16, enable));
    }

    /**
     * is Satellite Dynamic Path
     */
    @ReactProp(name = "isSatelliteDynamicPath")
    public void isSatelliteDynamicPath(ViewGroup container, boolean isSatelliteDynamicPath) {
        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(18, isSatelliteDynamicPath));
    }

    /**
     * overlooking
     */
    @ReactProp(name = "overlooking")
    public void overlooking(ViewGroup container, int overlooking) {
        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(19, overlooking));
    }

    /**
     * maskMarginSize
     */
    @ReactProp(name = "maskMarginSize")
    public void maskMarginSize(ViewGroup container, ReadableMap maskMarginSize) {
        // This setter has no null check, unlike center, locationData and myLocationConfig, so a
        // null map reaches setupParamInfo inside the model.
        XLXMapViewProtocol mapView = mapView(container);
        mapView.setupParamInfo(new XLXMapViewParamModel(17, maskMarginSize));
    }

    /**
     * Resolves the protocol object from the container using the map type that is registered at the
     * time of the call. For type 0 the container must be a TextureMapView with the protocol stored
     * under view_tag_baiduMap; otherwise the cast fails. getTag returns null when no tag was set,
     * and receiveCommand checks for that. For other types the container itself must implement the
     * protocol.
     */
    public XLXMapViewProtocol mapView(ViewGroup container) {
        // Map type 0 (Baidu) keeps its protocol object in a view tag
        if(XLXMapRegister.getInstance().getMapType() == 0) {
            return (XLXMapViewProtocol)((TextureMapView)container).getTag(R.id.view_tag_baiduMap);
        } else {
            return (XLXMapViewProtocol) container;
        }
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Registers nine direct events. Each key is also its JavaScript registration name, so a
        // view must dispatch events under exactly these strings for JS handlers such as onMapReady
        // to fire.
        Map map = MapBuilder.newHashMap();
        map.put("onMapReady", MapBuilder.of("registrationName", "onMapReady"));
        map.put("onMapInfo", MapBuilder.of("registrationName", "onMapInfo"));

        map.put("onMapTouch", MapBuilder.of("registrationName", "onMapTouch"));
        map.put("onMapStatusChange", MapBuilder.of("registrationName", "onMapStatusChange"));
        map.put("onMapStatusChangeFinish", MapBuilder.of("registrationName", "onMapStatusChangeFinish"));
        map.put("onPathPlayEvent", MapBuilder.of("registrationName", "onPathPlayEvent"));

        map.put("onClickMarker", MapBuilder.of("registrationName", "onClickMarker"));
        map.put("onMapClickBlank", MapBuilder.of("registrationName", "onMapClickBlank"));
        map.put("onMapClickPOI", MapBuilder.of("registrationName", "onMapClickPOI"));
        return map;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Maps each command name from XLXMapJSAPIType to its numeric code. The String overload of
        // receiveCommand only dispatches names found here, so a new command must be added both
        // here and to the numeric dispatch below.
        Map<String, Integer> map = new HashMap<>();
        map.put(XLXMapJSAPIType.center.getApiName(),XLXMapJSAPIType.center.getCode());
        map.put(XLXMapJSAPIType.zoom.getApiName(),XLXMapJSAPIType.zoom.getCode());
        map.put(XLXMapJSAPIType.requestMapInfo.getApiName(),XLXMapJSAPIType.requestMapInfo.getCode());
        map.put(XLXMapJSAPIType.mapResume.getApiName(),XLXMapJSAPIType.mapResume.getCode());
        map.put(XLXMapJSAPIType.mapPause.getApiName(),XLXMapJSAPIType.mapPause.getCode());

        map.put(XLXMapJSAPIType.addMarker.getApiName(),XLXMapJSAPIType.addMarker.getCode());
        map.put(XLXMapJSAPIType.setMarker.getApiName(),XLXMapJSAPIType.setMarker.getCode());
        map.put(XLXMapJSAPIType.delMarker.getApiName(),XLXMapJSAPIType.delMarker.getCode());

        map.put(XLXMapJSAPIType.addPolyline.getApiName(),XLXMapJSAPIType.addPolyline.getCode());
        map.put(XLXMapJSAPIType.setPolyline.getApiName(),XLXMapJSAPIType.setPolyline.getCode());
        map.put(XLXMapJSAPIType.delPolyline.getApiName(),XLXMapJSAPIType.delPolyline.getCode());
        map.put(XLXMapJSAPIType.addCircle.getApiName(),XLXMapJSAPIType.addCircle.getCode());
        map.put(XLXMapJSAPIType.setCircle.getApiName(),XLXMapJSAPIType.setCircle.getCode());
        map.put(XLXMapJSAPIType.delCircle.getApiName(),XLXMapJSAPIType.delCircle.getCode());

        map.put(XLXMapJSAPIType.addFence.getApiName(),XLXMapJSAPIType.addFence.getCode());
        map.put(XLXMapJSAPIType.updateFence.getApiName(),XLXMapJSAPIType.updateFence.getCode());
        map.put(XLXMapJSAPIType.delFence.getApiName(),XLXMapJSAPIType.delFence.getCode());

        map.put(XLXMapJSAPIType.setDeviceAnimData.getApiName(),XLXMapJSAPIType.setDeviceAnimData.getCode());
        map.put(XLXMapJSAPIType.deviceAnimPlay.getApiName(),XLXMapJSAPIType.deviceAnimPlay.getCode());
        map.put(XLXMapJSAPIType.deviceAnimPause.getApiName(),XLXMapJSAPIType.deviceAnimPause.getCode());
        map.put(XLXMapJSAPIType.deviceAnimReplay.getApiName(),XLXMapJSAPIType.deviceAnimReplay.getCode());
        map.put(XLXMapJSAPIType.deviceAnimReset.getApiName(),XLXMapJSAPIType.deviceAnimReset.getCode());
        map.put(XLXMapJSAPIType.deviceAnimAccelerate.getApiName(),XLXMapJSAPIType.deviceAnimAccelerate.getCode());
        map.put(XLXMapJSAPIType.deviceAnimSlowDown.getApiName(),XLXMapJSAPIType.deviceAnimSlowDown.getCode());
        map.put(XLXMapJSAPIType.setDeviceAnimMark.getApiName(),XLXMapJSAPIType.setDeviceAnimMark.getCode());
        map.put(XLXMapJSAPIType.deviceAnimSeek.getApiName(),XLXMapJSAPIType.deviceAnimSeek.getCode());
        map.put(XLXMapJSAPIType.deviceAnimSeek.getApiName(),XLXMapJSAPIType.deviceAnimSeek.getCode());

        return map;
    }

    @Override
    public void receiveCommand(@NonNull ViewGroup root, int commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        XLXMapViewProtocol mapView = mapView(root);
        // Stops when a Baidu container has no protocol tag, so none of the branches below runs
        // against a missing map.
        if (mapView == null) return;
        if(commandId == XLXMapJSAPIType.center.getCode()) {
            // Every branch reads its arguments by position. Here index 0 is a map that goes
            // through the center prop setter, so the command and the prop share one path.
            center(root, args.getMap(0));
        } else if(commandId == XLXMapJSAPIType.zoom.getCode()) {
            zoom(root, (float)args.getDouble(0));
        } else if(commandId == XLXMapJSAPIType.requestMapInfo.getCode()) {
            WritableMap param = Arguments.createMap();
            // The "type" key is only set when an argument was sent, so emitMapInfo must accept a
            // map without it.
            if(args.size() > 0)
                param.putInt("type", args.getInt(0));
            // Map info is sent back asynchronously through the view's own event, not as a return
            // value.
            mapView.emitMapInfo(param);
        } else if(commandId == XLXMapJSAPIType.mapResume.getCode()) {
            mapView.showView();
        } else if(commandId == XLXMapJSAPIType.mapPause.getCode()) {
            mapView.hideView();
        } else if (commandId == XLXMapJSAPIType.addMarker.getCode() || commandId == XLXMapJSAPIType.setMarker.getCode()) {
            // Add and set both go through updateMarker, with a string id at index 0 and the marker
            // data at index 1. Polylines and circles below use an int id at index 0 instead.
            mapView.updateMarker(args.getString(0), args.getMap(1));
        } else if (commandId == XLXMapJSAPIType.delMarker.getCode()) {
            // Deletion takes an array at index 0, so several markers can be removed in one
            // command. Polylines and circles follow the same pattern.
            mapView.removeMarkers(args.getArray(0));
        } else if (commandId == XLXMapJSAPIType.addPolyline.getCode() || commandId == XLXMapJSAPIType.setPolyline.getCode()) {
            mapView.updatePolyline(args.getInt(0),args.getMap(1));
        } else if (commandId == XLXMapJSAPIType.delPolyline.getCode()) {
            mapView.removePolylines(args.getArray(0));
        } else if (commandId == XLXMapJSAPIType.addCircle.getCode() || commandId == XLXMapJSAPIType.setCircle.getCode()) {
            mapView.updateCircle(args.getInt(0),args.getMap(1));
        } else if (commandId == XLXMapJSAPIType.delCircle.getCode()) {
            mapView.removeCircles(args.getArray(0));
        } else if (commandId == XLXMapJSAPIType.addFence.getCode()) {
            // addFence shows the fence and updateFence only changes the zoom for it. delFence
            // takes no arguments.
            mapView.showFence(args.getMap(0));
        } else if (commandId == XLXMapJSAPIType.updateFence.getCode()) {
            mapView.adjustFenceZoom(args.getMap(0));
        } else if (commandId == XLXMapJSAPIType.delFence.getCode()) {
            mapView.removeFence();
        } else if(commandId == XLXMapJSAPIType.setDeviceAnimData.getCode()) {
            // The JS array becomes a LatLng list, which is then flattened into an interleaved
            // array with longitude before latitude for each point. Example: points (lat 30, lng
            // 120) and (lat 31, lng 121) give [120, 30, 121, 31], of length 4. An empty array
            // gives a zero-length path.
            List<LatLng> pointList = XLXMapUtils.newInstanceList(LatLng.class, args.getArray(0));
            double[] pathData = new double[pointList.size() * 2];
            for(int i = 0;i < pointList.size();i++) {
                pathData[i * 2] = pointList.get(i).longitude;
                pathData[i * 2 + 1] = pointList.get(i).latitude;
            }
            mapView.getTrackPathPlayCtl().setPathData(pathData);
        } else if(commandId == XLXMapJSAPIType.deviceAnimPlay.getCode()) {
            mapView.getTrackPathPlayCtl().play();
        } else if(commandId == XLXMapJSAPIType.deviceAnimPause.getCode()) {
            mapView.getTrackPathPlayCtl().pause();
        } else if(commandId == XLXMapJSAPIType.deviceAnimReplay.getCode()) {
            mapView.getTrackPathPlayCtl().replay();
        } else if(commandId == XLXMapJSAPIType.deviceAnimReset.getCode()) {
            // Reset options are optional. With no argument, or a null map at index 0, reset
            // receives null; otherwise it receives a HashMap copy of the JS map.
            HashMap<String, Object> map = null;
            if(args.size() > 0) {
                ReadableMap readableMap = args.getMap(0);
                if(readableMap != null)
                    map = readableMap.toHashMap();
            }
            mapView.getTrackPathPlayCtl().reset(map);
        } else if(commandId == XLXMapJSAPIType.deviceAnimAccelerate.getCode()) {
            // The speed level is read after accelerate runs, so the event reports the new level,
            // not the old one.
            mapView.getTrackPathPlayCtl().accelerate();
            WritableMap param = Arguments.createMap();
            param.putString("event", "accelerate");
            param.putInt("playSpeedLv", mapView.getTrackPathPlayCtl().getPlaySpeedLv());
            // Speed changes are reported back through emitPathPlayEvent with an "event" key naming the
            // change.
            mapView.emitPathPlayEvent(param);
        } else if(commandId == XLXMapJSAPIType.deviceAnimSlowDown.getCode()) {
            // Same pattern as accelerate, with the event name "slowdown" in lower case; the level
            // is read after slowDown has changed it.
            mapView.getTrackPathPlayCtl().slowDown();
            WritableMap param = Arguments.createMap();
            param.putString("event", "slowdown");
            param.putInt("playSpeedLv", mapView.getTrackPathPlayCtl().getPlaySpeedLv());
            mapView.emitPathPlayEvent(param);
        } else if(commandId == XLXMapJSAPIType.setDeviceAnimMark.getCode()) {
            // Unlike the other deviceAnim commands, this one selects a marker on the view by its
            // string id and does not touch the playback controller.
            mapView.selectMarker(args.getString(0));
        } else if(commandId == XLXMapJSAPIType.deviceAnimSeek.getCode()) {
            // The seek target is the int at index 0 and is passed to the controller unchanged.
            mapView.getTrackPathPlayCtl().seek(args.getInt(0));
        }
    }

    @Override
    public void receiveCommand(@NonNull ViewGroup root, String commandId, @Nullable ReadableArray args) {
        // getCommandsMap builds a new HashMap on each call, and it is called twice here. Known
        // names are turned into codes and handled by the int overload; unknown names go to the
        // base class.
        if(getCommandsMap().containsKey(commandId)) {
            receiveCommand(root, getCommandsMap().get(commandId), args);
        } else {
            super.receiveCommand(root, commandId, args);
        }
    }

    @NonNull
    @Override
    protected ViewGroup createViewInstance(@NonNull ThemedReactContext reactContext) {
        // The GPS singleton starts for every new view, whatever the map type, before the
        // implementation is chosen.
        XLXGpsUtils.getInstance().start();
        // Map types: 1 = Google, 2 = Gaode, 3 = CNG; anything else or a failure falls back to Baidu (0)
        if(XLXMapRegister.getInstance().getMapType() == 1) {
            try {
                // The Google view is loaded by name, so a missing class throws and lands in the
                // catch below. Its static isSupport method is invoked with a null receiver, and
                // its Boolean result is unboxed. A false result also falls back to Baidu.
                Class clazz = Class.forName("com.meltara.map.view.XLXGoogleMapView");
                if((boolean)clazz.getMethod("isSupport", ThemedReactContext.class).invoke(null, reactContext)) {
                    Constructor constructor = clazz.getConstructor(ThemedReactContext.class);
                    return (ViewGroup) constructor.newInstance(reactContext);
                } else {
                    XLXBaiduMapView mapView = new XLXBaiduMapView(reactContext);
                    // The registered type is set to 0 so that mapView reads the view tag instead
                    // of casting the container. The register is a singleton, so views created
                    // later also take the Baidu branch.
                    XLXMapRegister.getInstance().setMapType(0);
                    return mapView.initMapView();
                }
            } catch (Exception e) {
                e.printStackTrace();
                XLXBaiduMapView mapView = new XLXBaiduMapView(reactContext);
                XLXMapRegister.getInstance().setMapType(0);
                return mapView.initMapView();
            }
        }else if(XLXMapRegister.getInstance().getMapType() == 2) {
            try {
                // The Gaode view is built without a support check; only a failure in reflection or
                // construction leads to the Baidu fallback.
                Class clazz = Class.forName("com.meltara.map.view.XLXGaodeMapView");
                Constructor constructor = clazz.getConstructor(ThemedReactContext.class);
                return (ViewGroup) constructor.newInstance(reactContext);
            } catch (Exception e) {
                e.printStackTrace();
                XLXBaiduMapView mapView = new XLXBaiduMapView(reactContext);
                XLXMapRegister.getInstance().setMapType(0);
                return mapView.initMapView();
            }
        }else if(XLXMapRegister.getInstance().getMapType() == 3) {
            try {
                // The CNG view follows the same pattern as Gaode: it is constructed by reflection,
                // and any exception resets the type to 0 and returns a Baidu view.
                Class clazz = Class.forName("com.meltara.map.view.XLXCNGMapView");
                Constructor constructor = clazz.getConstructor(ThemedReactContext.class);
                return (ViewGroup) constructor.newInstance(reactContext);
            } catch (Exception e) {
                e.printStackTrace();
                XLXBaiduMapView mapView = new XLXBaiduMapView(reactContext);
                XLXMapRegister.getInstance().setMapType(0);
                return mapView.initMapView();
            }
        } else {
            // For any other registered value the Baidu view is built without changing the stored
            // type.
            XLXBaiduMapView mapView = new XLXBaiduMapView(reactContext);
            // initMapView returns the ViewGroup that React Native manages. With type 0, mapView
            // casts that view to TextureMapView and reads the protocol from its tag.
            return mapView.initMapView();
        }
    }

    @Override
    public void onDropViewInstance(@NonNull ViewGroup view) {
        // The protocol is found with the current registered type, so it must still match the type
        // used when this view was created.
        XLXMapViewProtocol mapView = mapView(view);
        // The map is released before the base class drops the view.
        mapView.destroy();
        super.onDropViewInstance(view);
    }
}
