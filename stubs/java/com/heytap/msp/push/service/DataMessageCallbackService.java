/*
 * Stand-in for the OPPO (Heytap) push client SDK's DataMessageCallbackService: the service the app
 * declares for com.heytap.mcs.action.RECEIVE_MCS_MESSAGE and com.heytap.msp.push.RECEIVE_MCS_MESSAGE;
 * the phone's push service starts it with each pass-through message.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            processMessage(this, new DataMessage());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** The SDK's default handling shows nothing. */
    public void processMessage(Context context, DataMessage message) {
    }
}
