/*
 * Holds process-wide engine state behind one lazily created instance: delegates keyed by interface
 * name, applet method info keyed by module name, and the current React context and activity.
 * XLXEngineBridge reads delegates and method info from here when resolving a call, and uses the
 * context accessors for platform work.
 */
package com.brirodor.Engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReactContext;
import com.brirodor.Engine.Module.XLXEngineMethodInfo;
import com.brirodor.MainApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 数据管理类
public class XLXEngineData {
    /**
     * Kept static; getContext and getCurrentActivity prefer it over their fallbacks.
     */
    private static ReactContext reactContext = null;

    private Map delegates = null;
    private Map methodInfos = null;
    private Activity currentActivity = null;

    public boolean sdkReady     = false;
    public boolean pendingInit  = false;

    private static XLXEngineData instance = null;

    /**
     * Synchronized so concurrent first calls create one instance; both maps are created here,
     * before any register or lookup can use them.
     */
    public static synchronized XLXEngineData getInstance() {
        if (instance == null) {
            instance = new XLXEngineData();
            instance.delegates      = new HashMap();
            instance.methodInfos    = new HashMap();
        }
        return instance;
    }

    public String implName(String name) {
        return name + "Imp";
    }

    public void setReactContext(ReactContext context) {
        XLXEngineData.reactContext = context;
    }

    public void registerDelegate(Object delegate) {
        if (delegate == null) return;

        Class[] interfaces = delegate.getClass().getInterfaces();
        for (int index = 0; index < interfaces.length; index++) {
            String interfaceName = interfaces[index].getSimpleName();
            // Keeps only interfaces whose simple name starts with "XLX" and ends with "Imp", e.g.
            // "XLXPayImp" (length 9, "Imp" at index 6). An object implementing several such
            // interfaces is stored under each name.
            if(interfaceName.indexOf("XLX") == 0 && interfaceName.lastIndexOf("Imp") == interfaceName.length() -3) {
                delegates.put(interfaceName, delegate);
            }
        }
    }

    public Object getDelegate(String className) {
        // Callers pass the name without the suffix: "XLXPay" finds the delegate stored as
        // "XLXPayImp".
        return delegates.get(implName(className));
    }

    public XLXEngineMethodInfo getMethodInfo(String module) {
        XLXEngineMethodInfo methodInfo = null;
        if (module != null) {
            methodInfo = (XLXEngineMethodInfo)methodInfos.get(module);
        }
        // An unknown or null module yields a fresh info with an empty parameter list rather than
        // null.
        if (methodInfo == null) {
            methodInfo = new XLXEngineMethodInfo();
            methodInfo.parameters = new ArrayList();
        }

        return methodInfo;
    }

    public void registerApplet(String name, Object payload, ArrayList parameters) {
        if (name == null || name.length() == 0) return;
        if (payload == null) return;

        // The first registration for a name wins; later ones are ignored.
        if (!methodInfos.containsKey(name)) {
            XLXEngineMethodInfo methodInfo = new XLXEngineMethodInfo();
            methodInfo.payload = payload;
            methodInfo.methodName = payload.getClass().getSimpleName();
            methodInfo.parameters = parameters;

            methodInfos.put(name, methodInfo);
        }
    }

    public Context getContext() {
        if (reactContext != null) {
            return reactContext;
        }

        // Falls back to the application context when no React context is set.
        return MainApplication.getInstance().getApplicationContext();
    }

    public Activity getCurrentActivity() {
        if (reactContext == null) {
            return currentActivity;
        }

        // Prefers React's current activity and uses the one given to setActivity only when React
        // has none.
        Activity activity = reactContext.getCurrentActivity();
        if (activity == null) {
            activity = currentActivity;
        }

        return activity;
    }

    public void setActivity(Activity activity) {
        currentActivity = activity;
    }

    public void startActivity(Intent intent) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        context.startActivity(intent);
    }
}
