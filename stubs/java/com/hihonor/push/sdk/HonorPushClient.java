/*
 * Stand-in for the Honor push SDK's HonorPushClient: the push server and the phone's push service
 * can't be had here. The token is issued once and kept on the device; init with automatic token
 * sends it to the app's HonorMessageService (action com.hihonor.push.action.MESSAGING_EVENT).
 * Calls before init fail through the callback, on the main thread like the other answers.
 */
package com.hihonor.push.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class HonorPushClient {
    private static final int CODE_NOT_INITIALIZED = 1;
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private Context mContext;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    /** The phone's push service is stood in for, so it is always there. */
    public boolean checkSupportHonorPush(Context context) {
        return true;
    }

    public void init(Context context, boolean autoInitToken) {
        mContext = context.getApplicationContext();
        if (autoInitToken) {
            Intent intent = new Intent("com.hihonor.push.action.MESSAGING_EVENT").setPackage(mContext.getPackageName());
            for (ResolveInfo info : mContext.getPackageManager().queryIntentServices(intent, 0)) {
                mContext.startService(new Intent(intent).setClassName(info.serviceInfo.packageName, info.serviceInfo.name)
                        .putExtra("push_token", token()));
            }
        }
    }

    private String token() {
        SharedPreferences prefs = mContext.getSharedPreferences("honorpush", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        if (mContext == null) {
            post(() -> callback.onFailure(CODE_NOT_INITIALIZED, "not initialized"));
            return;
        }
        String token = token();
        post(() -> callback.onSuccess(token));
    }

    public void turnOnNotificationCenter(HonorPushCallback<Void> callback) {
        if (mContext == null) {
            post(() -> callback.onFailure(CODE_NOT_INITIALIZED, "not initialized"));
            return;
        }
        mContext.getSharedPreferences("honorpush", Context.MODE_PRIVATE).edit().putBoolean("notificationCenter", true).apply();
        post(() -> callback.onSuccess(null));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
