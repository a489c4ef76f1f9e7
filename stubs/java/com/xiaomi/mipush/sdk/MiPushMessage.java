/*
 * Stand-in for the Xiaomi MiPush client SDK's MiPushMessage: a message from the push server; a
 * tapped notification opens the app with it under the extra "key_message".
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private HashMap<String, String> extra = new HashMap<>();

    public Map<String, String> getExtra() { return extra; }
    public void setExtra(Map<String, String> extra) { this.extra = new HashMap<>(extra); }
}
