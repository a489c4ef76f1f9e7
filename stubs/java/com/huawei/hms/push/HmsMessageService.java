/*
 * Stand-in for the Huawei HMS push SDK's HmsMessageService: the service the app declares for
 * com.huawei.push.action.MESSAGING_EVENT; HMS Core starts it with a new token or a message.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "new_token".equals(intent.getStringExtra("message_type"))) {
            onNewToken(intent.getStringExtra("device_token"), new Bundle());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onNewToken(String token) {
    }

    public void onNewToken(String token, Bundle bundle) {
        onNewToken(token);
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
