/*
 * Stand-in for the JPush client SDK's JPushMessageService: the service the app declares for the
 * action cn.jpush.android.intent.SERVICE_MESSAGE; the SDK starts it with each result and event.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public class JPushMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Only the four operations that JPushInterface delivers are dispatched, so onMessage,
     * onCommandResult, onCheckTagOperatorResult and the notification callbacks are never called
     * here, while the SDK calls them as messages, commands and notifications arrive.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String operation = intent == null ? null : intent.getStringExtra("operation");
        if ("register".equals(operation)) {
            onRegister(this, intent.getStringExtra("value"));
        } else if ("connected".equals(operation)) {
            onConnected(this, intent.getBooleanExtra("value", false));
        } else if ("alias".equals(operation)) {
            onAliasOperatorResult(this, (JPushMessage) intent.getSerializableExtra("value"));
        } else if ("tags".equals(operation)) {
            onTagOperatorResult(this, (JPushMessage) intent.getSerializableExtra("value"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    /** Opens the app's launch activity with the notification's extras as string extras. */
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) return;
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launch.putExtra("title", message.notificationTitle);
        try {
            JSONObject extras = new JSONObject(message.notificationExtras == null ? "{}" : message.notificationExtras);
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                launch.putExtra(key, extras.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        context.startActivity(launch);
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }
}
