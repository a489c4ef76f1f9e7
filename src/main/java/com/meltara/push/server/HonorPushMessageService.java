/*
 * Forwards each non-empty Honor push token to XLXPushManager as the device token; data messages
 * arriving through onMessageReceived are not processed.
 */
package com.meltara.push.server;

import android.text.TextUtils;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.meltara.push.XLXPushManager;

public class HonorPushMessageService extends HonorMessageService {
    @Override
    public void onNewToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            XLXPushManager.shared().setDeviceToken(token);
        }
    }

    @Override
    public void onMessageReceived(HonorPushDataMsg message) {
    }
}
