/* Stand-in for the navigation SDK host (not in the tree, not served): a map of listeners by key that reports removals. */
package com.baidu.navisdk.model;

import java.util.HashMap;

public class ListenerRegistry<K, V> {
    private final HashMap<K, V> entries = new HashMap<>();
    private RemovalListener<K, V> removalListener;

    public void setRemovalListener(RemovalListener<K, V> listener) { removalListener = listener; }

    public synchronized void put(K key, V value) { entries.put(key, value); }

    public synchronized V get(K key) { return entries.get(key); }

    /** True when the key was registered; the removal listener is told. */
    public boolean remove(K key) {
        V value;
        synchronized (this) {
            if (!entries.containsKey(key)) return false;
            value = entries.remove(key);
        }
        if (removalListener != null) removalListener.onRemoved(key, value);
        return true;
    }
}
