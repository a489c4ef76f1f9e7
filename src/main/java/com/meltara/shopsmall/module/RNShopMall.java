/*
 * Bridges JavaScript to YouzanSDK. config starts the SDK with a client id and app key, login signs
 * in a user from a map of account details, and logout signs out. Configuration and login state
 * live in static fields shared by every module instance and the static helpers. A login requested
 * before config does not run but is marked pending, and the SDK's ready callback replays it with
 * the stored details and no callback. Results go back through JavaScript callbacks as a success
 * flag plus a value.
 */
package com.meltara.shopsmall.module;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.youzan.androidsdk.InitCallBack;
import com.youzan.androidsdk.InitConfig;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.YzLoginCallback;
import com.youzan.androidsdkx5.YouZanSDKX5Adapter;

import java.util.HashMap;
import java.util.Map;

public class RNShopMall extends ReactContextBaseJavaModule {
    /**
     * config sets this once the id and key pass its checks, before SDK initialisation finishes.
     * login and logout do nothing until it is true.
     */
    private static boolean isConfig = false;
    private static boolean isNeedLogin = false;
    /**
     * Holds the last account map passed from JavaScript so a deferred login can reuse it; logout
     * clears it.
     */
    private static ReadableMap gSMLoginInfoDic = null; // Map Object

    private ReactApplicationContext reactContext = null;
    public RNShopMall(ReactApplicationContext reactContext) {
        super(reactContext);

        this.reactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "ShopMall";
    }

    private void pushEvent(String name, WritableMap data) {
        if (reactContext == null) return;

        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(name, data);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        return constants;
    }

    @ReactMethod
    public void login(ReadableMap input, Callback callback) {
        // The input is stored first so a login made before config can be replayed once the SDK is
        // ready.
        gSMLoginInfoDic = input;
        login(true, callback);
    }

    @ReactMethod
    public void logout() {
        gSMLoginInfoDic = null;
        logout(reactContext);
    }

    @ReactMethod
    public void config(ReadableMap input, Callback callback) {
        String clientId = null;
        String appKey = null;
        // A missing key leaves its value null, which config reports as failure through
        // callback(false).
        if (input.hasKey("clientId")) {
            clientId = input.getString("clientId");
        }
        if (input.hasKey("appKey")) {
            appKey = input.getString("appKey");
        }
        config(reactContext, clientId, appKey, callback);
    }

    /**
     * isResult picks what success returns: true passes the open id string, and false passes the
     * token object itself.
     */
    public static void login(boolean isResult, Callback callback) {
        if (!isConfig) {
            // The callback given here is never invoked. The retry from config's ready callback
            // runs with a null callback instead.
            isNeedLogin = true;
            return;
        }
        isNeedLogin = false;
        // An empty map, such as {} from JavaScript, fails the same way as a missing one, with
        // callback(false, "").
        if (gSMLoginInfoDic == null || gSMLoginInfoDic.toHashMap().size() < 1) {
            if (callback != null) {
                callback.invoke(false, "");
            }
            return;
        }
        String account = null;
        if (gSMLoginInfoDic.hasKey("account")) {
            account = gSMLoginInfoDic.getString("account");
        }
        if (account == null) {
            if (callback != null) {
                callback.invoke(false, "");
            }
            return;
        }
        String nickName = null;
        if (gSMLoginInfoDic.hasKey("nickName")) {
            nickName = gSMLoginInfoDic.getString("nickName");
        }
        if (nickName == null) {
            // Example: {account: "a1"} without a nickName signs in with nickname "a1" and gender
            // "0".
            nickName = account;
        }
        String gender = "0";
        if (gSMLoginInfoDic.hasKey("gender")) {
            // gender is read as an integer and sent as its decimal string, so 1 becomes "1".
            gender = String.valueOf(gSMLoginInfoDic.getInt("gender"));
        }
        YouzanSDK.yzlogin(account, "", "", nickName, gender, new YzLoginCallback() {
            @Override
            public void onSuccess(YouzanToken youzanToken) {
                if (isResult) {
                    if (callback != null) {
                        callback.invoke(true, youzanToken.getYzOpenId());
                    }
                } else {
                    if (callback != null) {
                        callback.invoke(true, youzanToken);
                    }
                }

            }

            @Override
            public void onFail(String s) {
                if (callback != null) {
                    callback.invoke(false, "");
                }
            }
        });
    }

    public static void logout(Context context) {
        // Before config the SDK is not initialised, so the call is skipped. The JavaScript logout
        // has still cleared the stored details.
        if (!isConfig) return;

        YouzanSDK.userLogout(context);
    }

    public static void config(Context context, String clientId, String appKey, Callback callback) {
        // An empty or missing id or key reports false and leaves isConfig unchanged, so later
        // logins stay pending.
        if (clientId == null || appKey == null || clientId.length() == 0 || appKey.length() == 0) {
            if (callback != null) {
                callback.invoke(false);
            }
            return;
        }
        isConfig = true;

        //配置SDK初始化参数
        InitConfig.Builder builder = new InitConfig.Builder();
        builder.clientId(clientId);
        builder.appkey(appKey);
        builder.adapter(new YouZanSDKX5Adapter());
        builder.initCallBack(new InitCallBack() {
            @Override
            public void readyCallBack(boolean b, String s) {
                if (isNeedLogin) {
                    login(false, null);
                }
            }
        });
        YouzanSDK.init(context, builder.build());
        // callback(true) fires right after init is requested, not when readyCallBack runs.
        if (callback != null) {
            callback.invoke(true);
        }
    }
}
