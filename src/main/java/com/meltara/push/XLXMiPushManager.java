/*
 * Wraps MiPush behind XLXPushProtocol, taking the app ID and key from AppConfig's product config
 * and enabling only where ZJPhoneType.isXiaomi() holds. register and the alias and tag methods go
 * to MiPushClient. The token is the MiPush registration ID, cached after its first non-empty read;
 * the badge and extra-conversion methods are no-ops.
 */
package com.meltara.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.rallalia.ZJBaseUtils.Enum.ZJPhoneType;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.meltara.appconfig.AppConfig;
import com.meltara.push.common.XLXPushProtocol;

import java.util.List;
import java.util.Map;

class XLXMiPushManager implements XLXPushProtocol {
    private Context mContext;
    private String mAppId = null;
    private String mAppKey = null;
    private String mToken = "";
    public XLXMiPushManager(Context context) {
        mContext = context;
        mAppKey = AppConfig.getInstance().getProductConfig().appInfo.appKey;
        mAppId = AppConfig.getInstance().getProductConfig().appInfo.appId;
        String lable = "Push xiaomi appKey: "+mAppKey+" appId: "+mAppId;
    }

    /**
     * True only when the current PID appears among the running processes under the application's
     * main process name, so a secondary process of the app returns false.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = mContext.getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isValid() {
        if (mContext == null) {
            return false;
        }

        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey)) {
            return false;
        }

        return ZJPhoneType.isXiaomi();
    }

    @Override
    public boolean register() {
        if (!isValid()) {
            return false;
        }

        // Registration happens only in the main process, yet register still returns true from
        // other processes.
        if (isMainProcess()) {
            MiPushClient.registerPush(mContext, mAppId, mAppKey);
        }
        return true;
    }

    @Override
    public void setAlias(String alias) {
        if (!isValid() || alias == null) {
            return;
        }

        // The final "0" is passed as the category argument to every alias and topic call.
        MiPushClient.setAlias(mContext, alias, "0");
    }

    @Override
    public void deleteAlias(String alias) {
        if (!isValid()) {
            return;
        }

        MiPushClient.unsetAlias(mContext, alias, "0");
    }

    @Override
    public void setTag(String tag) {
        if (!isValid()) {
            return;
        }

        MiPushClient.subscribe(mContext, tag, "0");
    }

    @Override
    public void deleteTag(String tag) {
        if (!isValid()) {
            return;
        }

        MiPushClient.unsubscribe(mContext, tag, "0");
    }

    @Override
    public boolean setBadgeNum(Context context, int num) {
        // Always reports success without changing any badge.
        return true;
    }

    @Override
    public void getDeviceToken(TokenCallback cb) {
        // While the cached value is null or empty, the ID is read again on each call, and the
        // callback receives whatever getRegId returned.
        if (isValid() && (mToken == null || mToken.length() == 0)) {
            mToken = MiPushClient.getRegId(mContext);

            if (cb != null) {
                cb.onToken(mToken);
            }
            return;
        }

        if (cb != null) {
            cb.onToken(mToken);
        }
    }

    @Override
    public Map<String, String> convertNotiExtraInfo(Bundle jPushExtra) {
        return null;
    }
}
