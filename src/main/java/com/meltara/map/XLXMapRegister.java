package com.meltara.map;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide map settings: the provider chosen (XLXMapType), the Baidu SDK's start, and the live map
 * views by id (getLatLng2Screen finds a view here by its map id).
 */
public class XLXMapRegister {
    private static XLXMapRegister instance = null;

    public String cngNormalTileUrl = null;
    public String cngSatelliteTileUrl = null;
    public String language = null;
    public String mapKey = null;
    public String privacyTag = null;
    public boolean initialized = false;
    /** 0 once the map SDK started; negative until then, so the app retries when the network returns. */
    public int permissionState = -1;

    private int mapType = 0;
    private String channel = null;
    private Context context = null;
    private final Map<String, Object> extras = new HashMap<>();

    public static synchronized XLXMapRegister getInstance() {
        if (instance == null) {
            instance = new XLXMapRegister();
        }
        return instance;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Context getContext() {
        return context;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void removeExtra(String key) {
        extras.remove(key);
    }

    public void initMap(Context context) {
        this.context = context.getApplicationContext();
        initBaiduMap(context);
    }

    /**
     * Called once the user accepted the privacy agreement: the map and location SDKs get that
     * consent, then the map SDK starts with the configured key.
     */
    public void initBaiduMap(Context context) {
        try {
            SDKInitializer.setAgreePrivacy(context.getApplicationContext(), true);
            LocationClient.setAgreePrivacy(true);
            if (mapKey != null && mapKey.length() > 0) {
                SDKInitializer.setApiKey(mapKey);
            }
            SDKInitializer.initialize(context.getApplicationContext());
            initialized = true;
            permissionState = 0;
        } catch (Exception e) {
            e.printStackTrace();
            permissionState = -1;
        }
    }
}
