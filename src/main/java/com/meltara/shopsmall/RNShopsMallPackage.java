/*
 * Registers the shop mall bridge with React Native. The native module RNShopMall takes
 * configuration and login calls from JavaScript, and the view manager RNShopMallViewManager
 * provides the web view component.
 */
package com.meltara.shopsmall;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meltara.shopsmall.manager.RNShopMallViewManager;
import com.meltara.shopsmall.module.RNShopMall;

import java.util.ArrayList;
import java.util.List;

public class RNShopsMallPackage implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // A new module instance is built for each React context passed in.
        List<NativeModule> modules = new ArrayList<NativeModule>();
        modules.add(new RNShopMall(reactContext));
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<ViewManager>();
        managers.add(new RNShopMallViewManager(reactContext));
        return managers;
    }
}
