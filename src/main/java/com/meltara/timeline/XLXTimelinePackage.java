package com.meltara.timeline;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meltara.timeline.manager.XLXTimlineViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers no native modules; the timeline is exposed only as a view.
 */
public class XLXTimelinePackage implements ReactPackage {
    /**
     * @param reactContext react application context that can be used to create modules
     * @return list of native modules to register with the newly created catalyst instance
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    /**
     * @param reactContext
     * @return a list of view managers that should be registered with {@link UIManagerModule}
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A new view manager is built on each call and gets the application context.
        List<ViewManager> views = new ArrayList<>();
        views.add(new XLXTimlineViewManager(reactContext));
        return views;
    }
}
