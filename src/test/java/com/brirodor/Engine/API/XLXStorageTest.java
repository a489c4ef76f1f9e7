/*
 * Checks XLXStorage key-value calls made directly on the module. The first test covers single
 * items and bulk removal by key prefix. The second stores values of several types, both from a map
 * and from a list of pairs, then reads them back in one call. It checks that each type survives
 * the round trip, including nested maps and lists and strings that hold commas.
 */
package com.brirodor.Engine.API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirodor.Engine.EngineTestBase;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class XLXStorageTest extends EngineTestBase {

    @Test
    public void itemsAreStoredReadAndRemoved() {
        XLXStorage storage = (XLXStorage) modules.get("XLXStorage");
        assertTrue(storage.setItem("user_token", "t1"));
        assertTrue(storage.setItem("user_name", "n1"));
        // This result is not checked; the item exists only as the key that the prefix removal must
        // spare and then remove.
        storage.setItem("other", "o1");
        assertEquals("t1", storage.getItem("user_token"));
        assertTrue(storage.removeItem("user_token"));
        assertNull(storage.getItem("user_token"));

        // cmpRet 1 removes the keys that start with the magic key, 0 the others
        storage.removeMagicKey("user_", 1);
        assertNull(storage.getItem("user_name"));
        assertEquals("o1", storage.getItem("other"));
        // After the first removal only other is left, so cmpRet 0 now removes it.
        storage.removeMagicKey("user_", 0);
        assertNull(storage.getItem("other"));
    }

    @Test
    public void multiItemsComeBackWithTheirTypes() {
        XLXStorage storage = (XLXStorage) modules.get("XLXStorage");
        // nested values come as HashMap / ArrayList, as ReadableNativeMap.toHashMap gives them
        storage.setMultItem(JavaOnlyMap.of("count", 3.0, "on", true, "name", "zax",
                "point", new HashMap<>(Map.of("x", 1.0, "name", "Li Lei", "tag", "a,b")), "list", new ArrayList<>(List.of(1.0, 2.0, "a,b"))));
        // In the list form each entry is a [key, value] list; a plain string and a one-element
        // list give no usable pair, and short later reads as null.
        storage.setMultItemList(JavaOnlyArray.of(new ArrayList<>(List.of("pair", "p")), "skipped",
                new ArrayList<>(List.of("short"))));

        ReadableMap items = storage.getMultItem(JavaOnlyArray.of("count", "on", "name", "point", "list", "pair", "short"));
        assertEquals(3.0, items.getDouble("count"), 0);
        assertTrue(items.getBoolean("on"));
        assertEquals("zax", items.getString("name"));
        assertEquals(1.0, items.getMap("point").getDouble("x"), 0);
        assertEquals("Li Lei", items.getMap("point").getString("name"));
        assertEquals("a,b", items.getMap("point").getString("tag"));
        assertEquals(2.0, items.getArray("list").getDouble(1), 0);
        assertEquals("a,b", items.getArray("list").getString(2));
        assertEquals("p", items.getString("pair"));
        assertTrue(items.isNull("short"));
        // getItem gives the stored text with its type marker, which the constants name
        assertEquals(storage.getConstants().get("kRnStorageBool") + "true", storage.getItem("on"));
    }
}
