/*
 * Stand-in for the vivo push client SDK's PushClient: the push server and the phone's push service
 * can't be had here. The registration id, aliases and topics are kept on the device; turning push
 * on issues the id, answers the listener with state 0 on the main thread and broadcasts the id to
 * the app's OpenClientPushMessageReceiver (action com.vivo.pushclient.action.RECEIVE).
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushClient {
    static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    /** State codes this stand-in answers: 0 done, 1 not initialized or not turned on, 2 bad argument. */
    private static final int STATE_OK = 0, STATE_NOT_READY = 1, STATE_BAD_ARGUMENT = 2;

    private final Context mContext;

    private PushClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("vivopush", Context.MODE_PRIVATE);
    }

    /** The phone's push service is stood in for, so it is always there. */
    public boolean isSupport() {
        return true;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (config == null || !config.isAgreePrivacyStatement()) {
            throw new VivoPushException("the privacy statement is not agreed");
        }
        prefs().edit().putBoolean("initialized", true).apply();
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!prefs().getBoolean("initialized", false)) {
            answer(listener, STATE_NOT_READY);
            return;
        }
        String regId = prefs().getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString("regId", regId).apply();
        }
        answer(listener, STATE_OK);
        mContext.sendBroadcast(new Intent(ACTION_RECEIVE).setPackage(mContext.getPackageName()).putExtra("reg_id", regId));
    }

    public void getRegId(IPushQueryActionListener listener) {
        String regId = prefs().getString("regId", null);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (regId == null) listener.onFail(STATE_NOT_READY);
            else listener.onSuccess(regId);
        });
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        update("aliases", alias, true, listener);
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        update("aliases", alias, false, listener);
    }

    public void setTopic(String topic, IPushActionListener listener) {
        update("topics", topic, true, listener);
    }

    public void delTopic(String topic, IPushActionListener listener) {
        update("topics", topic, false, listener);
    }

    private void update(String key, String value, boolean add, IPushActionListener listener) {
        if (prefs().getString("regId", null) == null) {
            answer(listener, STATE_NOT_READY);
            return;
        }
        if (TextUtils.isEmpty(value)) {
            answer(listener, STATE_BAD_ARGUMENT);
            return;
        }
        Set<String> values = new HashSet<>(prefs().getStringSet(key, Collections.emptySet()));
        if (add) values.add(value); else values.remove(value);
        prefs().edit().putStringSet(key, values).apply();
        answer(listener, STATE_OK);
    }

    private static void answer(IPushActionListener listener, int state) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onStateChanged(state));
        }
    }
}
