/* Stand-in for the navigation SDK host (not in the tree, not served): the page's store registry: one instance of each store class, made on first use. */
package com.baidu.navisdk.pageframe.store;

import com.baidu.navisdk.pageframe.store.data.BaseStore;

import java.util.HashMap;

public class ModelStore {
    private final HashMap<Class<?>, BaseStore> stores = new HashMap<>();

    public synchronized <T extends BaseStore> T getStore(Class<T> type) {
        BaseStore store = stores.get(type);
        if (store == null) {
            try {
                store = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("store " + type, e);
            }
            stores.put(type, store);
        }
        return type.cast(store);
    }
}
