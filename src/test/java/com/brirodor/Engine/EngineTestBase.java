/*
 * Before each test, builds the engine's native modules and exposes them to subclasses in a map
 * keyed by each module's getName(), with the engine module cast out of it. request() calls the
 * engine's string-argument entry point and waits for the promise to settle. data() reads the
 * "data" entry of a resolved reply.
 */
package com.brirodor.Engine;

import com.brirodor.Engine.RN.XLXRNEngineManager;
import com.brirodor.Engine.RN.XLXRNEngineManagerPackage;
import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's modules as the app makes them: from XLXRNEngineManagerPackage on a React context,
 * with user storage ready as MainApplication leaves it.
 */
public abstract class EngineTestBase {
    protected ReactApplicationContext context;
    protected final Map<String, NativeModule> modules = new HashMap<>();
    protected XLXRNEngineManager engine;

    @Before
    public void createModules() {
        ZJUserStorage.getInstance().init(RuntimeEnvironment.getApplication());
        context = ReactTestHost.context();
        for (NativeModule module : new XLXRNEngineManagerPackage().createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
        // Null if the package made no module named "XLXEngine"; request() would then throw
        // NullPointerException.
        engine = (XLXRNEngineManager) modules.get("XLXEngine");
    }

    /** XLXEngine.requestMethod2(name, json) as JS calls it, settled. */
    protected ReactTestHost.TestPromise request(String method, String json) {
        ReactTestHost.TestPromise promise = ReactTestHost.promise();
        engine.requestMethod2(method, json, promise);
        return promise.await();
    }

    protected static Object data(ReactTestHost.TestPromise promise) {
        // Needs a resolved promise whose value is a JavaOnlyMap; a null or other value fails with
        // NullPointerException or ClassCastException.
        return ((JavaOnlyMap) promise.value).toHashMap().get("data");
    }
}
