/*
 * Connects the app to the Heytap push service on Oppo and OnePlus phones, behind the shared push
 * protocol. The constructor reads a key and secret from the product config, and isValid checks
 * them along with the device brand and SDK support. register then initializes the SDK and starts
 * registration. The registration ID comes back asynchronously in the listener, which hands it to
 * the XLXPushManager singleton. getDeviceToken instead reads the ID from the SDK on demand and
 * caches it in mToken.
 */
package com.meltara.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.rallalia.ZJBaseUtils.Enum.ZJPhoneType;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.meltara.appconfig.AppConfig;
import com.meltara.push.common.XLXPushProtocol;

import java.util.Map;

class XLXOppoPushManager implements XLXPushProtocol {
    
    private Context mContext = null;

    /**
     * Filled from the configured secret and passed after the key as the third argument of
     * register.
     */
    private String mAppId = null;
    private String mAppKey = null;

    private String mToken = "";
    /**
     * Receives Heytap SDK results; only onRegister acts, and every other callback is a no-op.
     */
    private final ICallBackResultService mLisenter = new ICallBackResultService() {
        @Override
        public void onRegister(int responseCode, String registerId, String packageName, String miniPackageName) {
            // A response code of 0 with a non-empty ID counts as success; anything else is dropped
            // without a retry.
            if (responseCode == 0 && !TextUtils.isEmpty(registerId)) {
                // Stored on the facade singleton, not in mToken, so this object's getDeviceToken
                // still queries the SDK the first time.
                XLXPushManager.shared().setDeviceToken(registerId);
                HeytapPushManager.disableAppNotificationSwitch(new ISetAppNotificationCallBackService() {
                    @Override
                    public void onSetAppNotificationSwitch(int code) {
                    
                    }
                });
            }
        }
        
        @Override
        public void onUnRegister(int responseCode, String packageName, String miniPackageName) {
        
        }
        
        @Override
        public void onGetPushStatus(int responseCode, int status) {
        
        }
        
        @Override
        public void onSetPushTime(int responseCode, String pushTime) {
        
        }
        
        @Override
        public void onGetNotificationStatus(int responseCode, int status) {
        
        }
        
        @Override
        public void onError(int responseCode, String responseMsg, String appPackageName, String appId) {
        
        }
    };

    public XLXOppoPushManager(Context context) {
        mContext = context;
        mAppKey = AppConfig.getInstance().getProductConfig().productConfig.oppoAppKey;
        mAppId = AppConfig.getInstance().getProductConfig().productConfig.oppoAppSecret;
    }

    @Override
    @SuppressLint("WrongConstant")
    public boolean setBadgeNum(Context context, int val) {
        // A non-null context is enough for a true result, because any exception from the provider
        // call is swallowed, so true does not mean the badge changed.
        if (context == null) return false;
            try {
                int badgeCount = val;
                Bundle extras = new Bundle();
                extras.putInt("app_badge_count", badgeCount);
                String launcherClassName = "content://com.android.badge/badge";
                String setMethod = "setAppBadgeCount";
                //ContentProvider 对应的URI
                Uri onPlusLauncherUri = Uri.parse(launcherClassName);
                //Bundle需要对应的key和 val;
                context.getContentResolver().call(onPlusLauncherUri, setMethod, null, extras);
            
            } catch (Throwable ex) {
            }
            return true;
    }

    @Override
    public boolean isValid() {
        if (mContext == null)
            return false;
        
        return !TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mAppKey)
                && (ZJPhoneType.isOppo() || ZJPhoneType.isOnePlus()) && HeytapPushManager.isSupportPush(mContext);
    }

    @Override
    public boolean register() {
        if (!isValid())
            return false;
        
        // init must run before the permission request and the registration call, in this order.
        HeytapPushManager.init(mContext, false);
        HeytapPushManager.requestNotificationPermission();

        HeytapPushManager.register(mContext.getApplicationContext(), mAppKey, mAppId, mLisenter);
        // True only means registration was requested; the ID arrives later in
        // mLisenter.onRegister.
        return true;
    }
    
    @Override
    public void setAlias(String alias) {
    
    }
    
    @Override
    public void deleteAlias(String alias) {
    
    }
    
    @Override
    public void setTag(String tag) {
    
    }
    
    @Override
    public void deleteTag(String tag) {
    
    }
    
    @Override
    public Map<String, String> convertNotiExtraInfo(Bundle bundle) {
        return null;
    }
    
    @Override
    public void getDeviceToken(final TokenCallback callback) {
        if (isValid()) {
            // Example: the first call sees mToken empty, reads getRegisterID, caches it and passes
            // it on, while a later call skips the SDK and returns the cache. If the SDK has no ID
            // yet, mToken stays empty or null and the next call asks again.
            if (mToken == null || mToken.length() == 0) {
                mToken = HeytapPushManager.getRegisterID();
                if (callback != null)
                    callback.onToken(mToken);
                
                return;
            }
        }

        // Reached when the manager is invalid or a token is already cached; an invalid manager
        // reports whatever was cached, initially the empty string.
        if (callback != null)
            callback.onToken(mToken);
    }
}
