/* Stand-in for the navigation SDK host (not in the tree, not served): the voice module's event bus: send hands an event name and its data to every listener. */
package com.baidu.navisdk.module.asr;

import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

public class AsrVoiceModule {
    public interface Listener {
        void onEvent(String event, Bundle data);
    }

    private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(Listener listener) { listeners.add(listener); }

    public static void sendEvent(String event, Bundle data) { send(event, data); }

    public static void send(String event, Bundle data) {
        for (Listener listener : listeners) listener.onEvent(event, data);
    }
}
