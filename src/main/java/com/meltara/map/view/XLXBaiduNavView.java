/*
 * Bridges React Native to the Baidu navigation SDK's route planning and navigation screen.
 * planRoute turns an array of coordinate maps into route nodes, asks the SDK's route-plan manager
 * to plan them, and reports the outcome either through a JS promise or as an "onDidRoutePlan"
 * event on a view. The static routePromise holds the one pending promise, and a newer plan rejects
 * the older one. onDestroy launches XLXBaiduNavActivity with this view's map id and registers a
 * listener that forwards navigation ticks and the stop as view events.
 */
package com.meltara.map.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRoutePlanManager;
import com.rallalia.ZJBaseUtils.Activity.ZJAppStateHelper;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meltara.map.activity.XLXBaiduNavActivity;
import com.meltara.map.activity.XLXNavMapManager;
import com.meltara.map.protocol.XLXMapNavViewProtocol;
import com.meltara.map.utils.XLXMapUtils;

import java.util.ArrayList;
import java.util.List;

public class XLXBaiduNavView extends FrameLayout implements XLXMapNavViewProtocol {

    /**
     * Shared by every instance and by static callers; it holds at most one pending promise, which
     * planRoute replaces and the handler clears once it is settled.
     */
    private static Promise routePromise = null;
    private ThemedReactContext reactContext;

    /**
     * Overwrites the current promise without rejecting the one it replaces.
     */
    static void setRoutePromise(Promise prom){ routePromise = prom;}

    public XLXBaiduNavView(@NonNull ThemedReactContext context) {
        super(context);
        reactContext = context;
    }

    /**
     * Results go to prom when it is given, otherwise to navView as an event; with neither, the
     * result is dropped.
     */
    public static void planRoute(ReadableArray coordinates, @Nullable Promise prom, XLXBaiduNavView navView){

        // Fewer than two points fail at once with code 571, before routePromise is touched.
        if (null == coordinates || coordinates.size() <= 1) {
            if ( prom != null){
                prom.reject("571","");
            } else if (navView != null) {
                navView.sendRoutePlanResult(571, 0);
            }
            return;
        }
        // An earlier pending plan is rejected with "-1" so its caller is not left waiting; on the
        // event path routePromise ends up null.
        if (routePromise != null) {
            routePromise.reject("-1","");
        }
        routePromise = prom;
        // Captured so the handler can check that its own promise is still the current one, since a
        // later planRoute call replaces routePromise.
        final Promise planPromise = prom;
        List<BNRoutePlanNode> routePlanNodes = new ArrayList<>();
        for(int i=0 ; i < coordinates.size(); i++) {
            ReadableMap coordinateMap = coordinates.getMap(i);
            LatLng latLngObj = (LatLng)XLXMapUtils.newInstanceFromMap(LatLng.class, coordinateMap);
            String title = null;
            if (coordinateMap.hasKey("title")) {
                title = coordinateMap.getString("title");
            }
            // Only the first node can be flagged as my-location, and only when it has a title:
            // [{title:"A",...},{...}] flags node 0, while an untitled first node is not flagged.
            BNRoutePlanNode t = new BNRoutePlanNode.Builder()
                    .longitude(latLngObj.longitude)
                    .latitude(latLngObj.latitude)
                    .name(title)
                    .isMyLocation(0 == routePlanNodes.size() && title != null)
                    .build();
            routePlanNodes.add(t);
        }

        // The handler runs on the main looper, so promise settling and JS events happen on the UI
        // thread.
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(routePlanNodes, 1, null, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_START:
                        break;
                    case 1002: // MSG_NAVI_ROUTE_PLAN_SUCCESS
                        break;
                    // On the promise path it rejects only if this plan is still current; on the
                    // event path it sends code -1 with count 0.
                    case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_FAILED:
                        if ( planPromise != null){
                            if (routePromise == planPromise) {
                                routePromise.reject("-1","");
                                routePromise = null;
                            }
                        } else {
                            if (navView != null)
                                navView.sendRoutePlanResult(-1, 0);
                        }
                        break;
                    // Success resolves the promise with null, or sends code 0 with the number of
                    // route tabs from the manager's current route plan info.
                    case 8000: // MSG_NAVI_ROUTE_PLAN_TO_NAVI
                        if ( planPromise != null){
                            if (routePromise == planPromise) {
                                routePromise.resolve(null);
                                routePromise = null;
                            }
                        } else {
                            if (navView != null)
                                navView.sendRoutePlanResult(0, BaiduNaviManagerFactory.getRoutePlanManager().getRoutePlanInfo().getRouteTabInfos().size());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void updateRoutePlanAtNaviView(ReadableArray coordinates) {
        // No promise is passed here, so the result comes back as an onDidRoutePlan event on this
        // view.
        planRoute(coordinates, null, this);
    }

    @Override
    public void showNaviView() {

    }

    @Override
    public void showLightView() {
        // Clearing the listener stops the tick and stop forwarding that onDestroy registered.
        XLXNavMapManager.getInstance().setNavShowListener(null);
    }

    @Override
    public void updateRoutePlanAtLightView(ReadableArray coordinates) {

    }

    public int getMapId() {
        return this.hashCode();
    }

    @Override
    public void onDestroy() {

        // Starts the navigation activity in a new task from the current activity and passes this
        // view's id as "mapId".
        Intent intent = new Intent(ZJAppStateHelper.getCurrentActivity(), XLXBaiduNavActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mapId", getMapId());
        ZJAppStateHelper.getCurrentActivity().startActivity(intent);

        // The listener keeps a reference to this view and sends its events to getId(), the view's
        // React tag.
        XLXNavMapManager.getInstance().setNavShowListener(new XLXNavMapManager.NavShowLienster(){
            @Override
            public void onNavTick(){
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onRequestUpdateData", null);
            }

            @Override
            public void onNavStop(){
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onExitNavView", null);
            }
        });

    }

    public void sendRoutePlanResult(int code, int count){
        // Without a context, nothing reaches JS.
        if (reactContext == null) return;
        WritableMap data = Arguments.createMap();
        data.putInt("code", code);
        data.putInt("count", count);

        // JS receives {code, count}: 0 and the route count on success, or -1 or 571 with count 0
        // on failure.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onDidRoutePlan", data);
    }


    @Override
    public void startRoutePlan(ReadableMap coordinateMap) {
        // Builds one end node the same way planRoute does, but with no my-location flag; it is
        // dropped when no manager listener is set.
        LatLng latLngObj = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class, coordinateMap);
        String title = null;
        if (coordinateMap.hasKey("title")) {
            title = coordinateMap.getString("title");
        }
        BNRoutePlanNode t = new BNRoutePlanNode.Builder()
                .longitude(latLngObj.longitude)
                .latitude(latLngObj.latitude)
                .name(title)
                .build();
        if (XLXNavMapManager.getInstance().getNavManagerListener() != null) {
            XLXNavMapManager.getInstance().getNavManagerListener().onRouteEndNodeSet(t);
        }
    }
}
