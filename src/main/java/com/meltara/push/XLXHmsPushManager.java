/*
 * Wraps HMS push behind XLXPushProtocol. It is usable only when a context exists, the
 * "com.huawei.hms.client.appid" meta-data is set and ZJPhoneType.isHuawei() holds. register turns
 * push on, getDeviceToken fetches and caches the token, and setBadgeNum writes the launcher badge
 * through a content provider. The alias, tag and extra-conversion methods do nothing here.
 */
package com.meltara.push;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.rallalia.ZJBaseUtils.Enum.ZJPhoneType;
import com.rallalia.ZJBaseUtils.System.ZJSystem;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.meltara.push.common.XLXPushProtocol;

import java.util.Map;

class XLXHmsPushManager implements XLXPushProtocol {
    private Context mContext;
    private String mAppId = null;
    /**
     * Empty until a fetch succeeds; after that, the non-empty value is reused without asking HMS
     * again.
     */
    private String mToken = "";
    public XLXHmsPushManager(Context context) {
        mContext = context;
        mAppId = ZJSystem.getMetaData(context, "com.huawei.hms.client.appid");
        String lable = "Push hms appId: "+mAppId;
    }

    @Override
    public boolean isValid() {
        if (mContext == null) {
            return false;
        }

        if (TextUtils.isEmpty(mAppId)) {
            return false;
        }

        return ZJPhoneType.isHuawei();
    }

    @Override
    public boolean register() {
        if (!isValid()) {
            return false;
        }

        // Auto-init is switched off before push is turned on explicitly.
        HmsMessaging.getInstance(mContext).setAutoInitEnabled(false);
        HmsMessaging.getInstance(mContext).turnOnPush();
        return true;
    }

    @Override
    public void setAlias(String alias) {}

    @Override
    public void deleteAlias(String alias) {}

    @Override
    public void setTag(String tag) {}

    @Override
    public void deleteTag(String tag) {}

    /**
     * A null context falls back to the one stored by the constructor. Returns false when there is
     * no context or resolver or when the launcher call throws, and true otherwise; for example,
     * num 5 sends badgenumber 5 with a fixed activity class.
     */
    @Override
    public boolean setBadgeNum(Context context, int num) {
        if (context == null) {
            context = mContext;
            if (context == null) {
                return false;
            }
        }

        Bundle extra = new Bundle();
        extra.putString("package", ZJSystem.getPackageName(context));
        extra.putString("class", "com.brirodor.MainActivity");
        extra.putInt("badgenumber", num);

        ContentResolver conn = context.getContentResolver();
        if (conn != null) {
            try {
                conn.call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void getDeviceToken(TokenCallback cb) {
        // Fetches only when the setup is valid and no token is cached. getToken returns on the
        // calling thread, and the callback gets either the new token or the previous empty value
        // if ApiException is thrown.
        if (isValid() && (mToken == null || mToken.length() == 0)) {
            try {
                mToken = HmsInstanceId.getInstance(mContext).getToken(mAppId, "HCM");
                String lable = "Hms push token: "+mToken;

                if (cb != null) {
                    cb.onToken(mToken);
                }
            } catch (ApiException e) {
                e.printStackTrace();

                if (cb != null) {
                    cb.onToken(mToken);
                }
            }

            return;
        }

        // An invalid setup gets the cached token, which stays empty unless an earlier fetch
        // worked.
        if (cb != null) {
            cb.onToken(mToken);
        }
    }

    @Override
    public Map<String, String> convertNotiExtraInfo(Bundle jPushExtra) {
        return null;
    }
}
