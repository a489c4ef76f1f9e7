/*
 * Registers the Baidu map native modules and view managers with React Native, and initializes the
 * Baidu map SDK before any view manager exists. createNativeModules wraps the given context in
 * four modules. createViewManagers first runs init, which prepares a Looper on the calling thread
 * if needed and then initializes the SDK with the application context, before returning the map
 * and panorama view managers.
 */
package com.brivofen.baidu_map;

import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.brivofen.baidu_map.module.IFYBaiduMapViewModule;
import com.brivofen.baidu_map.module.IFYGpsLocationModule;
import com.brivofen.baidu_map.module.IFYGpsUtilModule;
import com.brivofen.baidu_map.module.IFYOpenPageModule;
import com.brivofen.baidu_map.view_manager.IFYBaiduMapViewManager;
import com.brivofen.baidu_map.view_manager.IFYBaiduPanoramaViewManager;

import java.util.ArrayList;
import java.util.List;

public class IFYBaiduMapPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new IFYBaiduMapViewModule(reactContext));
        modules.add(new IFYGpsLocationModule(reactContext));
        modules.add(new IFYGpsUtilModule(reactContext));
        modules.add(new IFYOpenPageModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        init(reactContext);
        List<ViewManager> modules = new ArrayList<>();
        modules.add(new IFYBaiduMapViewManager(reactContext));
        modules.add(new IFYBaiduPanoramaViewManager(reactContext));
        return modules;
    }

    protected void init(ReactApplicationContext context){
        // Looper.prepare is only called when the thread has no Looper yet, because preparing a
        // second Looper on the same thread throws.
        if(Looper.myLooper()==null)
            Looper.prepare();
        SDKInitializer.initialize(context.getApplicationContext());
    }
}
