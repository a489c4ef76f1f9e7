package com.rallalia.ZJBaseUtils.System;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.WindowManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ZJSystem {

    private static Bundle getMetaDataBundle(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The manifest meta-data value as a String (numbers too), or null when missing.
     */
    public static String getMetaData(Context context, String name) {
        Bundle metaData = getMetaDataBundle(context);
        Object value = metaData == null ? null : metaData.get(name);
        return value == null ? null : String.valueOf(value);
    }

    /** As getMetaData, with "" for a missing value. */
    public static String getMetaDataString(Context context, String name) {
        String value = getMetaData(context, name);
        return value == null ? "" : value;
    }

    /** The meta-data value as an int (an integer or a number string), 0 when missing or not a number. */
    public static int getMetaDataInt(Context context, String name) {
        Bundle metaData = getMetaDataBundle(context);
        Object value = metaData == null ? null : metaData.get(name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The application id the app is installed under. */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The app's label. */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The name the user gave the device, or its model when there is none. */
    public static String getNickName(Context context) {
        String name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                ? Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME) : null;
        return name == null || name.length() == 0 ? Build.MODEL : name;
    }

    /** The authority of the app's FileProvider, as ZJUpdateManager uses it. */
    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /** The current Wi-Fi network's name without its quotes; "<unknown ssid>" when it can't be read. */
    public static String getWifiSsid(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** The name of the process with that pid, or null when it is not found. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        try {
            String cmdline = new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/cmdline")), StandardCharsets.UTF_8);
            int end = cmdline.indexOf('\0');
            return (end >= 0 ? cmdline.substring(0, end) : cmdline).trim();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** True in the process named after the package (not in a ":name" service process). */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context, Process.myPid());
        return context.getPackageName().equals(processName);
    }

    public static boolean isNotificationEnabled(Context context) {
        return ZJNotiUtils.areNotificationsEnabled(context);
    }

    /** Opens the system's notification settings for this app. */
    public static void openNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Keeps the screen on while the activity's window shows, or lets it turn off again. */
    public static void setScreenOn(Activity activity, boolean screenOn) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (screenOn) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }
}
