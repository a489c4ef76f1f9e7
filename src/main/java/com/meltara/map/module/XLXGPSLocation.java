/*
 * Exposes Baidu location to React Native as the GPSLocation module, with a continuous mode that
 * emits kOnLocationUpdate events and a one-shot mode that settles a promise. Each mode has its own
 * LocationClient, but both register the same listener, so every fix reaches onReceiveLocation.
 * That method drops fixes within 3 metres of the last accepted one unless a one-shot request is
 * pending, settles any pending promise, then emits the event. An optional orientation sensor
 * stores the heading, emits kOnHeadingUpdate and adds the heading to location data as rotate.
 */
package com.meltara.map.module;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.rallalia.ZJBaseUtils.System.ZJSensorManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.meltara.map.XLXMapRegister;
import com.meltara.map.protocol.baidu.BDAbsLocationListener;
import com.meltara.map.utils.XLXGpsUtils;

import java.util.HashMap;
import java.util.Map;

public class XLXGPSLocation extends ReactContextBaseJavaModule implements BDAbsLocationListener.XLXLocationListener {
    private ReactApplicationContext reactContext = null;

    private LocationClient locationClient = null;
    /**
     * Shared by both clients, so a fix from either one runs the same onReceiveLocation.
     */
    private BDAbsLocationListener myLocationListener = new BDAbsLocationListener(this);
    /**
     * Set by startLocation and cleared by stopLocation; it makes a repeated start return early
     * without registering the listener again.
     */
    private boolean locating = false;
    /**
     * Last accepted fix for the distance filter; set to null on each start so the first new fix
     * always passes.
     */
    private LatLng preLocation = null;

    /**
     * Non-null only while a one-shot request is pending; onReceiveLocation uses this to skip the
     * distance filter and to settle the promise.
     */
    private LocationClient onceClientMgr = null;
    private Promise onceLocationPromise = null;
    private String onceCoordType = null;

    public XLXGPSLocation(ReactApplicationContext context) {
        reactContext = context;
    }

    @NonNull
    @Override
    public String getName() {
        return "GPSLocation";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("kOnLocationUpdate", kOnLocationUpdate);
        constants.put("kOnHeadingUpdate", kOnHeadingUpdate);

        constants.put("bd09ll", "bd09ll");
        constants.put("gcj02", "gcj02");
        constants.put("wgs84", "wgs84");

        return constants;
    }

    /**
     * Synchronous bridge call, so JS gets the constants map as a direct return value.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    @Nullable
    public WritableMap constants() {
        return Arguments.makeNativeMap(getConstants());
    }

    // References to event name
    public static final String kOnLocationUpdate = "kOnLocationUpdate";
    public static final String kOnHeadingUpdate = "kOnHeadingUpdate";

    /**
     * With a coordType, "bd09ll" returns the input unchanged and "gcj02" converts it through
     * XLXGpsUtils. Any other string is converted from GPS by the Baidu converter and returned only
     * if both coordinates changed; otherwise control falls through to the default. The default
     * depends on the registered map type and on whether the point lies in China.
     */
    public LatLng changeLocationCoord(double lat, double lng, String coordType) {
        if (coordType != null) {
            if (coordType.equals("bd09ll")) {
                return new LatLng(lat, lng);
            } else if (coordType.equals("gcj02")) {
                double[] gcj02 = XLXGpsUtils.convertToGcj02(lat, lng);
                return new LatLng(gcj02[0], gcj02[1]);
            } else {
                CoordinateConverter converter = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS);
                LatLng sourceLatLng = new LatLng(lat, lng);
                LatLng desLatLng = converter.coord(sourceLatLng).convert();
                // Uses &&, so a result where only one coordinate changed is discarded and the
                // default path below decides.
                if (desLatLng.latitude != lat && desLatLng.longitude != lng) {
                    return desLatLng;
                }
            }
        }
        
        boolean isChina = !XLXGpsUtils.getInstance().isOutOfChina(lat, lng);
        if (XLXMapRegister.getInstance().getMapType() == 0) {
            // Map type 0 inside China: converted from GPS to Baidu coordinates, but the input is
            // returned if either coordinate came back unchanged.
            if (isChina) {
                CoordinateConverter converter = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS);
                LatLng sourceLatLng = new LatLng(lat, lng);
                LatLng desLatLng = converter.coord(sourceLatLng).convert();
                if (desLatLng.latitude == lat || desLatLng.longitude == lng) {
                    return new LatLng(lat, lng);
                }
                return desLatLng;
            } else {
                return new LatLng(lat, lng);
            }
        } else {
            // Other map types convert only points outside China to GCJ-02; points inside China are
            // returned as given.
            if (!isChina) {
                double[] gcj02 = XLXGpsUtils.convertToGcj02(lat, lng);
                return new LatLng(gcj02[0], gcj02[1]);
            }
            return new LatLng(lat, lng);
        }
    }

    private boolean headingEnable = false;
    /**
     * Last heading from the sensor; reset to 0 by stopLocation, so fixes report rotate 0 while no
     * heading is tracked.
     */
    private double headingRotation = 0;

    /**
     * Edits and returns the client's own option object; the bd09ll type means raw fixes arrive in
     * Baidu coordinates before changeLocationCoord runs.
     */
    public LocationClientOption getLocationClientOption(LocationClient mgr) {
        LocationClientOption option = mgr.getLocOption();
        // 设置定位结果的坐标类型为 bd09ll
        option.setCoorType("bd09ll");
        // 定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 可选，是否需要地址信息，默认为不需要，即参数为 false，如果开发者需要获得当前点的地址信息，此处必须为 true
        option.setIsNeedAddress(true);
        // 可选，设置是否需要位置语义化结果，可以在 BDLocation·getLocationDescribe中得到结果，如：“在天安门附近”，默认为false，不开启
        option.setIsNeedLocationDescribe(true);
        // 可选，设置是否需要设备方向结果
        option.setNeedDeviceDirect(true);
        // 可选，定位SDK内部是一个Service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认（建议）不杀死
        option.setIgnoreKillProcess(true);
        // 建议设置true，设置是否需要位置语义化结果，可以在 BDLocation.getLocationDescribe中得到结果，如“天安门附近”。默认值false
        option.setIsNeedLocationDescribe(true);
        // 设置是否需要 POI 结果，可以在 BDLocation.getPoiList中得到结果
        option.setIsNeedLocationPoiList(true);
        // 可选，不忽略缓存异常
        option.SetIgnoreCacheException(false);
        // 设置 GNSS 开关，设置是否打开 GNSS
        option.setOpenGnss(true);
        // 设置是否需要设备高度信息，默认为 false
        option.setIsNeedAltitude(true);
        /**
         * 自动上报定位信息
         * 配置自动回调位置模式同时， 也需要打开上报定位信息开关，
         * 如果不需要上报自动回调的位置信息，则无需进行以下设置。
         */
        // 设置自动回调包含位置信息
        option.setOpenAutoNotifyMode();
        // 设置自动回调位置时间(毫秒)
        // 设置单位：毫秒，此处表示定位结果3000ms返回一次
        // 设置最小更新距离(米)
        // 设置单位：米，表示距离变化超过该数据则返回定位
        option.setOpenAutoNotifyMode(3000, 3, 1);

        return option;
    }

    /**
     * Only GPS, offline and network fix types produce coordinates and address fields with code 0.
     * Any other type is copied into both code and errcode with its description as errmsg, and
     * onReceiveLocation rejects the one-shot promise when it sees errcode.
     */
    public WritableMap getLocationEventData(BDLocation bdLocation, String coordType) {
        WritableMap mapData = Arguments.createMap();
        mapData.putInt("code", 0);
        int locType = bdLocation.getLocType();
        if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeOffLineLocation
                || locType == BDLocation.TypeNetWorkLocation) {
            LatLng location = changeLocationCoord(bdLocation.getLatitude(), bdLocation.getLongitude(), coordType);
            mapData.putDouble("latitude", location.latitude);
            mapData.putDouble("longitude", location.longitude);
            mapData.putDouble("speed", bdLocation.getSpeed());
            mapData.putDouble("direction", bdLocation.getDirection());
            mapData.putDouble("altitude", bdLocation.getAltitude());
            mapData.putDouble("radius", bdLocation.getRadius());
            mapData.putString("address", bdLocation.getAddrStr());
            mapData.putString("countryCode", bdLocation.getCountryCode());
            mapData.putString("country", bdLocation.getCountry());
            mapData.putString("province", bdLocation.getProvince());
            mapData.putString("cityCode", bdLocation.getCityCode());
            mapData.putString("city", bdLocation.getCity());
            mapData.putString("district", bdLocation.getDistrict());
            mapData.putString("street", bdLocation.getStreet());
            mapData.putString("streetNumber", bdLocation.getStreetNumber());
            mapData.putString("buildingId", bdLocation.getBuildingID());
            mapData.putString("buildingName", bdLocation.getBuildingName());
            mapData.putDouble("rotate", headingRotation);
        } else {
            mapData.putInt("code", locType);
            mapData.putInt("errcode", locType);
            mapData.putString("errmsg", bdLocation.getLocTypeDescription());
        }
        return mapData;
    }

    /**
     * Lazily creates and caches the continuous client, setting its options once; returns null if
     * construction throws, and then startLocation reports 0.
     */
    LocationClient locationManager() {
        if (locationClient != null) {
            return locationClient;
        }

        try {
            locationClient = new LocationClient(reactContext.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        locationClient.setLocOption(getLocationClientOption(locationClient));
        return locationClient;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        LatLng newLocation = new LatLng(location.getLatitude(), location.getLongitude());
        // Skipped while a one-shot client exists, so a one-shot request still gets a fix close to
        // the previous one.
        if (preLocation != null && onceClientMgr == null) {
            double distance = DistanceUtil.getDistance(preLocation, newLocation);
            if (distance < 3) {
                return;
            }
        }
        preLocation = newLocation;

        // The pending promise is settled before the event is emitted; stopOnceLocation then clears
        // the one-shot state, so later fixes go through the distance filter again.
        if (onceLocationPromise != null && onceClientMgr != null) {
            ReadableMap mapData = getLocationEventData(location, onceCoordType);
            if (mapData.hasKey("errcode")) {
                onceLocationPromise.reject(String.valueOf(mapData.getInt("errcode")), mapData.getString("errmsg"));
            } else {
                onceLocationPromise.resolve(mapData);
            }
            stopOnceLocation();
        }

        if (reactContext == null) {
            return;
        }
        // Event data always uses the default coordinate choice (null coordType), even when the
        // same fix also settled a one-shot promise.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(kOnLocationUpdate, getLocationEventData(location,null));
    }

    /**
     * Rejects with -1 when there is no context, -2 when neither fine nor coarse location
     * permission is granted, and -3 when the client cannot be created. A call made while another
     * is pending replaces the stored promise and coordType.
     */
    @ReactMethod
    public void requestOnceLocation(ReadableMap params, Promise promise) {
        if (promise == null) {
            return;
        }

        if (reactContext == null) {
            promise.reject("-1", "上下文为空");
            return;
        }

        if (ContextCompat.checkSelfPermission(reactContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(reactContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            promise.reject("-2", "无权限");
            return;
        }

        preLocation = null;
        if (onceClientMgr == null) {
            try {
                onceClientMgr = new LocationClient(reactContext.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
                promise.reject("-3", "初始化失败");
                return;
            }
        }
        if (params != null && params.hasKey("coordType")) {
            onceCoordType = params.getString("coordType");
        } else {
            onceCoordType = null;
        }
        onceLocationPromise = promise;
        // Options are reapplied and the listener is registered again on every call, including when
        // an existing one-shot client is reused.
        onceClientMgr.setLocOption(getLocationClientOption(onceClientMgr));
        onceClientMgr.registerLocationListener(myLocationListener);
        onceClientMgr.start();
    }

    /**
     * Stores each heading for later location events and emits it to JS at once as
     * kOnHeadingUpdate.
     */
    ZJSensorManager.SensorOrientionListener sensorListener = new ZJSensorManager.SensorOrientionListener() {
        @Override
        public void onOrientationChanged(double rotation) {
            headingRotation = rotation;

            if (reactContext == null) {
                return;
            }

            WritableMap mapData = Arguments.createMap();
            mapData.putDouble("rotate", headingRotation);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(kOnHeadingUpdate, mapData);
        }

    };

    /**
     * The callback gets this module's hashCode on success or when already running, and 0 when no
     * client could be created.
     */
    @ReactMethod
    public void startLocation(ReadableMap params, Callback callback) {
        preLocation = null;
        if (locating) {
            callback.invoke(this.hashCode());
            return;
        }

        if (locationManager() == null) {
            callback.invoke(0);
            return;
        }
        locating = true;
        locationManager().registerLocationListener(myLocationListener);

        // Only the presence of headingEnable is checked, so the sensor starts even if its value is
        // false.
        if (params != null && params.hasKey("headingEnable")) {
            ZJSensorManager.getInstance().setContext(reactContext.getApplicationContext());
            ZJSensorManager.getInstance().startOrientation(5.0, 10, sensorListener);
        }

        locationManager().start();
        callback.invoke(this.hashCode());
    }

    /**
     * The index argument is not used; the sensor is stopped and the heading reset only when the
     * continuous client was created at some point.
     */
    @ReactMethod
    public void stopLocation(int index) {
        locating = false;
        if (locationClient != null) {
            ZJSensorManager.getInstance().stopOrientation();

            // 如果只是暂停定位，可以使用 Stop 方法，下次定位时调用 start，而无需重新设置定位参数。

            locationClient.unRegisterLocationListener(myLocationListener);
            locationClient.stop();

            headingRotation = 0;
        }
    }

    /**
     * Clears the pending promise without settling it and discards the one-shot client, so the next
     * request builds a new one.
     */
    @ReactMethod
    public void stopOnceLocation() {
        onceLocationPromise = null;
        onceCoordType = null;
        if (onceClientMgr != null) {
            onceClientMgr.unRegisterLocationListener(myLocationListener);
            onceClientMgr.stop();
        }
        onceClientMgr = null;
    }

    @ReactMethod
    public void addListener(String eventName) {
        // Keep: Required for RN built in Event Emitter Calls.
    }

    @ReactMethod
    public void removeListeners(double count) {
        // Keep: Required for RN built in Event Emitter Calls.
    }
}
