/*
 * Lets React Native native modules and view managers run in JVM tests without a JavaScript engine.
 * context() builds a ReactApplicationContext on the Robolectric application and points it at a
 * proxy CatalystInstance built here. That instance hands out JavaScript module proxies, which
 * append every call to the shared calls list and pass it to listener. deviceEvents and viewEvents
 * then filter that list by event name. Work on the UI queue runs only when the main looper is
 * idled, so tests call idleUntil, or TestPromise.await and TestCallback.await, before reading
 * results.
 */
package com.brirodor.testing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.ThemedReactContext;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

/**
 * The host's part of React Native on the JVM: the JavaScript side and React Native's native bridge
 * can't run here, so a stand-in CatalystInstance records every call to a JavaScript module
 * (RCTDeviceEventEmitter.emit, RCTEventEmitter.receiveEvent, ...) and answers getNativeModule
 * from {@link #nativeModules}. The UI queue is the main looper; the other queues run at once.
 */
public final class ReactTestHost {

    /** One call to a JavaScript module. */
    public static final class JsCall {
        public final String module;
        public final String method;
        public final Object[] args;

        JsCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            // A proxy passes null args for a method with no parameters; an empty array lets
            // callers test args.length without a null check.
            this.args = args == null ? new Object[0] : args;
        }

        @Override
        public String toString() {
            // deepToString also prints nested arrays inside args, e.g. "RCTDeviceEventEmitter.emit
            // [ev, [1, 2]]".
            return module + "." + method + " " + Arrays.deepToString(args);
        }
    }

    /**
     * Shared by every context this class creates. Copy-on-write, so deviceEvents and viewEvents
     * can iterate while a posted task appends without a ConcurrentModificationException.
     */
    public static final List<JsCall> calls = new CopyOnWriteArrayList<>();
    /**
     * Keyed by module class, because the proxy instance only answers getNativeModule(Class).
     * Insertion order is kept, so getNativeModules lists modules in the order tests put them.
     */
    public static final Map<Class<?>, NativeModule> nativeModules = new LinkedHashMap<>();
    /** Called with each JavaScript module call as it happens (the start command prints them). */
    public static volatile java.util.function.Consumer<JsCall> listener;

    private ReactTestHost() {
    }

    /** A ReactApplicationContext on the Robolectric application, wired to the stand-in instance. */
    public static ReactApplicationContext context() {
        // Both static tables are emptied on every call, so calls recorded by earlier tests
        // disappear. Modules must be put into nativeModules after context() returns, or they are
        // lost.
        calls.clear();
        nativeModules.clear();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // After this, the context's getJSModule, getNativeModule and queue lookups all go through
        // the proxy built in catalystInstance().
        context.initializeWithInstance(catalystInstance());
        return context;
    }

    public static ThemedReactContext themed(ReactApplicationContext context, Activity activity) {
        // Resuming the host makes activity the context's current activity, which code that starts
        // activities or reads the current activity needs.
        context.onHostResume(activity);
        return new ThemedReactContext(context, activity);
    }

    /** Payloads of RCTDeviceEventEmitter.emit(name, data). */
    public static List<Object> deviceEvents(String name) {
        List<Object> out = new ArrayList<>();
        for (JsCall call : calls) {
            // An emit with only a name still adds an entry (null), so the list size always equals
            // the number of matching emits.
            if ("emit".equals(call.method) && call.args.length > 0 && name.equals(call.args[0])) {
                out.add(call.args.length > 1 ? call.args[1] : null);
            }
        }
        return out;
    }

    /** Payloads of RCTEventEmitter.receiveEvent(tag, name, event). */
    public static List<Object> viewEvents(String name) {
        List<Object> out = new ArrayList<>();
        for (JsCall call : calls) {
            // The name is the second argument, after the view tag. Calls with fewer than three
            // arguments are skipped.
            if ("receiveEvent".equals(call.method) && call.args.length > 2 && name.equals(call.args[1])) {
                out.add(call.args[2]);
            }
        }
        return out;
    }

    public static TestPromise promise() {
        return new TestPromise();
    }

    public static TestCallback callback() {
        return new TestCallback();
    }

    private static CatalystInstance catalystInstance() {
        // The plain queue runs work inline on whatever thread calls it; the UI queue runs work
        // inline only on the main looper's thread.
        MessageQueueThread now = queue(false);
        MessageQueueThread ui = queue(true);
        // getUIQueueThread returns the main-looper queue. Every other method whose name ends in
        // "QueueThread" (the JS and native-modules queues) gets the inline queue. Any other method
        // returns null.
        ReactQueueConfiguration queues = (ReactQueueConfiguration) Proxy.newProxyInstance(
                ReactTestHost.class.getClassLoader(), new Class<?>[]{ReactQueueConfiguration.class},
                (proxy, method, args) -> "getUIQueueThread".equals(method.getName()) ? ui
                        : method.getName().endsWith("QueueThread") ? now : null);
        return (CatalystInstance) Proxy.newProxyInstance(ReactTestHost.class.getClassLoader(),
                new Class<?>[]{CatalystInstance.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getReactQueueConfiguration":
                            return queues;
                        case "getJSModule":
                            return jsModule((Class<?>) args[0]);
                        case "getNativeModule":
                            // Only lookups by Class are answered; getNativeModule(String) always
                            // returns null.
                            return args[0] instanceof Class ? nativeModules.get(args[0]) : null;
                        case "hasNativeModule":
                            return nativeModules.containsKey(args[0]);
                        case "getNativeModules":
                            // A fresh list on each call, so callers can change it without touching
                            // nativeModules.
                            return new ArrayList<>(nativeModules.values());
                        default:
                            // Every other instance method answers with false, zero or null, so
                            // lifecycle and teardown calls from the context do nothing.
                            return defaultValue(method.getReturnType());
                    }
                });
    }

    /**
     * A new proxy is built on every getJSModule call. All of them record into the same calls list
     * under the interface's simple name.
     */
    private static Object jsModule(Class<?> type) {
        return Proxy.newProxyInstance(ReactTestHost.class.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    // equals, hashCode and toString are not recorded as JavaScript calls; toString
                    // returns the module's simple name.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("toString") ? type.getSimpleName() : null;
                    }
                    JsCall call = new JsCall(type.getSimpleName(), method.getName(), args);
                    calls.add(call);
                    // The volatile field is read once into a local, so a test that clears listener
                    // between the check and the call cannot cause a null dereference.
                    java.util.function.Consumer<JsCall> l = listener;
                    if (l != null) {
                        l.accept(call);
                    }
                    // Methods returning a primitive need a non-null value from the proxy; emit and
                    // receiveEvent return void, so they get null.
                    return defaultValue(method.getReturnType());
                });
    }

    private static MessageQueueThread queue(boolean mainLooper) {
        Handler main = new Handler(Looper.getMainLooper());
        return (MessageQueueThread) Proxy.newProxyInstance(ReactTestHost.class.getClassLoader(),
                new Class<?>[]{MessageQueueThread.class}, (proxy, method, args) -> {
                    // The inline queue counts as always on-thread. The UI queue counts as
                    // on-thread only when the caller's looper is the main looper, so calls from a
                    // test thread running on the main looper execute at once.
                    boolean onThread = !mainLooper || Looper.myLooper() == Looper.getMainLooper();
                    switch (method.getName()) {
                        case "runOnQueue":
                            if (onThread) {
                                ((Runnable) args[0]).run();
                            } else {
                                // Posted work stays pending until the main looper is idled, for
                                // example by idleUntil.
                                main.post((Runnable) args[0]);
                            }
                            return true;
                        case "callOnQueue":
                            // The Callable runs at most once inside the FutureTask. When the task
                            // is posted, the returned future completes only after the main looper
                            // is idled.
                            FutureTask<Object> task = new FutureTask<>((java.util.concurrent.Callable<Object>) args[0]);
                            if (onThread) {
                                task.run();
                            } else {
                                main.post(task);
                            }
                            return task;
                        case "isOnThread":
                            return onThread;
                        default:
                            return defaultValue(method.getReturnType());
                    }
                });
    }

    /**
     * A proxy may not return null for a primitive return type. boolean gets false; double, float
     * and long each get a zero of their own wrapper type; the other listed primitives get Integer
     * 0; any object type gets null.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == double.class || type == float.class || type == char.class) {
            return type == double.class ? 0d : type == float.class ? 0f : type == long.class ? 0L : 0;
        }
        return null;
    }

    /** Idles the main looper until the condition holds, ten seconds at most. */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
        // The ten-second limit is wall-clock time, measured from the first call.
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before each pass, so an already-true condition returns at once.
        // A timeout returns quietly, and the caller's assertions report the failure.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                // The 5 ms pause lets work on other threads finish and post back to the main
                // looper before the next idle.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the catch cleared, and stops waiting.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** A Promise that records how it was settled. */
    public static final class TestPromise implements Promise {
        /**
         * Every settle method writes settled last. Because the field is volatile, a thread that
         * sees settled true also sees the value, code, message and error written before it.
         */
        public volatile boolean settled;
        public volatile Object value;
        public volatile String code;
        public volatile String message;
        public volatile Throwable error;

        public TestPromise await() {
            // Returns after ten seconds even if still pending; check settled or rejected
            // afterwards.
            idleUntil(() -> settled);
            return this;
        }

        public boolean rejected() {
            // Any one of code, message or error marks a rejection, e.g. reject(new Exception())
            // sets only error and still counts as rejected.
            return settled && (code != null || message != null || error != null);
        }

        @Override
        public void resolve(Object v) {
            value = v;
            settled = true;
        }

        private void fail(String c, String m, Throwable t) {
            code = c;
            // When no message is given, the throwable's message is used: reject("E", new
            // Exception("boom")) records message "boom".
            message = m != null ? m : t != null ? t.getMessage() : null;
            error = t;
            settled = true;
        }

        /**
         * Every reject overload goes through fail; the WritableMap user info argument is never
         * recorded.
         */
        @Override public void reject(String c, String m) { fail(c, m, null); }
        @Override public void reject(String c, Throwable t) { fail(c, null, t); }
        @Override public void reject(String c, String m, Throwable t) { fail(c, m, t); }
        @Override public void reject(Throwable t) { fail(null, null, t); }
        @Override public void reject(Throwable t, WritableMap u) { fail(null, null, t); }
        @Override public void reject(String c, WritableMap u) { fail(c, null, null); }
        @Override public void reject(String c, Throwable t, WritableMap u) { fail(c, null, t); }
        @Override public void reject(String c, String m, WritableMap u) { fail(c, m, null); }
        @Override public void reject(String c, String m, Throwable t, WritableMap u) { fail(c, m, t); }
        @Override public void reject(String m) { fail(null, m, null); }

        @Override
        public String toString() {
            return rejected() ? "rejected " + code + ": " + message : settled ? "resolved " + value : "pending";
        }
    }

    /** A Callback that records each call's arguments. */
    public static final class TestCallback implements Callback {
        /**
         * One entry per invoke, kept in call order; copy-on-write so await can poll while another
         * thread adds entries.
         */
        public final List<Object[]> invocations = new CopyOnWriteArrayList<>();

        @Override
        public void invoke(Object... args) {
            invocations.add(args);
        }

        public Object[] await() {
            idleUntil(() -> !invocations.isEmpty());
            // Returns the first invocation's arguments, or null if none came within ten seconds.
            return invocations.isEmpty() ? null : invocations.get(0);
        }
    }
}
