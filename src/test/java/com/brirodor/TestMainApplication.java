package com.brirodor;

import com.brirodor.Engine.Imp.XLXUserImp;
import com.facebook.soloader.SoLoader;
import com.rallalia.ZJBaseUtils.Activity.ZJAppStateHelper;
import com.rallalia.ZJBaseUtils.Net.ReachabilityManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Robolectric uses Test + the manifest's application class, from the same package, in its place.
 * SoLoader.init reads native-library folders that Robolectric leaves null; test mode marks SoLoader
 * as initialised (no native code is loaded). XLXEngineData registers a delegate under the interfaces
 * its own class names, so MainApplication's XLXUserImp is named here again. Robolectric starts a new
 * application for each test in one JVM: the process-wide helpers that register with the application
 * once are reset as a new process has them.
 */
public class TestMainApplication extends MainApplication implements XLXUserImp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        reset(ZJAppStateHelper.class, "lifecycleCallbacks", null);
        reset(ZJAppStateHelper.class, "listeners", new ArrayList<>());
        reset(ZJAppStateHelper.class, "extraCallbacks", new ArrayList<>());
        reset(ZJAppStateHelper.class, "currentActivity", null);
        reset(ZJAppStateHelper.class, "activityCount", 0);
        reset(ReachabilityManager.class, "instance", null);
        super.onCreate();
    }

    private static void reset(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
