/*
 * Stand-in for the Youzan shop SDK's entry point (the SDK is not served by any registry). Its
 * sign-in goes to the shop's servers, which can't be reached here: yzlogin always fails.
 */
package com.youzan.androidsdk;

import android.content.Context;

public class YouzanSDK {
    private static InitConfig config;
    private static YouzanToken token;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        if (config.initCallBack != null) {
            config.initCallBack.readyCallBack(true, "");
        }
    }

    public static void yzlogin(String account, String avatar, String extra, String nickName, String gender, YzLoginCallback callback) {
        callback.onFail(config == null ? "not initialized" : "shop sign-in service unavailable");
    }

    public static void sync(Context context, YouzanToken youzanToken) {
        token = youzanToken;
    }

    public static void userLogout(Context context) {
        token = null;
    }
}
