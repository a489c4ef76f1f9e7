/*
 * Stand-in for the Huawei HMS push SDK's HmsInstanceId: the push server and HMS Core can't be had
 * here. getToken issues the app's token once and keeps it on the device; a newly issued token
 * also reaches the app's HmsMessageService (action com.huawei.push.action.MESSAGING_EVENT).
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private final Context mContext;

    private HmsInstanceId(Context context) {
        mContext = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("no app id");
        }
        SharedPreferences prefs = mContext.getSharedPreferences("hmspush", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
            Intent intent = new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(mContext.getPackageName());
            for (ResolveInfo info : mContext.getPackageManager().queryIntentServices(intent, 0)) {
                mContext.startService(new Intent(intent).setClassName(info.serviceInfo.packageName, info.serviceInfo.name)
                        .putExtra("message_type", "new_token").putExtra("device_token", token));
            }
        }
        return token;
    }
}
