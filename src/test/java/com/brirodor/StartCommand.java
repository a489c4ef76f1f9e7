package com.brirodor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirodor.testing.ReactTestHost;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The start command (README): starts the program under Robolectric and plays the JavaScript side's
 * part. Calls come in the system property "calls", `;`-separated, each `Name.member [JSON args]`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {
    private final Map<String, NativeModule> modules = new HashMap<>();
    private final Map<String, ViewManager> managers = new HashMap<>();
    private final Map<String, View> views = new HashMap<>();
    private ThemedReactContext themed;

    @Test
    public void run() throws Exception {
        ReactTestHost.listener = call -> System.out.println("JS <- " + call);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity activity = controller.get();
        Method delegate = com.facebook.react.ReactActivity.class.getDeclaredMethod("getReactActivityDelegate");
        delegate.setAccessible(true);
        Method options = ReactActivityDelegate.class.getDeclaredMethod("getLaunchOptions");
        options.setAccessible(true);
        Bundle launch = (Bundle) options.invoke(delegate.invoke(activity));
        System.out.println("launch options: " + launch);

        ReactApplicationContext context = ReactTestHost.context();
        themed = ReactTestHost.themed(context, activity);
        Method packages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        packages.setAccessible(true);
        ReactNativeHost host = MainApplication.getInstance().getReactNativeHost();
        for (ReactPackage pkg : (List<ReactPackage>) packages.invoke(host)) {
            try {
                for (NativeModule module : pkg.createNativeModules(context)) {
                    modules.put(module.getName(), module);
                }
                for (ViewManager manager : pkg.createViewManagers(context)) {
                    managers.put(manager.getName(), manager);
                }
            } catch (Throwable e) {
                System.out.println(pkg.getClass().getName() + " can't be created here: " + e);
            }
        }
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.trim().isEmpty()) {
                run(call.trim(), activity);
            }
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private void run(String call, Activity activity) throws Exception {
        int space = call.indexOf(' ');
        String target = space < 0 ? call : call.substring(0, space);
        JSONArray args = new JSONArray(space < 0 ? "[]" : call.substring(space + 1).trim());
        String name = target.substring(0, target.lastIndexOf('.'));
        String member = target.substring(target.lastIndexOf('.') + 1);
        System.out.println("JS -> " + call);
        if (modules.containsKey(name)) {
            callModule(modules.get(name), member, args);
        } else if (managers.containsKey(name)) {
            callView(managers.get(name), name, member, args, activity);
        } else {
            System.out.println("no native module or view manager named " + name);
        }
    }

    private void callModule(NativeModule module, String member, JSONArray args) throws Exception {
        for (Method method : module.getClass().getMethods()) {
            ReactMethod annotation = method.getAnnotation(ReactMethod.class);
            if (annotation == null || !method.getName().equals(member)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            ReactTestHost.TestPromise promise = null;
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Promise.class) {
                    values[i] = promise = ReactTestHost.promise();
                } else if (types[i] == Callback.class) {
                    values[i] = (Callback) result -> System.out.println("callback: " + java.util.Arrays.deepToString(result));
                } else {
                    values[i] = convert(args.opt(next++), types[i]);
                }
            }
            Object result = method.invoke(module, values);
            if (annotation.isBlockingSynchronousMethod()) {
                System.out.println("returns: " + result);
            }
            if (promise != null) {
                System.out.println("promise: " + promise.await());
            }
            return;
        }
        System.out.println("no method " + member + " on " + module.getName());
    }

    private void callView(ViewManager manager, String name, String member, JSONArray args, Activity activity) {
        View view = views.get(name);
        if (view == null) {
            view = manager.createView(views.size() + 1, themed, null, null, null);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            views.put(name, view);
        }
        Map<String, Integer> commands = manager.getCommandsMap();
        JavaOnlyArray list = (JavaOnlyArray) convert(args, ReadableArray.class);
        if (commands != null && commands.containsKey(member)) {
            manager.receiveCommand(view, commands.get(member), list);
        } else if (manager.getNativeProps().containsKey(member)) {
            manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(member, list.size() > 0 ? convert(args.opt(0), Object.class) : null)));
        } else {
            manager.receiveCommand(view, member, list);
        }
    }

    /** A JSON value as React Native hands it to Java. */
    private static Object convert(Object json, Class<?> type) {
        if (json == null || json == JSONObject.NULL) {
            return type == boolean.class ? false : type.isPrimitive() ? 0 : null;
        }
        if (json instanceof JSONObject) {
            JavaOnlyMap map = new JavaOnlyMap();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = convert(((JSONObject) json).opt(key), Object.class);
                putAny(map, key, value);
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JavaOnlyArray array = new JavaOnlyArray();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                Object value = convert(((JSONArray) json).opt(i), Object.class);
                if (value instanceof ReadableMap) {
                    array.pushMap((ReadableMap) value);
                } else if (value instanceof ReadableArray) {
                    array.pushArray((ReadableArray) value);
                } else if (value instanceof Number) {
                    array.pushDouble(((Number) value).doubleValue());
                } else if (value instanceof Boolean) {
                    array.pushBoolean((Boolean) value);
                } else if (value == null) {
                    array.pushNull();
                } else {
                    array.pushString(value.toString());
                }
            }
            return array;
        }
        if (json instanceof Number) {
            Number n = (Number) json;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == long.class || type == Long.class) return n.longValue();
            return n.doubleValue();
        }
        return json;
    }

    private static void putAny(JavaOnlyMap map, String key, Object value) {
        if (value instanceof ReadableMap) {
            map.putMap(key, (ReadableMap) value);
        } else if (value instanceof ReadableArray) {
            map.putArray(key, (ReadableArray) value);
        } else if (value instanceof Number) {
            map.putDouble(key, ((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            map.putBoolean(key, (Boolean) value);
        } else if (value == null) {
            map.putNull(key);
        } else {
            map.putString(key, value.toString());
        }
    }
}
