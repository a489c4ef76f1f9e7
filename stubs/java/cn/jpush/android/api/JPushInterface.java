/*
 * Stand-in for the JPush client SDK's JPushInterface: the push server can't be reached here.
 * The registration id, alias and tags are kept on the device, and each alias or tag operation
 * answers through the app's JPushMessageService, started by its manifest action as the SDK does.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import cn.jpush.android.data.JPushCollectControl;

public class JPushInterface {
    /** The action of the app's JPushMessageService. */
    private static final String ACTION_SERVICE_MESSAGE = "cn.jpush.android.intent.SERVICE_MESSAGE";
    /** This stand-in's answer to an alias query on a device that has no alias. */
    private static final int ERROR_NO_ALIAS = 6100;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    /** The stand-in collects no location, cell or other device data, so these switches change nothing. */
    public static void setLbsEnable(Context context, boolean enable) {
    }

    public static void setCollectControl(Context context, JPushCollectControl control) {
    }

    public static void setDebugMode(boolean debug) {
    }

    /** The launcher badge is the device's: nothing to count here. */
    public static void setBadgeNumber(Context context, int number) {
    }

    /** The SDK's prompt to turn notifications on has no screen in the stand-in. */
    public static void requestPermission(Context context) {
    }

    /** "" until the device is registered. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    /**
     * The stand-in's registration, called by JPushUPSManager: issues the registration id once and
     * keeps it, as the server does for an install, and tells the app's service.
     */
    public static String register(Context context) {
        String id = getRegistrationID(context);
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("registrationId", id).apply();
        }
        deliver(context, "register", id);
        deliver(context, "connected", true);
        return id;
    }

    public static void getAlias(Context context, int sequence) {
        String alias = prefs(context).getString("alias", null);
        JPushMessage message = new JPushMessage();
        message.setSequence(sequence);
        message.setAlias(alias);
        message.setErrorCode(alias == null ? ERROR_NO_ALIAS : 0);
        deliver(context, "alias", message);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        getAlias(context, sequence);
    }

    /** Answers with no alias and code 0. */
    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        JPushMessage message = new JPushMessage();
        message.setSequence(sequence);
        deliver(context, "alias", message);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", new HashSet<>(tags)).apply();
        JPushMessage message = new JPushMessage();
        message.setSequence(sequence);
        message.setTags(new HashSet<>(tags));
        deliver(context, "tags", message);
    }

    /** Starts each service the app declares for the SDK's message action with one result. */
    private static void deliver(Context context, String operation, Serializable value) {
        Intent intent = new Intent(ACTION_SERVICE_MESSAGE).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            context.startService(new Intent(intent).setClassName(info.serviceInfo.packageName, info.serviceInfo.name)
                    .putExtra("operation", operation).putExtra("value", value));
        }
    }
}
