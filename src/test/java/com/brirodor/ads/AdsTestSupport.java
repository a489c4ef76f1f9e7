/*
 * Puts the app's ad code back into the state of a fresh start before each Robolectric test, and
 * gives the tests small helpers for config maps, engine events and image files. reset clears the
 * ad managers' and splash dialogs' static fields by reflection and empties the shared screen-time
 * map. It then initialises storage and the file manager with the test application, sets the
 * project id and the agreement flag, and builds a React context with an engine manager on it. The
 * private field, set and get helpers turn any reflection failure into an AssertionError, so a
 * renamed field fails the test at once.
 */
package com.brirodor.ads;

import android.app.Activity;
import android.app.Application;

import com.brirodor.AppData;
import com.brirodor.Engine.RN.XLXRNEngineManager;
import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.rallalia.ZJBaseUtils.Activity.ZJAppStateHelper;
import com.rallalia.ZJBaseUtils.File.ZJFileManager;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;

import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Fresh ad singletons, storage and files for each test, as a new app start has them. */
public final class AdsTestSupport {
    private AdsTestSupport() {
    }

    /**
     * Returns the React context that tests hand to modules and view managers; agreementConfirmed
     * is stored under kConfirmAgreement, so a test can run with or without the user agreement.
     */
    public static ReactApplicationContext reset(boolean agreementConfirmed) {
        Application app = RuntimeEnvironment.getApplication();
        // Class names are given as strings so that one set of reflection helpers reaches classes
        // in several packages; each of these singletons is left holding no instance from an
        // earlier test.
        for (String name : new String[]{"com.brirodor.ads.XLXAdsManager", "com.brirodor.ads.Default.XLXDefaultAdManager",
                "com.brirodor.SplashScreen.XLXAdsManager", "com.brirodor.AppData"}) {
            set(name, "instance", null);
        }
        set("com.torbetra.zhianxing.ads.XLXCalretraAdManager", "mInstance", null);
        set("com.brirodor.ads.XLXAdModule", "mSplashDialog", null);
        set("com.brirodor.SplashScreen.SplashScreen", "splashDialog", null);
        set("com.rallalia.ZJBaseUtils.File.ZJFileManager", "appContext", null);
        set("com.rallalia.ZJBaseUtils.File.ZJFileManager", "filesDirPath", "");
        ((Map) get("com.brirodor.ads.Default.XLXDefaultAdInfo", "gScreenTimeDic")).clear();
        // Storage and the file manager are set up with this test's application only after their
        // static fields were cleared above; the writes below go into this fresh storage.
        ZJUserStorage.getInstance().init(app);
        ZJFileManager.init(app, null, null, null);
        // XLXAdModuleTest sets the project id to other and then finds isAdEnabled false, so ads
        // stay on only while this value is in place.
        AppData.getInstance().appProjectId = "zax";
        ZJUserStorage.getInstance().putBoolean2("kConfirmAgreement", agreementConfirmed);
        // Until a test sets an activity, none is current.
        setCurrentActivity(null);
        ReactApplicationContext context = ReactTestHost.context();
        // The engine manager is built on the same context that is returned; its reference is not
        // kept here.
        new XLXRNEngineManager(context);
        return context;
    }

    /** Ad config as JavaScript sends it: numbers arrive as doubles. */
    public static JavaOnlyMap config(Object... keysAndValues) {
        JavaOnlyMap map = new JavaOnlyMap();
        // Arguments alternate key and value, so an even count is expected: config("a", 20, "b",
        // "0,0,100") puts a as 20.0 and b as a string. An Integer becomes a double, and any other
        // value is cast to String.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof Integer) {
                map.putDouble((String) keysAndValues[i], (Integer) value);
            } else {
                map.putString((String) keysAndValues[i], (String) value);
            }
        }
        return map;
    }

    /** The engine events (kSendJSEventMethod) sent for one method, e.g. "XLXUser.queueMsg". */
    public static List<ReadableMap> engineEvents(String method) {
        List<ReadableMap> out = new ArrayList<>();
        // Keeps only the events whose method field equals the given name, in the order the host
        // recorded them, so get(0) is the earliest.
        for (Object event : ReactTestHost.deviceEvents("kSendJSEventMethod")) {
            if (method.equals(((ReadableMap) event).getString("method"))) {
                out.add((ReadableMap) event);
            }
        }
        return out;
    }

    /** A small image file where a cached ad image is looked for. */
    public static void writeImage(String path) throws IOException {
        // Creates missing parent folders first, because the cached path may point into a folder
        // that no code has made yet.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A 4 by 4 ARGB bitmap compressed as PNG gives a real, decodable image file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void setCurrentActivity(Activity activity) {
        try {
            // The method is called with a null receiver, so it must be static; reset passes null
            // to mean no current activity.
            Method m = ZJAppStateHelper.class.getDeclaredMethod("setCurrentActivity", Activity.class);
            m.setAccessible(true);
            m.invoke(null, activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Finds only a field declared on that exact class, not an inherited one; set and get pass a
     * null target, so only static fields are used.
     */
    private static Field field(String className, String name) throws ReflectiveOperationException {
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void set(String className, String name, Object value) {
        try {
            field(className, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object get(String className, String name) {
        try {
            return field(className, name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
