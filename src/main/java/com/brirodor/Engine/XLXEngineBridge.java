/*
 * Routes a dotted call name from React Native to a Java method whose only parameter is this
 * bridge, and carries the call's context back out. invoke resolves the target through
 * XLXEngineData, first among registered delegates and then among registered applet payloads. It
 * then fills the bridge with the promise, callbacks and parameters and calls the method by
 * reflection. The called method answers through sendSuccess, sendError or sendErrorCode, which
 * hand the bridge to XLXRNEngineManager only when the engine type is RN.
 */
package com.brirodor.Engine;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.brirodor.Engine.API.XLXEBaseModule;
import com.brirodor.Engine.Module.XLXEngineMethodInfo;
import com.brirodor.Engine.RN.XLXRNEngineManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XLXEngineBridge {
    /**
     * Defaults to RN; with H5 the send methods below do nothing.
     */
    public XLXEngineType engineType = XLXEngineType.RN;
    public ReactContext  reactContext = null;
    public Promise       promise = null;
    public Object        target = null;
    public Method        method = null;
    public String        methodName = null;
    public JSONObject params = null;
    public String        extraInfo = null;
    /**
     * Taken from the "onSuccess" and "onFail" keys of the call arguments, or null when a key is
     * absent.
     */
    public String        successCallback = null;
    public String        failCallback = null;

    public enum XLXEngineType {
        RN, H5
    }

    public enum XLXECallbackType {
        Success,
        Failure,
    };

    public int toInt(Object obj) {
        try {
            // Parses the text form of obj, so a Number or a numeric String both work; text that is
            // not an int, such as "1.5", yields -1.
            return Integer.valueOf(obj.toString());
        }
        catch (NumberFormatException e) {
            return -1;
        }
    }

    public void sendError(XLXEngineErrType errType) {
        if (this.engineType == XLXEngineType.RN) {
            // The error goes out as the decimal text of its code, e.g. InterfaceNotExist becomes
            // "1".
            XLXRNEngineManager.shared().sendEventMsg(this, String.valueOf(errType.getCode()), XLXECallbackType.Failure);
        }
    }

    /**
     * Clears the per-call data but keeps reactContext, methodName, the callbacks and engineType.
     */
    public void reset() {
        this.target     = null;
        this.method     = null;
        this.promise    = null;
        this.params     = null;
        this.extraInfo  = null;
    }

    public String errorMessage(int code) {
        return "";
    }

    public void sendSuccess(Object message) {
        if (message == null) {
            // A null result is sent as an empty map, so the Success event always has a payload.
            message = new HashMap();
        }
        if (engineType == XLXEngineType.RN) {
            XLXRNEngineManager.shared().sendEventMsg(this, message, XLXECallbackType.Success);
        }
    }

    public void sendErrorCode(int code) {
        if (engineType == XLXEngineType.RN) {
            XLXRNEngineManager.shared().sendEventMsg(this, String.valueOf(code), XLXECallbackType.Failure);
        }
    }

    /**
     * Builds a bridge for "module.method". Only the first and last dot-separated parts are used,
     * so "a.b.c" looks up module "a" and method "c". When nothing matches, the returned bridge has
     * a null target and method.
     */
    public static XLXEngineBridge resolveBridge(String methodName, JSONObject extraArgs) {
        XLXEngineBridge bridge = new XLXEngineBridge();
        if (methodName == null)  {
            return bridge;
        }

        String[] components = methodName.split("\\.");
        // split drops trailing empty strings, so a name made only of dots gives no components.
        if (components.length == 0) {
            return bridge;
        }

        String firstModuleName = components[0];

        XLXEngineMethodInfo methodInfo = XLXEngineData.getInstance().getMethodInfo(firstModuleName);
        // getMethodInfo never returns null; an unregistered module gives a null methodName and
        // payload, which leads to the name conversion below.
        String fName = methodInfo.methodName;
        if(fName == null) {
            // Convert snake_case module names to the delegate's class-name form
            String [] ifComps = firstModuleName.split("_");
            // Worked example: "xlx_pay_order" splits into "xlx", "pay" and "order". The first part
            // is upper-cased whole and the rest get a capital initial, giving "XLXPayOrder", which
            // getDelegate looks up as "XLXPayOrderImp".
            if (ifComps.length > 1) {
                fName = null;
                for (int i = 0 ; i < ifComps.length; ++i) {
                    String it = ifComps[i];
                    if (it.length() == 0) {
                        continue;
                    }
                    if (i == 0) {
                        fName = it.toUpperCase();
                    }
                    else {
                        fName = fName + it.substring(0, 1).toUpperCase() + it.substring(1);
                    }
                }
            }
            else {
                fName = firstModuleName;
            }
        }

        String name = components[components.length -1];
        Object delegate = XLXEngineData.getInstance().getDelegate(fName);
        if (delegate != null) {
            try {
                // getMethod finds only public methods whose sole parameter is XLXEngineBridge. A
                // match here takes precedence over applet payloads, and a miss leaves the bridge
                // empty so the applet path can try.
                Method bridgeMethod = delegate.getClass().getMethod(name, new Class<?>[]{XLXEngineBridge.class});
                if (bridgeMethod != null) {
                    bridge.target = delegate;
                    bridge.method = bridgeMethod;
                }
            } catch (NoSuchMethodException e) { }
        }

        // Falls back to applet payloads when no delegate answered. If no payload is registered
        // yet, XLXEBaseModule.registerMethods is asked to register one and the info is read again;
        // a false result ends the search.
        if (bridge.method == null && fName != null) {
            if (methodInfo.payload == null) {
                if (XLXEBaseModule.registerMethods(fName)) {
                    methodInfo = XLXEngineData.getInstance().getMethodInfo(firstModuleName);
                }
                else {
                    return bridge;
                }
            }

            // The method name must also be listed in the applet's registered parameters before
            // reflection is tried.
            if (methodInfo.payload != null && methodInfo.parameters.contains(name)) {
                try {
                    Method bridgeMethod = methodInfo.payload.getClass().getMethod(name, new Class<?>[]{XLXEngineBridge.class});
                    if (bridgeMethod != null) {
                        bridge.target = methodInfo.payload;
                        bridge.method = bridgeMethod;
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }

        return bridge;
    }

    public static void invokeWithMap(ReactContext context, String methodName, HashMap options, Promise promise) {
        invoke(context,methodName, new JSONObject(options), promise);
    }

    public static void invokeWithJsonString(ReactContext context, String methodName, String options, Promise promise) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(options);
        } catch (JSONException e) {
            // Text that is not a JSON object ends the call here, before any bridge is built or any
            // event is sent.
            return;
        }

        invoke(context, methodName, jsonObject, promise);
    }

    public static void invoke(ReactContext RNContext, String rpcName, JSONObject args, Promise promise) {
        // A null input returns without sending an event, since no bridge exists yet to carry one.
        if (RNContext == null)  {
            return;
        }
        if (rpcName == null)  {
            return;
        }
        if (args == null)  {
            return;
        }

        XLXEngineBridge bridge = resolveBridge(rpcName, args);
        bridge.reactContext = RNContext;
        bridge.methodName = rpcName;
        bridge.promise = promise;

        bridge.successCallback = args.optString("onSuccess", null);
        bridge.failCallback = args.optString("onFail", null);

        // Accepts "param" as an object, used as is, or as an array, wrapped as {"param": [...]}.
        // Anything else leaves an empty object, so the called method never sees null params.
        bridge.params = args.optJSONObject("param");
        if (bridge.params == null) {
            bridge.params = new JSONObject();
            JSONArray p = args.optJSONArray("param");
            if (p != null) {
                try {
                    bridge.params.put("param", p);
                }
                catch (JSONException ignored) {}
            }
        }

        bridge.extraInfo = args.optString("extraInfo", null);

        // A missing target and a failed reflective call are both reported as InterfaceNotExist.
        // That includes an exception thrown inside the called method, which reaches here wrapped
        // in InvocationTargetException.
        if (bridge.target != null && bridge.method != null) {
            try {
                bridge.method.invoke(bridge.target, bridge);
            } catch (IllegalAccessException | InvocationTargetException e) {
                bridge.sendError(XLXEngineErrType.InterfaceNotExist);
            }
        }
        else {
            bridge.sendError(XLXEngineErrType.InterfaceNotExist);
        }
    }

    /**
     * Sets up a bridge for the fixed method name "xlxJSPromiseCb" whose params copy rfInfo. Target
     * and method stay null, so nothing is resolved or invoked here; the bridge only carries the
     * promise and context.
     */
    public static XLXEngineBridge createPromiseBridge(ReadableMap rfInfo, Promise promise) {
        XLXEngineBridge bridge = new XLXEngineBridge();
        bridge.reactContext = (ReactContext)XLXEngineData.getInstance().getContext();
        bridge.methodName = "xlxJSPromiseCb";
        bridge.params = new JSONObject(rfInfo.toHashMap());
        bridge.promise = promise;
        return bridge;
    }
}
