/*
 * Runs the app's main activity under Robolectric and plays the JavaScript side from the command
 * line. It prints the launch options, then creates the native modules and view managers of each
 * package the React host lists. Each call in the "calls" property either invokes an annotated
 * module method with converted JSON arguments, or creates a view for a manager and sends it a
 * command or property. Packages that fail to create stay pending and are retried when a name is
 * not found. Results, promises and callbacks are printed, not asserted.
 */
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
import com.facebook.react.TurboReactPackage;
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
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.facebook.react.uimanager.ViewManagerResolver;
import com.facebook.react.modules.core.ReactChoreographer;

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
    /**
     * Modules are keyed by getName(); a later module with the same name replaces the earlier one.
     */
    private final Map<String, NativeModule> modules = new HashMap<>();
    private final Map<String, ViewManager> managers = new HashMap<>();
    private final Map<String, View> views = new HashMap<>();
    /**
     * Packages not yet created; load() removes each one that succeeds.
     */
    private final List<ReactPackage> pending = new java.util.ArrayList<>();
    private ThemedReactContext themed;
    private NativeViewHierarchyManager hierarchy;

    @Test
    public void run() throws Exception {
        ReactTestHost.listener = call -> System.out.println("JS <- " + call);
        // Built step by step to the resumed state, without the visible step that setup() would
        // add.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity activity = controller.get();
        java.lang.reflect.Field delegate = com.facebook.react.ReactActivity.class.getDeclaredField("mDelegate");
        delegate.setAccessible(true);
        Method options = ReactActivityDelegate.class.getDeclaredMethod("getLaunchOptions");
        options.setAccessible(true);
        Bundle launch = (Bundle) options.invoke(delegate.get(activity));
        System.out.println("launch options: " + launch);

        ReactApplicationContext context = ReactTestHost.context();
        themed = ReactTestHost.themed(context, activity);
        Method packages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        packages.setAccessible(true);
        ReactNativeHost host = MainApplication.getInstance().getReactNativeHost();
        // getPackages is not public, so reflection reads the package list the host gives React;
        // the unchecked cast assumes a List of ReactPackage.
        pending.addAll((List<ReactPackage>) packages.invoke(host));
        // Initialised on a resumed host, NativeAnimatedModule asks for a new frame at every frame, as on
        // a device: frames run here only when the clock is moved, so that idling the main looper ends.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Modules and managers must exist before hierarchy() builds its registry and UI manager
        // from them.
        load(context);
        hierarchy();
        // With no property the split gives one empty string, which the trim check skips.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.trim().isEmpty()) {
                try {
                    run(call.trim(), activity, context);
                } catch (Throwable e) {
                    // Reflective calls wrap the method's own exception, so its cause is printed;
                    // one failing call does not stop the ones after it.
                    Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                    System.out.println("failed: " + cause);
                }
            }
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Creates the modules and view managers of the packages not yet created. A package that can't be
     * created yet (the map SDK before the user agreement) is tried again when a name is not found.
     */
    private void load(ReactApplicationContext context) {
        // An explicit iterator lets a package be removed while looping.
        for (java.util.Iterator<ReactPackage> it = pending.iterator(); it.hasNext(); ) {
            ReactPackage pkg = it.next();
            try {
                // Turbo packages create modules one name at a time. A module that fails is printed
                // and skipped, while the package's other modules and its view managers still load.
                if (pkg instanceof TurboReactPackage) {
                    TurboReactPackage turbo = (TurboReactPackage) pkg;
                    for (String name : turbo.getReactModuleInfoProvider().getReactModuleInfos().keySet()) {
                        try {
                            NativeModule module = turbo.getModule(name, context);
                            if (module != null) {
                                modules.put(module.getName(), module);
                                module.initialize();
                            }
                        } catch (Throwable e) {
                            System.out.println("module " + name + " can't be created or initialised here: " + e);
                        }
                    }
                } else {
                    for (NativeModule module : pkg.createNativeModules(context)) {
                        modules.put(module.getName(), module);
                        module.initialize();
                    }
                }
                // A throw here or from createNativeModules leaves the package pending. Modules
                // already put in the map stay there and are created and initialised again on the
                // retry.
                for (ViewManager manager : pkg.createViewManagers(context)) {
                    managers.put(manager.getName(), manager);
                }
                it.remove();
            } catch (Throwable e) {
                System.out.println(pkg.getClass().getName() + " can't be created yet: " + e);
            }
        }
    }

    private void run(String call, Activity activity, ReactApplicationContext context) throws Exception {
        // Example: XLXNet.getNetType ["a"] gives target XLXNet.getNetType, args ["a"], name XLXNet
        // and member getNetType. With no space, args is empty.
        int space = call.indexOf(' ');
        String target = space < 0 ? call : call.substring(0, space);
        // The text after the space must be a JSON array; anything else throws JSONException, which
        // the caller prints.
        JSONArray args = new JSONArray(space < 0 ? "[]" : call.substring(space + 1).trim());
        // A target with no dot throws StringIndexOutOfBoundsException, which the caller prints as
        // a failed call.
        String name = target.substring(0, target.lastIndexOf('.'));
        String member = target.substring(target.lastIndexOf('.') + 1);
        System.out.println("JS -> " + call);
        // An unknown name triggers another attempt at the pending packages, for those that could
        // not be created earlier.
        if (!modules.containsKey(name) && !managers.containsKey(name)) {
            load(context);
        }
        // When a module and a view manager share a name, the module gets the call only if it has
        // an annotated method with that member name. Otherwise the call goes to the view.
        if (modules.containsKey(name) && (!managers.containsKey(name) || hasMethod(modules.get(name), member))) {
            callModule(modules.get(name), member, args);
        } else if (managers.containsKey(name)) {
            callView(managers.get(name), name, member, args, activity);
        } else {
            System.out.println("no native module or view manager named " + name);
        }
    }

    private static boolean hasMethod(NativeModule module, String member) {
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(member) && method.isAnnotationPresent(ReactMethod.class)) {
                return true;
            }
        }
        return false;
    }

    private void callModule(NativeModule module, String member, JSONArray args) throws Exception {
        // Takes whichever matching method getMethods() lists first; Java does not fix the order of
        // overloads.
        for (Method method : module.getClass().getMethods()) {
            ReactMethod annotation = method.getAnnotation(ReactMethod.class);
            if (annotation == null || !method.getName().equals(member)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            ReactTestHost.TestPromise promise = null;
            // next counts only the JSON-fed parameters, so Promise and Callback slots use no
            // argument. For (String, Promise) with args ["x"], "x" fills the first slot.
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Promise.class) {
                    values[i] = promise = ReactTestHost.promise();
                } else if (types[i] == Callback.class) {
                    values[i] = (Callback) result -> System.out.println("callback: " + java.util.Arrays.deepToString(result));
                } else {
                    // opt gives null past the end of the array, so missing arguments become null,
                    // false or 0 by type.
                    values[i] = convert(args.opt(next++), types[i]);
                }
            }
            Object result = method.invoke(module, values);
            // Only synchronous methods return their result directly, so only they print it; maps
            // are printed through toHashMap().
            if (annotation.isBlockingSynchronousMethod()) {
                System.out.println("returns: " + (result instanceof ReadableMap ? ((ReadableMap) result).toHashMap() : result));
            }
            if (promise != null) {
                // Waits for the promise, so an async method settles before the next call runs.
                System.out.println("promise: " + promise.await());
            }
            return;
        }
        System.out.println("no method " + member + " on " + module.getName());
    }

    private void callView(ViewManager manager, String name, String member, JSONArray args, Activity activity) {
        View view = views.get(name);
        if (view == null) {
            // Tags count up from 1, one view per manager name, so the first view created gets tag
            // 1.
            int tag = views.size() + 1;
            hierarchy().createView(themed, tag, name, null);
            // The view is added to the activity's content and laid out at full size.
            view = hierarchy.resolveView(tag);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            views.put(name, view);
            System.out.println("view " + name + " has reactTag " + tag);
        }
        Map<String, Integer> commands = manager.getCommandsMap();
        // All JSON arguments go to the manager as one ReadableArray.
        ReadableArray list = (ReadableArray) convert(args, ReadableArray.class);
        // A member in the commands map is sent by its int id. A native prop is set from the first
        // argument, or to null when there is none. Anything else is sent as a string command.
        if (commands != null && commands.containsKey(member)) {
            manager.receiveCommand(view, commands.get(member), list);
        } else if (manager.getNativeProps().containsKey(member)) {
            manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(member, list.size() > 0 ? convert(args.opt(0), Object.class) : null)));
        } else {
            manager.receiveCommand(view, member, list);
        }
    }

    /**
     * React Native's view registry for the views made here, and a UI manager whose UI blocks (the
     * modules that address a view by its reactTag) run at once on it.
     */
    private NativeViewHierarchyManager hierarchy() {
        // Built once, on first use. The registry looks managers up in the live map, but the UI
        // manager receives only the managers present at that moment.
        if (hierarchy == null) {
            List<ViewManager> all = new java.util.ArrayList<>(managers.values());
            hierarchy = new NativeViewHierarchyManager(new ViewManagerRegistry(new ViewManagerResolver() {
                @Override
                public ViewManager getViewManager(String name) {
                    return managers.get(name);
                }

                @Override
                public java.util.Collection<String> getViewManagerNames() {
                    return managers.keySet();
                }
            }));
            ReactChoreographer.initialize();
            // Stored under UIManagerModule.class in the test host's module table, so lookups of
            // that module through the host return this one.
            ReactTestHost.nativeModules.put(UIManagerModule.class, new UIManagerModule(themed.getReactApplicationContext(), all, 0) {
                @Override
                public void addUIBlock(UIBlock block) {
                    // UI blocks run at once on the calling thread instead of waiting for a frame.
                    block.execute(hierarchy);
                }

                @Override
                public void onHostResume() {
                }
            });
        }
        return hierarchy;
    }

    /** A JSON value as React Native hands it to Java. */
    private static Object convert(Object json, Class<?> type) {
        // Null or JSON null becomes false for boolean, 0 for other primitives and null for any
        // other type.
        if (json == null || json == JSONObject.NULL) {
            return type == boolean.class ? false : type.isPrimitive() ? 0 : null;
        }
        // Objects become NestedMap and arrays NestedArray. Their values are converted recursively
        // with no target type, so nested numbers end up as doubles.
        if (json instanceof JSONObject) {
            JavaOnlyMap map = new NestedMap();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = convert(((JSONObject) json).opt(key), Object.class);
                putAny(map, key, value);
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JavaOnlyArray array = new NestedArray();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                Object value = convert(((JSONArray) json).opt(i), Object.class);
                if (value instanceof ReadableMap) {
                    array.pushMap((ReadableMap) value);
                } else if (value instanceof ReadableArray) {
                    array.pushArray((ReadableArray) value);
                } else if (value instanceof Number) {
                    // Every number inside an array or map is stored as a double, so 3 becomes 3.0.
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
        // A top-level number takes the parameter's type: 2.7 for an int parameter becomes 2
        // through intValue(), and any other type gets a double.
        if (json instanceof Number) {
            Number n = (Number) json;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == long.class || type == Long.class) return n.longValue();
            return n.doubleValue();
        }
        return json;
    }

    /** Converts nested maps and arrays to HashMap / ArrayList all the way down, as ReadableNativeMap does. */
    private static class NestedMap extends JavaOnlyMap {
        @Override
        public HashMap<String, Object> toHashMap() {
            // Each value passes through plain(), and nested NestedMap or NestedArray values do the
            // same in turn, so the whole tree comes out as HashMap and ArrayList.
            HashMap<String, Object> map = super.toHashMap();
            map.replaceAll((key, value) -> plain(value));
            return map;
        }
    }

    /** Converts nested maps and arrays to HashMap / ArrayList all the way down, as ReadableNativeArray does. */
    private static class NestedArray extends JavaOnlyArray {
        @Override
        public java.util.ArrayList<Object> toArrayList() {
            java.util.ArrayList<Object> list = super.toArrayList();
            list.replaceAll(StartCommand::plain);
            return list;
        }
    }

    /**
     * Leaves scalars unchanged and turns a map or array into its Java collection form.
     */
    private static Object plain(Object value) {
        return value instanceof ReadableMap ? ((ReadableMap) value).toHashMap()
                : value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value;
    }

    /**
     * Mirrors the array branch of convert(): numbers are stored as doubles, and any unknown value
     * type as its toString().
     */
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
