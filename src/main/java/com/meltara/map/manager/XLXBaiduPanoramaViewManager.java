/*
 * Shows a Baidu PanoramaView in React Native as "MapPanoView". JS sets the position through the
 * "center" prop or command, and resumes or pauses the view through commands. The manager holds a
 * single PanoramaView in a field and is that view's listener. Creating a view instance destroys
 * any earlier one, so commands, callbacks and emitted events all go to the latest view. Load
 * errors arrive as a JSON string and are sent to JS as a direct event. A lifecycle listener,
 * registered when a view is created, passes host resume and pause to the view and destroys it when
 * the host is destroyed.
 */
package com.meltara.map.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meltara.map.XLXMapRegister;
import com.meltara.map.protocol.XLXMapJSAPIType;
import com.meltara.map.utils.XLXGpsUtils;
import com.meltara.map.utils.XLXMapUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XLXBaiduPanoramaViewManager extends ViewGroupManager<PanoramaView>
        implements PanoramaViewListener {

    /**
     * Used both as the exported registration name and as the event name in receiveEvent, so the JS
     * prop and the emitted event must match this string.
     */
    public static final String kOnLoadErrorEvent = "onLoadErrorEvent";

    private ReactApplicationContext reactContext = null;
    private PanoramaView panoView = null;

    static {
        // Runs once, when the class is initialised; an UnsatisfiedLinkError from a missing library
        // is caught, so class loading still completes.
        try {
            System.loadLibrary("app_BaiduPanoramaAppLib");
        } catch (java.lang.UnsatisfiedLinkError e) {
            e.getMessage();
        }
    }

    public XLXBaiduPanoramaViewManager(ReactApplicationContext context) {
        this.reactContext = context;
    }

    /**
     * Calls removePanoView first, so at most one view is ever held. The view is built from the
     * current Activity, not from the themed context that createViewInstance receives.
     */
    private void createPanoView() {
        removePanoView();
        panoView = new PanoramaView(reactContext.getCurrentActivity());
        panoView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
        // Registering the manager as listener is what lets onLoadPanoramaError report errors for
        // this view.
        panoView.setPanoramaViewListener(this);
        panoView.setShowTopoLink(true);
    }

    private void removePanoView() {
        if(null != panoView) {
            // The listener is detached before destroy and the field is nulled afterwards, so later
            // lifecycle callbacks find null and do nothing.
            panoView.setPanoramaViewListener(null);
            panoView.destroy();
            panoView = null;
        }
    }

    @Override
    @NonNull
    public String getName() {
        return "MapPanoView";
    }

    @Override
    @NonNull
    protected PanoramaView createViewInstance(@NonNull ThemedReactContext reactContext) {
        // Added on every creation and removed again in onDropViewInstance.
        this.reactContext.addLifecycleEventListener(mLifecycleEventListener);
        createPanoView();
        return panoView;
    }

    @Override
    public void onDropViewInstance(@NonNull PanoramaView view) {
        reactContext.removeLifecycleEventListener(mLifecycleEventListener);
        removePanoView();
        super.onDropViewInstance(view);
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Each event name is registered under itself, so the JS prop with the same name receives
        // that event.
        return MapBuilder.of(
                kOnLoadErrorEvent,
                MapBuilder.of("registrationName", kOnLoadErrorEvent),
                XLXMapJSAPIType.mapResume.getApiName(), MapBuilder.of("registrationName", XLXMapJSAPIType.mapResume.getApiName()),
                XLXMapJSAPIType.mapPause.getApiName(), MapBuilder.of("registrationName", XLXMapJSAPIType.mapPause.getApiName())
                );
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // A new map is built on each call; the string receiveCommand looks names up here.
        Map<String, Integer> map = new HashMap<>();
        map.put(XLXMapJSAPIType.center.getApiName(), XLXMapJSAPIType.center.getCode());
        map.put(XLXMapJSAPIType.mapResume.getApiName(), XLXMapJSAPIType.mapResume.getCode());
        map.put(XLXMapJSAPIType.mapPause.getApiName(), XLXMapJSAPIType.mapPause.getCode());
        return map;
    }

    @Override
    public void receiveCommand(@NonNull PanoramaView view, int commandId, @Nullable ReadableArray args) {
        // Base handling runs first. The center command expects a map with the position as args[0].
        super.receiveCommand(view, commandId, args);

        if (commandId == XLXMapJSAPIType.center.getCode()) {
            center(view, args.getMap(0));
        } else if (commandId == XLXMapJSAPIType.mapResume.getCode()) {
            view.onResume();
        } else if (commandId == XLXMapJSAPIType.mapPause.getCode()) {
            view.onPause();
        }
    }

    @Override
    public void receiveCommand(
            @NonNull PanoramaView view,
            String commandName,
            @Nullable ReadableArray args) {
        // Names are turned into integer codes so that both command paths share one dispatch.
        // Unknown names fall through to the base class.
        if (getCommandsMap().containsKey(commandName)) {
            Integer command = getCommandsMap().get(commandName);
            receiveCommand(view, command, args);
        } else {
            super.receiveCommand(view, commandName, args);
        }
    }

    /**
     * Both the prop and the command use this. The map is turned into a LatLng by XLXMapUtils.
     */
    @ReactProp(name = "center")
    public void center(PanoramaView view, ReadableMap readableMap) {
        LatLng latLng = (LatLng)XLXMapUtils.newInstanceFromMap(LatLng.class, readableMap);
        // With a nonzero map type, the result of convertLatLng is read as [latitude, longitude].
        // setPanorama is given longitude first in both branches. For example, with map type 0, lat
        // 39.9 and lon 116.4 give setPanorama(116.4, 39.9).
        if(XLXMapRegister.getInstance().getMapType() != 0) {
            double[] gcj = XLXGpsUtils.convertLatLng(latLng.latitude, latLng.longitude);
            view.setPanorama(gcj[1], gcj[0]);
        }else {
            view.setPanorama(latLng.longitude, latLng.latitude);
        }
    }

    @Override
    public void onLoadPanoramaBegin() {

    }

    @Override
    public void onLoadPanoramaEnd(String s) {
    }

    /**
     * s must be JSON with an int "code" and a string "error". A missing key or non-JSON text
     * throws JSONException, which is caught, and then no event is sent. The event is tagged with
     * the id of the view in the field.
     */
    @Override
    public void onLoadPanoramaError(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            int iCode = jsonObject.getInt("code");

            WritableMap event = Arguments.createMap();
            event.putString("error", jsonObject.getString("error"));
            event.putInt("code", iCode);
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(panoView.getId(), kOnLoadErrorEvent, event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDescriptionLoadEnd(String s) {
    }

    @Override
    public void onCustomMarkerClick(String s) {

    }

    @Override
    public void onMessage(String s, int i) {

    }

    @Override
    public void onMoveStart() {

    }

    @Override
    public void onMoveEnd() {

    }

    // 宿主生命周期监听：恢复、暂停PanoramaView，并在宿主销毁时释放它
    private final LifecycleEventListener mLifecycleEventListener = new LifecycleEventListener() {
        @Override
        public void onHostResume() {
            // A null check is needed because onHostDestroy clears the view but leaves this
            // listener registered.
            if(null != panoView) {
                panoView.onResume();
            }
        }

        @Override
        public void onHostPause() {
            if(null != panoView) {
                panoView.onPause();
            }
        }

        @Override
        public void onHostDestroy() {
            // Destroys the view and clears the field. The listener stays registered until
            // onDropViewInstance.
            removePanoView();
        }
    };
}
