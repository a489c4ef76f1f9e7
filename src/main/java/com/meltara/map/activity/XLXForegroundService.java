/*
 * Keeps navigation running as a foreground service. onCreate builds an ongoing, high-priority
 * notification that opens XLXBaiduNavActivity when tapped, and calls startForeground with it;
 * onDestroy removes it. The service is started and stopped by that activity and allows no binding.
 */
package com.meltara.map.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;


public class XLXForegroundService extends Service {
    /**
     * startForeground rejects a notification id of 0.
     */
    private static final int NOTIFICATION_ID = 1;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A service started with startForegroundService must call startForeground, with or without
        // location permission.
        Notification ntf = buildNotification("Nav_Server_Id", "导航服务通知", "导航服务", "正在导航", "正在导航");
        startForeground(NOTIFICATION_ID, ntf);
    }

    private Notification buildNotification(String channelId, String channelName, String title, String contentText, String ticker) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent firstIntent = new Intent(this, XLXBaiduNavActivity.class);
        // Android 12 and later require a mutability flag on pending intents; this one is immutable
        // and uses request code 0.
        PendingIntent firstPendingIntent = PendingIntent.getActivity(this, 0, firstIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentIntent(firstPendingIntent)
                .setContentTitle(title)
                .setContentText(contentText)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setTicker(ticker)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        // Notification channels exist only from Android O on; there, the channel's high importance
        // governs the alert, while older versions rely on the builder's priority. Creating a
        // channel with an id that already exists does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            manager.createNotificationChannel(channel);

            builder.setChannelId(channelId);
        }
        return builder.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the ongoing notification.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
