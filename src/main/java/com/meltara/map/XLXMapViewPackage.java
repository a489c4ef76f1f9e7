/*
 * Hands React Native the map's three native modules and three view managers, each built anew with
 * the React context on every call.
 */
package com.meltara.map;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meltara.map.manager.XLXBaiduPanoramaViewManager;
import com.meltara.map.manager.XLXMapNavViewManager;
import com.meltara.map.manager.XLXMapViewManager;
import com.meltara.map.module.XLXGPSLocation;
import com.meltara.map.module.XLXMapPOISearch;
import com.meltara.map.module.XLXMapTool;

import java.util.Arrays;
import java.util.List;

/** The map modules (MapTool, GPSLocation, MapPOISearch) and views (XLXMapView, XLXMapNavView, MapPanoView). */
public class XLXMapViewPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so a caller cannot add or remove modules from it.
        return Arrays.<NativeModule>asList(new XLXMapTool(reactContext), new XLXGPSLocation(reactContext), new XLXMapPOISearch(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // Every view manager receives the React context; the list holds them in the order they are
        // written here.
        return Arrays.<ViewManager>asList(new XLXMapViewManager(reactContext), new XLXMapNavViewManager(reactContext), new XLXBaiduPanoramaViewManager(reactContext));
    }
}
