/*
 * Wraps the Honor push SDK behind XLXPushProtocol. It is usable only with a context, the
 * "com.hihonor.push.app_id" meta-data and a device that passes both ZJPhoneType.isHonor() and the
 * SDK's support check. register initialises the client and turns on the notification center, and
 * getDeviceToken fetches the token asynchronously and caches it. setBadgeNum writes the launcher
 * badge through a content provider; the alias, tag and extra-conversion methods do nothing.
 */
package com.meltara.push;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.rallalia.ZJBaseUtils.Enum.ZJPhoneType;
import com.rallalia.ZJBaseUtils.System.ZJSystem;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.meltara.push.common.XLXPushProtocol;

import java.util.Map;

class XLXHonorPushManager implements XLXPushProtocol {
    private Context mContext;
    private String mAppId = null;
    /**
     * Cached token. While it is empty, the next valid getDeviceToken call asks the SDK.
     */
    private String mToken = "";
    public XLXHonorPushManager(Context context) {
        mContext = context;
        mAppId = ZJSystem.getMetaData(context, "com.hihonor.push.app_id");
        String lable = "Push honor appId: "+mAppId;
    }

    @Override
    public boolean isValid() {
        if (mContext == null) {
            return false;
        }

        if (TextUtils.isEmpty(mAppId)) {
            return false;
        }

        boolean support = ZJPhoneType.isHonor() && HonorPushClient.getInstance().checkSupportHonorPush(mContext);
        return ZJPhoneType.isHonor() && support;
    }

    @Override
    public boolean register() {
        if (!isValid()) {
            return false;
        }
        // The client is initialised before the notification center is turned on. The outcome is
        // never passed back, so register returns true even if onFailure fires later.
        HonorPushClient.getInstance().init(mContext, true);
        HonorPushClient.getInstance().turnOnNotificationCenter(new HonorPushCallback<Void>() {
            @Override public void onSuccess(Void aVoid) {}
            @Override public void onFailure(int errCode, String errString) {
                String lable = "Honor register failed: "+errCode+", msg: "+errString;
            }
        });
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
     * Falls back to the stored context when given null. Returns false when there is no context or
     * resolver or when the launcher call throws.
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
                conn.call(Uri.parse("content://com.hihonor.android.launcher.settings/badge/"), "change_badge", null, extra);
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
        // The callback fires later: on success with the new token, which is then cached, or on
        // failure with the previous empty value. The method itself returns before either happens.
        if (isValid() && (mToken == null || mToken.length() == 0)) {
            HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
                @Override
                public void onSuccess(String token) {
                    mToken = token;
                    if (cb != null) {
                        cb.onToken(mToken);
                    }
                }
                @Override
                public void onFailure(int errCode, String errString) {
                    String lable = "Honor get token fail[" + errCode + "], msg: " + errString;
                    if (cb != null) {
                        cb.onToken(mToken);
                    }
                }
            });
            return;
        }

        // Without a valid setup, or once a token is cached, the callback fires at once with the
        // stored value.
        if (cb != null) {
            cb.onToken(mToken);
        }
    }

    @Override
    public Map<String, String> convertNotiExtraInfo(Bundle jPushExtra) {
        return null;
    }
}
