/*
 * Starts and stops Baidu LocationClient instances for JavaScript and streams each fix as an
 * "ify.onLocationUpdate" event. Clients live in a static IFYObjectManager shared by all instances
 * of the module. The integer id it hands out is returned to JavaScript, stamped on every event as
 * "id", and later passed to stopLocation. Each module instance also records the ids it started in
 * mObjIds, so onCatalystInstanceDestroy can stop and remove them when the React instance goes
 * away.
 */
package com.brivofen.baidu_map.module;

import android.Manifest;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brivofen.baidu_map.util.IFYAppUtil;
import com.brivofen.libcommon.IFYObjectManager;

import java.util.ArrayList;
import java.util.List;

public class IFYGpsLocationModule extends ReactContextBaseJavaModule {

    /**
     * Static, so ids and clients outlive a single module instance; mObjIds is the per-instance
     * record of which of them this module owns.
     */
    private static IFYObjectManager<LocationClient> sObjs = new IFYObjectManager<>();
    private ReactApplicationContext reactContext = null;
    private final List<Integer> mObjIds = new ArrayList<>();

    public IFYGpsLocationModule(ReactApplicationContext reactContext) {
        super();
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Locks the same list that startLocation and stopLocation change, so no id is added or
        // removed while this loop iterates it.
        synchronized (mObjIds) {
            for (Integer id : mObjIds) {
                LocationClient client = sObjs.getObject(id);
                if (client != null) {
                    client.stop();
                    // Only sObjs changes inside the loop, and mObjIds itself is cleared once the
                    // loop ends.
                    sObjs.delObject(id);
                }
            }
            mObjIds.clear();
        }
    }


    /**
     * 请求定位权限
     */
    @ReactMethod
    public void requestLocationPermission() {
        // Without a current activity the request is skipped, and JavaScript gets no feedback.
        if (reactContext.getCurrentActivity() != null) {
            IFYAppUtil.checkPermission(reactContext.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * 停止定位
     *
     * @param objId
     */
    @ReactMethod
    public void stopLocation(int objId) {
        LocationClient locationClient = sObjs.getObject(objId);
        // An unknown or already stopped id finds no client, so the call then only drops the id
        // from mObjIds.
        if (locationClient != null) {
            locationClient.stop();
            sObjs.delObject(objId);
        }
        synchronized (mObjIds) {
            // Integer.valueOf selects List.remove(Object); passing the bare int would call
            // remove(int index) and delete whatever id sits at that position.
            mObjIds.remove(Integer.valueOf(objId));
        }
    }

    /**
     * 开始定位
     *
     * @param options
     * @param promise
     */
    @ReactMethod
    public void startLocation(ReadableMap options, Callback promise) {
        LocationClient locationClient;
        try {
            locationClient = new LocationClient(reactContext.getApplicationContext());
        } catch (Exception e) {
            // the SDK refuses only until the privacy terms are agreed, which XLXMapRegister does at start
            throw new RuntimeException(e);
        }
        // The id is registered before the listener is built so the listener can stamp it onto each
        // event.
        final int objId = sObjs.addObject(locationClient);
        synchronized (mObjIds) {
            mObjIds.add(objId);
        }
        LocationClientOption option = new LocationClientOption();
        MyLocationListener myListener = new MyLocationListener(objId);
        locationClient.registerLocationListener(myListener);

        // These are defaults; the loop below may replace the coordinate type and add a scan span.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系

        // Only the keys coorType and scanSpan are read, and any other key in options is ignored.
        ReadableMapKeySetIterator iterator = options.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (key) {
                case "coorType":
                    option.setCoorType(options.getString("coorType"));
                    break;
                case "scanSpan":
                    option.setScanSpan(options.getInt("scanSpan"));
                    break;
            }
        }

        option.setIsNeedAddress(true);//设置需要地址信息
        option.setIsNeedLocationDescribe(true);//设置需要地址描述
        option.setNeedDeviceDirect(true);//设置需要设备方向结果
        option.setLocationNotify(true);//设置当gps有效时输出GPS结果
        option.setIgnoreKillProcess(true);//设置在stop的时候不杀死定位进程

        option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//设置需要POI结果
        option.SetIgnoreCacheException(false);
        option.setOpenGps(true);//设置开启Gps定位
        option.setIsNeedAltitude(true);//设置定位时需要海拔信息

        // 设置开启自动通知模式
        option.setOpenAutoNotifyMode();
        //自定义设置定位间隔和精度
        option.setOpenAutoNotifyMode(3000, 1, 1);
        locationClient.setLocOption(option);
        // Options are applied before start so the first fix already uses them.
        locationClient.start();
        // The callback receives only the id; fixes arrive afterwards as events, not through this
        // callback.
        promise.invoke(objId);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        /**
         * Ties each event to the client that produced it, since all clients emit under one event
         * name.
         */
        private int clientId = 0;

        public MyLocationListener(int objId) {
            this.clientId = objId;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Every fix is flattened into one map, and JavaScript tells clients apart by its "id"
            // entry.
            WritableMap params = Arguments.createMap();
            params.putInt("id", clientId);
            params.putDouble("latitude", location.getLatitude());    //获取纬度信息
            params.putDouble("longitude", location.getLongitude());    //获取经度信息
            params.putDouble("speed", location.getSpeed());    //获取速度
            params.putDouble("direction", location.getDirection());    //获取设备方向
            params.putDouble("altitude", location.getAltitude());        //获取海拔高度信息
            params.putDouble("radius", location.getRadius());    //获取定位精准度

            params.putString("address", location.getAddrStr());    //获取详细地址信息
            params.putString("countryCode", location.getCountryCode());    //获取国家码
            params.putString("country", location.getCountry());    //获取国家名称
            params.putString("province", location.getProvince());    //获取省份
            params.putString("cityCode", location.getCityCode());    //获取城市编码
            params.putString("city", location.getCity());    //获取城市
            params.putString("district", location.getDistrict());    //获取区县
            params.putString("street", location.getStreet());    //获取街道信息
            params.putString("streetNumber", location.getStreetNumber());    //获取街道码

            params.putString("buildingId", location.getBuildingID());
            params.putString("buildingName", location.getBuildingName());
            // Uses the outer module's reactContext, which is reachable because this is an inner,
            // non-static class.
            sendEvent(reactContext, "ify.onLocationUpdate", params);
        }

        private void sendEvent(ReactContext reactContext,
                               String eventName,
                               WritableMap params) {
            // RCTDeviceEventEmitter delivers the map to the JavaScript listeners subscribed to
            // eventName.
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }
}
