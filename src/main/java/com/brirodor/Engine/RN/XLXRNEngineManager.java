/*
 * React Native module that JS reaches under the name "XLXEngine". It forwards requests to
 * XLXEngineBridge and sends results back through sendEventMsg, which builds a JSON package and
 * turns it into a map. That map either resolves or rejects the bridge's promise, or is emitted as
 * a device event, after which the bridge is reset. The request variants pass a Promise and the
 * send variants pass null. Constructing the module with a React context registers it as the static
 * instance and hands the context to XLXEngineData.
 */
package com.brirodor.Engine.RN;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brirodor.Engine.Tool.RNTool;
import com.brirodor.Engine.XLXEngineBridge;
import com.brirodor.Engine.XLXEngineData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XLXRNEngineManager extends ReactContextBaseJavaModule {

    /******************************************************
     * 生命周期
     ******************************************************/
    private ReactContext mReactContext;
    /**
     * Set by the context constructor, or created by shared() if no module exists yet.
     */
    private static XLXRNEngineManager mInstance;

    public XLXRNEngineManager() {
    }

    /**
     * Each construction replaces the static instance, so shared() returns the most recently
     * created module.
     */
    public XLXRNEngineManager(ReactApplicationContext mReactContext) {
        super(mReactContext);
        this.mReactContext = mReactContext;
        mInstance = this;
        mReactContext.addActivityEventListener(mActivityEventListener);
        mReactContext.addLifecycleEventListener(mLifecycleEventListener);
        XLXEngineData.getInstance().setReactContext(mReactContext);
    }

    /**
     * An instance created here has no React context, so sendEventWithName drops every event it is
     * given.
     */
    public static synchronized XLXRNEngineManager shared() {
        if (mInstance == null) {
            mInstance = new XLXRNEngineManager();
        }
        return mInstance;
    }

    /********************************************************************************************************************************
     *                                                      实现原生Api必须函数
     **********/
    @ReactMethod
    public void addListener(String eventName) {
    }

    /**
     * Both listener methods are no-ops kept so a JS NativeEventEmitter built on this module can
     * call them.
     */
    @ReactMethod
    public void removeListeners(double count) {
    }

    @NonNull
    @Override
    public String getName() {
        return "XLXEngine";
    }

    /**
     * Synchronous call that returns the same map as getConstants, converted into a native map for
     * JS.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    @Nullable
    public WritableMap constants() {
        return Arguments.makeNativeMap(getConstants());
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Each key maps to its own name, so JS can read package field names from the module
        // instead of hard-coding them.
        final Map<String, Object> constants = new HashMap<>();
        constants.put("kSendJSEventMethod", "kSendJSEventMethod");
        constants.put("method", "method");
        constants.put("data", "data");
        constants.put("code", "code");
        constants.put("codeMsg", "codeMsg");
        constants.put("param", "param");
        constants.put("extraInfo", "extraInfo");
        constants.put("onSuccess", "onSuccess");
        constants.put("onFail", "onFail");
        return constants;
    }


    /********************************************************************************************************************************
     *                                                      公共接口
     **********/
    public JSONObject makeMessagePackage(XLXEngineBridge bridge, Object data, XLXEngineBridge.XLXECallbackType type) throws JSONException {
        // A bridge without a method name yields a null package.
        if (bridge.methodName == null) {
            return null;
        }

        JSONObject jsonObj = new JSONObject();
        if (bridge.methodName != null) {
            jsonObj.put("method", bridge.methodName);
        }

        if (bridge.extraInfo != null) {
            jsonObj.put("extraInfo", bridge.extraInfo);
        }

        if (data != null) {
            jsonObj.put("data", data);
        }

        // Success always sets code 0 and keeps the data. Failure replaces the data with a negated
        // code and its message; for example, data 3 gives code -3 and errorMessage(3). If the data
        // is null, a failure package has no code.
        if (type == XLXEngineBridge.XLXECallbackType.Success) {
            if (bridge.successCallback != null) {
                jsonObj.put("callback", bridge.successCallback);
            }
            jsonObj.put("code", 0);
        } else if (type == XLXEngineBridge.XLXECallbackType.Failure) {
            if (bridge.failCallback != null) {
                jsonObj.put("callback", bridge.failCallback);
            }

            if (data != null) {
                jsonObj.remove("data");

                int code = bridge.toInt(data);
                jsonObj.put("code", -code);
                jsonObj.put("codeMsg", bridge.errorMessage(code));
            }
        }
        return jsonObj;
    }

    @ReactMethod
    public void requestMethod(String methodName, ReadableMap param, Promise promise) {
        String methodInfo = "RN Method[request1]: " + methodName + ", Json Data: " + param;
        // The param map must be non-null because it is converted with toHashMap; the promise lets
        // the result resolve or reject it.
        XLXEngineBridge.invokeWithMap(mReactContext, methodName, param.toHashMap(), promise);
    }

    @ReactMethod
    public void requestMethod2(String methodName, String paramStr, Promise promise) {
        String methodInfo = "RN Method[request2]: " + methodName + ", Json Data: " + paramStr;
        // The JSON string is passed unparsed, and the bridge handles parsing.
        XLXEngineBridge.invokeWithJsonString(mReactContext, methodName, paramStr, promise);
    }

    @ReactMethod
    public void sendMethod(String methodName, ReadableMap param) {
        String methodInfo = "RN Method[send1]: " + methodName + ", Data: " + param;
        // With a null promise, the result returns to JS as an emitted event instead.
        XLXEngineBridge.invokeWithMap(mReactContext, methodName, param.toHashMap(), null);
    }

    @ReactMethod
    public void sendMethod2(String methodName, String paramStr) {
        String methodInfo = "RN Method[send2]: " + methodName + ", Data: " + paramStr;
        XLXEngineBridge.invokeWithJsonString(mReactContext, methodName, paramStr, null);
    }

    /**
     * 向JS发送消息(默认方法名:kSendJSEventMethod)
     *
     * @param bridge 回调信息
     * @param data   数据
     * @param type   回调类型(成功:XLXECallbackType.Success 失败:XLXECallbackType.Failure)
     */
    public void sendEventMsg(XLXEngineBridge bridge, Object data, XLXEngineBridge.XLXECallbackType type) {
        this.sendEventMsg("kSendJSEventMethod", bridge, data, type);
    }

    /**
     * 向JS发送消息
     *
     * @param method 要执行的方法名
     * @param bridge 回调信息
     * @param data   数据
     * @param type   回调类型(成功:XLXECallbackType.Success 失败:XLXECallbackType.Failure)
     */
    public void sendEventMsg(String method, XLXEngineBridge bridge, Object data, XLXEngineBridge.XLXECallbackType type) {

        // A null method or bridge is ignored, and the bridge is not reset.
        if (method == null || bridge == null) {
            return;
        }

        JSONObject jsonResult = null;
        // Starts as an empty map, so a JSONException leaves an empty event rather than a null one.
        ReadableMap event = Arguments.createMap();
        try {
            jsonResult = makeMessagePackage(bridge, data, type);
            event = RNTool.toWritableMap(jsonResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String msgInfo = "Send JS Event[" + method + "]: " + event.toString();
        // A bridge holding a promise is settled, and any other result is emitted as an event named
        // method.
        if (bridge.promise != null && type == XLXEngineBridge.XLXECallbackType.Success) {
            bridge.promise.resolve(event);
        } else if (bridge.promise != null && type == XLXEngineBridge.XLXECallbackType.Failure) {

            // error code
            int errorCode = -1;
            // The code is forced negative; a code of -3 stays -3, a code of 3 becomes -3, and a
            // missing code becomes -1.
            if (event.hasKey("code")) {
                errorCode = event.getInt("code");
                if (errorCode > 0) {
                    errorCode = -errorCode;
                }
            }

            // error Message
            String errMsg = "Unkown";
            if (event.hasKey("codeMsg")) {
                errMsg = event.getString("codeMsg");
            }
            bridge.promise.reject(String.valueOf(errorCode), errMsg, new Throwable(errMsg));
        } else {
            this.sendEventWithName(method, event);
        }

        // Runs on every path past the null check, after the promise or event has been handled.
        bridge.reset();
    }

    /**
     * The temporary bridge goes through the default-name overload, so the event is named
     * kSendJSEventMethod and method appears only in the package's method field.
     */
    public void sendEventMsg(String method, String successName, String failName, Object data, XLXEngineBridge.XLXECallbackType type) {
        XLXEngineBridge bridge = new XLXEngineBridge();
        bridge.methodName = method;
        bridge.successCallback = successName;
        bridge.failCallback = failName;
        this.sendEventMsg(bridge, data, type);
    }

    public void sendEventWithName(String eventName, Object params) {
        // No React context, as with an instance from the no-argument constructor, means the event
        // is dropped.
        if (this.mReactContext == null) {
            return;
        }
        try {
            // Failures while emitting are printed and not rethrown.
            this.mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /********************************************************************************************************************************
     *                                                      END -- 公共接口
     **********/


    /********************************************************************************************************************************
     *                                                      辅助监听
     **********/
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        // Both overrides only delegate to the base listener; the listener is registered in the
        // context constructor.
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            super.onActivityResult(activity, requestCode, resultCode, data);
        }

        @Override
        public void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
        }
    };

    /**
     * The lifecycle callbacks are empty; this listener is registered with the context in the
     * constructor.
     */
    private final LifecycleEventListener mLifecycleEventListener = new LifecycleEventListener() {

        @Override
        public void onHostResume() {
        }

        @Override
        public void onHostPause() {
        }

        @Override
        public void onHostDestroy() {

        }
    };
}
