/*
 * Each put stores into the map inherited from ShadowReadableNativeMap, so a WritableNativeMap
 * built by code under test reads back through the parent's import methods with the same insertion
 * order.
 */
package com.brirodor.testing;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** The native side of React Native's WritableNativeMap (Arguments.makeNativeMap), kept in Java. */
@Implements(WritableNativeMap.class)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {
    @Implementation
    protected void putBoolean(String key, boolean value) {
        map.put(key, value);
    }

    @Implementation
    protected void putDouble(String key, double value) {
        map.put(key, value);
    }

    @Implementation
    protected void putInt(String key, int value) {
        // Stored as a double so the value matches its Number type: putInt("n", 3) stores 3.0.
        map.put(key, (double) value);
    }

    @Implementation
    protected void putNull(String key) {
        // The key is kept with a null value, which importTypes reports as Null.
        map.put(key, null);
    }

    @Implementation
    protected void putString(String key, String value) {
        map.put(key, value);
    }

    @Implementation
    protected void putNativeMap(String key, ReadableNativeMap value) {
        map.put(key, value);
    }

    @Implementation
    protected void putNativeArray(String key, ReadableNativeArray value) {
        map.put(key, value);
    }

    @Implementation
    protected void mergeNativeMap(ReadableNativeMap source) {
        // Copies the source shadow's entries over this map, and the source wins on duplicate keys.
        // The cast requires the source to be shadowed by this class family.
        map.putAll(((ShadowReadableNativeMap) Shadow.extract(source)).map);
    }
}
