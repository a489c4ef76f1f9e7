/*
 * Lists the engine's native modules for React Native; each createNativeModules call builds a fresh
 * instance of every module, and the package offers no view managers.
 */
package com.brirodor.Engine.RN;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.brirodor.Engine.API.XLXAlbum;
import com.brirodor.Engine.API.XLXFile;
import com.brirodor.Engine.API.XLXNet;
import com.brirodor.Engine.API.XLXScreenshot;
import com.brirodor.Engine.API.XLXStorage;
import com.brirodor.Engine.API.XLXSystem;
import com.brirodor.Engine.API.XLXSystemPermissions;
import com.brirodor.Engine.API.XLXUploadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The engine's React package: module "XLXEngine" and the engine API modules JS calls directly.
 */
public class XLXRNEngineManagerPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // A mutable ArrayList, so the caller may still add to the returned list; the engine
        // manager comes first, followed by the API modules.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new XLXRNEngineManager(reactContext));
        modules.add(new XLXNet());
        modules.add(new XLXFile());
        modules.add(new XLXStorage());
        modules.add(new XLXSystem());
        modules.add(new XLXSystemPermissions());
        modules.add(new XLXAlbum());
        // Besides the engine manager, only the screenshot and upload modules take the React
        // context in their constructors.
        modules.add(new XLXScreenshot(reactContext));
        modules.add(new XLXUploadManager(reactContext));
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // An immutable empty list, since these modules expose no native views.
        return Collections.emptyList();
    }
}
