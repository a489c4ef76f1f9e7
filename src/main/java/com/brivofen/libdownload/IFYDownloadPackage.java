/*
 * Registers the download and file native modules with React Native and supplies no view managers.
 */
package com.brivofen.libdownload;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class IFYDownloadPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new IFYDownloadModule(reactContext));
        modules.add(new IFYFileModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list, because neither module renders a native view.
        return new ArrayList<ViewManager>();
    }
}
