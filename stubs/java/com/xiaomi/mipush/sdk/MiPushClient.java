/*
 * Stand-in for the Xiaomi MiPush client SDK's MiPushClient: the push server can't be reached here.
 * The registration id, aliases and topics are kept on the device, and each command's result is
 * broadcast to the app's PushMessageReceiver with the action com.xiaomi.mipush.RECEIVE_MESSAGE.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public abstract class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    private static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    private static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String KEY_COMMAND = "key_command";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    /** Issues the registration id once; an app without id or key gets an invalid-parameter result. */
    public static void registerPush(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            answer(context, COMMAND_REGISTER, ErrorCode.ERROR_INVALID_PAYLOAD, null);
            return;
        }
        String regId = getRegId(context);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("regId", regId).apply();
        }
        answer(context, COMMAND_REGISTER, ErrorCode.SUCCESS, regId);
    }

    /** Null until registered. */
    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    public static void setAlias(Context context, String alias, String category) {
        update(context, "aliases", alias, true, COMMAND_SET_ALIAS);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        update(context, "aliases", alias, false, COMMAND_UNSET_ALIAS);
    }

    public static void subscribe(Context context, String topic, String category) {
        update(context, "topics", topic, true, COMMAND_SUBSCRIBE_TOPIC);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        update(context, "topics", topic, false, COMMAND_UNSUBSCRIBE_TOPIC);
    }

    /** A command before registration fails as the server would refuse an unknown device. */
    private static void update(Context context, String key, String value, boolean add, String command) {
        if (getRegId(context) == null || TextUtils.isEmpty(value)) {
            answer(context, command, ErrorCode.ERROR_INVALID_PAYLOAD, value);
            return;
        }
        Set<String> values = new HashSet<>(prefs(context).getStringSet(key, Collections.emptySet()));
        if (add) values.add(value); else values.remove(value);
        prefs(context).edit().putStringSet(key, values).apply();
        answer(context, command, ErrorCode.SUCCESS, value);
    }

    private static void answer(Context context, String command, long resultCode, String argument) {
        MiPushCommandMessage message = new MiPushCommandMessage(command, resultCode,
                argument == null ? Collections.emptyList() : Collections.singletonList(argument));
        context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(KEY_COMMAND, message));
    }
}
