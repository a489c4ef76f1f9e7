/* Stand-in for the navigation SDK host (not in the tree, not served): told when an entry leaves a ListenerRegistry. */
package com.baidu.navisdk.model;

public interface RemovalListener<K, V> {
    void onRemoved(K key, V value);
}
