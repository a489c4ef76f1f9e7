/*
 * Answers ReadableNativeMap's three import methods from one Java LinkedHashMap. Keys, values and
 * types therefore come out in insertion order, at the same index in each of the three arrays.
 */
package com.brirodor.testing;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/** The native side of React Native's ReadableNativeMap, kept in Java: it imports what its writable form was given. */
@Implements(ReadableNativeMap.class)
public class ShadowReadableNativeMap {
    /**
     * Package-private so the writable shadow subclass can put entries into it and read another
     * shadow's entries when merging.
     */
    final Map<String, Object> map = new LinkedHashMap<>();

    @Implementation
    protected String[] importKeys() {
        return map.keySet().toArray(new String[0]);
    }

    @Implementation
    protected Object[] importValues() {
        return map.values().toArray();
    }

    @Implementation
    protected Object[] importTypes() {
        // The type comes from each value's class. For example, 3.0 gives Number and a JavaOnlyMap
        // gives Map; any value not matched falls through to String.
        return map.values().stream().map(value -> value == null ? ReadableType.Null
                : value instanceof Boolean ? ReadableType.Boolean
                : value instanceof Number ? ReadableType.Number
                : value instanceof ReadableMap ? ReadableType.Map
                : value instanceof ReadableArray ? ReadableType.Array : ReadableType.String).toArray();
    }
}
