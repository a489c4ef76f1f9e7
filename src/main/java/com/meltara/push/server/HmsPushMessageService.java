/*
 * Forwards each non-empty HMS token to XLXPushManager as the device token; the bundle is not read,
 * and data messages arrive at onMessageReceived without being handled.
 */
package com.meltara.push.server;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.meltara.push.XLXPushManager;

public class HmsPushMessageService extends HmsMessageService {


    @Override
    public void onNewToken(String token, Bundle bundle) {
        if (!TextUtils.isEmpty(token)) {
            XLXPushManager.shared().setDeviceToken(token);
        }
    }

    /**
     * 当应用接收到透传消息的时候回调此方法
     * @param message remoteMessage
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
    }

}
