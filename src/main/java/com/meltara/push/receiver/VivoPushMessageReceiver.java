/*
 * Takes the vivo push registration ID and forwards it to XLXPushManager as the device token.
 */
package com.meltara.push.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.meltara.push.XLXPushManager;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    private String mAlias = null;
    @Override
    public void onReceiveRegId(Context context, String regId) {
        // TextUtils.isEmpty is true for both null and "", so neither value reaches setDeviceToken.
        if (!TextUtils.isEmpty(regId)) {
            XLXPushManager.shared().setDeviceToken(regId);
        }
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }


}
