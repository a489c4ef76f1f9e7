/*
 * Keeps one process-wide map, reached through getInstance, from React view tags to RNZJGLMonitor
 * instances, and looks monitors up by tag.
 */
package com.rallalia.rn.manager;

import android.content.Context;

import com.rallalia.rn.view.RNZJGLMonitor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RNMonitorManager {

    private static RNMonitorManager instance = null;
    private Context context = null;

    public Map<Integer, RNZJGLMonitor> monitors;

    public RNMonitorManager () {
        monitors = new HashMap<>();
    }

    public static synchronized RNMonitorManager getInstance() {
        if (instance == null) {
            instance = new RNMonitorManager();
        }
        return instance;
    }

    /**
     * A positive tag is looked up directly and yields null if it is absent. A tag of 0 or below
     * returns a monitor only when exactly one is registered, so with two registered it returns
     * null.
     */
    public RNZJGLMonitor getMonitor(int viewTag) {
        RNZJGLMonitor _m = null;
        if(viewTag > 0) {
            _m = monitors.get(viewTag);
        } else {
            // Without a tag, fall back to the only registered monitor
            Set<Integer> keys = monitors.keySet();
            if (keys.size() == 1) {
                for (Integer key:keys) {
                    _m = monitors.get(key);
                    break;
                }
            }
        }
        return _m;
    }
}
