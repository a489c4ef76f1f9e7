/*
 * Stand-in for the Huawei HMS push SDK's HmsMessaging: the switches of push on this device, kept
 * on the device (the token comes from HmsInstanceId.getToken).
 */
package com.huawei.hms.push;

import android.content.Context;
import android.content.SharedPreferences;

public class HmsMessaging {
    private final SharedPreferences mPrefs;

    private HmsMessaging(Context context) {
        mPrefs = context.getSharedPreferences("hmspush", Context.MODE_PRIVATE);
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public void setAutoInitEnabled(boolean enable) {
        mPrefs.edit().putBoolean("autoInit", enable).apply();
    }

    public void turnOnPush() {
        mPrefs.edit().putBoolean("push", true).apply();
    }
}
