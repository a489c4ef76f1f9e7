package com.brivofen.libcommon;

import android.util.SparseArray;

/**
 * Keeps objects under int ids that can cross the React Native bridge. Ids count up from 0 and are
 * not reused.
 */
public class IFYObjectManager<T> {
    private final SparseArray<T> objects = new SparseArray<>();
    private int nextId = 0;

    public synchronized int addObject(T obj) {
        int id = nextId++;
        objects.put(id, obj);
        return id;
    }

    /**
     * Null for an id never added or already removed.
     */
    public synchronized T getObject(int id) {
        return objects.get(id);
    }

    public synchronized void delObject(int id) {
        objects.remove(id);
    }
}
