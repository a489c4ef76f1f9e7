/*
 * Stand-in for the OPPO (Heytap) push client SDK's HeytapPushManager: the push server and the
 * phone's push service can't be had here. Registering issues the register id once, keeps it on
 * the device and answers ICallBackResultService.onRegister on the main thread; registering
 * before init, or without key and secret, answers onError.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;

import java.util.UUID;

public class HeytapPushManager {
    private static final int CODE_OK = 0, CODE_NOT_READY = -1;
    private static Context sContext;

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences("heytappush", Context.MODE_PRIVATE);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void init(Context context, boolean debug) {
        sContext = context.getApplicationContext();
    }

    /** The phone's push service is stood in for, so it is always there. */
    public static boolean isSupportPush(Context context) {
        return true;
    }

    /** The permission prompt has no screen in the stand-in. */
    public static void requestNotificationPermission() {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        String pkg = context.getPackageName();
        if (sContext == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            post(() -> callback.onError(CODE_NOT_READY, "not initialized or no app key", pkg, appKey));
            return;
        }
        String registerId = getRegisterID();
        if (registerId.isEmpty()) {
            registerId = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString("registerId", registerId).apply();
        }
        String id = registerId;
        post(() -> callback.onRegister(CODE_OK, id, pkg, pkg));
    }

    /** "" until registered. */
    public static String getRegisterID() {
        return sContext == null ? "" : prefs().getString("registerId", "");
    }

    /** Turns off the app's own notification switch in the push service. */
    public static void disableAppNotificationSwitch(ISetAppNotificationCallBackService callback) {
        if (sContext == null) {
            post(() -> callback.onSetAppNotificationSwitch(CODE_NOT_READY));
            return;
        }
        prefs().edit().putBoolean("appNotificationSwitch", false).apply();
        post(() -> callback.onSetAppNotificationSwitch(CODE_OK));
    }
}
