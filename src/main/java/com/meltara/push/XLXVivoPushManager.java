/*
 * Wraps the Vivo push SDK behind the shared push protocol. The constructor reads the API key and
 * app id from the app's manifest meta-data. isValid requires both, plus a Vivo device and SDK
 * support, and register initializes the client and turns push on. Once push is on, the
 * registration ID is fetched asynchronously and cached in mToken, which getDeviceToken then
 * serves. Alias and topic calls go straight to the SDK when valid, and setBadgeNum sends a
 * launcher broadcast with the count.
 */
package com.meltara.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.rallalia.ZJBaseUtils.Enum.ZJPhoneType;
import com.rallalia.ZJBaseUtils.System.ZJSystem;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;
import com.meltara.push.common.XLXPushProtocol;

import java.util.Map;

class XLXVivoPushManager implements XLXPushProtocol {
    /**
     * Added to the badge broadcast's intent flags in setBadgeNum.
     */
    private final int FLAG_RECEIVER_INCLUDE_BACKGROUND = 0x01000000;

    private Context mContext = null;
    private String mAppId = null;
    private String mAppKey = null;

    private String mToken = "";

    public XLXVivoPushManager(Context context) {
        mContext = context;

        mAppKey = ZJSystem.getMetaDataString(mContext, "com.vivo.push.api_key");
        mAppId = ZJSystem.getMetaDataString(mContext, "com.vivo.push.app_id");
        // If the id is not found as a string, it is read as an int instead: 0 leaves it empty,
        // while 12345 becomes "12345".
        if (mAppId.equals("")) {
            int iAppId = ZJSystem.getMetaDataInt(mContext, "com.vivo.push.app_id");
            if (iAppId != 0) mAppId = String.valueOf(iAppId);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public boolean setBadgeNum(Context context, int val) {
        // The argument context is preferred and the stored one is the fallback; with neither, the
        // call returns false.
        Context cxt = context;
        if (cxt == null) {
            cxt = mContext;
            if (cxt == null) return false;
            
        }
        
        Intent intent = new Intent();
        intent.setAction("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        String pkg = ZJSystem.getPackageName(cxt);
        intent.putExtra("packageName", pkg);
        // The launcher is given a fixed activity class name, not one derived from the package.
        intent.putExtra("className", "com.brirodor.MainActivity");
        intent.putExtra("notificationNum", val);
        intent.addFlags(FLAG_RECEIVER_INCLUDE_BACKGROUND);
        cxt.sendBroadcast(intent);
    
        // True means the broadcast was sent, not that a launcher applied the count.
        return true;
    }

    @Override
    public boolean isValid() {
        if (mContext == null)
            return false;

        return !TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(mAppId)
                && ZJPhoneType.isVivo() && PushClient.getInstance(mContext).isSupport();
    }

    @Override
    public boolean register() {
        if (!isValid())
            return false;

        try {
            // The privacy agreement is set in the config before initialize; a VivoPushException is
            // only printed, and turnOnPush still runs.
            PushConfig config =
                    new PushConfig.Builder().agreePrivacyStatement(true).build();
            PushClient.getInstance(mContext).initialize(config);

        } catch (VivoPushException e) {
            e.printStackTrace();
        }

        PushClient.getInstance(mContext).turnOnPush(
                new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        // Only state 0 is treated as success; getDeviceToken(null) then just fills
                        // the mToken cache without notifying anyone.
                        if (state == 0) {
                            getDeviceToken(null);
                        }
                    }
                });

        // Returns before turnOnPush reports back, so true only means the request was made.
        return true;
    }
    
    @Override
    public void setAlias(String alias) {
        if (!isValid()) return;
    
        // A null alias is skipped, and the SDK result listener is null, so the outcome is not
        // observed.
        if (alias != null) PushClient.getInstance(mContext).bindAlias(alias, null);
    }
    
    @Override
    public void deleteAlias(String alias) {
        if (!isValid()) return;
    
        if (alias != null) PushClient.getInstance(mContext).unBindAlias(alias, null);
    }
    
    @Override
    public void setTag(String tag) {
        if (!isValid()) return;
    
        // Unlike the alias calls, the tag is passed on without a null check.
        PushClient.getInstance(mContext).setTopic(tag, null);
    }
    
    @Override
    public void deleteTag(String tag) {
        if (!isValid()) return;
    
        PushClient.getInstance(mContext).delTopic(tag, null);
    }
    
    @Override
    public Map<String, String> convertNotiExtraInfo(Bundle bundle) {
        // XLXPushManager parses Vivo extras itself and never calls this method.
        return null;
    }
    
    @Override
    public void getDeviceToken(final TokenCallback callback) {
        if (isValid()) {
            // The ID arrives asynchronously into mToken, and callback is called once it arrives.
            if (mToken == null || mToken.length() == 0) {
                PushClient.getInstance(mContext).getRegId(new IPushQueryActionListener() {
                    @Override
                    public void onSuccess(String token) {
                        mToken = token;
                        if (callback != null)
                            callback.onToken(token);
                    }

                    @Override
                    public void onFail(Integer errorCode) {
                        // Failure reports mToken, which is empty or null here because this branch
                        // only runs on an empty cache.
                        if (callback != null)
                            callback.onToken(mToken);
                    }
                });

                return;
            }
        }

        // Reached when the manager is invalid or a token is already cached; an invalid manager
        // reports whatever was cached, initially empty.
        if (callback != null)
            callback.onToken(mToken);
    }
}
