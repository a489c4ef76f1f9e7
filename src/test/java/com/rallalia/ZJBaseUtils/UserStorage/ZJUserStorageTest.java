/*
 * Exercises the ZJUserStorage instance, initialised with the Robolectric application before each
 * test. The tests cover the defaults of its typed getters, the put variants with and without a
 * result, removal, maps stored and read back as objects, and removal of keys by a match in either
 * direction.
 */
package com.rallalia.ZJBaseUtils.UserStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZJUserStorageTest {

    private ZJUserStorage storage;

    @Before
    public void setUp() {
        // getInstance hands back a shared object, and init is called on it again before every test
        // with the current application.
        storage = ZJUserStorage.getInstance();
        storage.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void missingKeysGiveTheDefaults() {
        assertFalse(storage.getBoolean("k"));
        // The OrDefault getters return the given value for an absent key, while the plain getters
        // fall back to false, 0 and null.
        assertTrue(storage.getBooleanOrDefault("k", true));
        assertEquals(0, storage.getInt("k"));
        assertEquals(-255, storage.getIntOrDefault("k", -255));
        assertEquals(7L, storage.getLongOrDefault("k", 7L));
        assertNull(storage.getStringOrNull("k"));
        assertEquals("0", storage.getStringOrDefault("k", "0"));
        HashMap empty = new HashMap();
        assertEquals(empty, storage.getObjectOrDefault("k", empty));
    }

    @Test
    public void typedValuesRoundTripAndCommitsReportSuccess() {
        storage.putBoolean("b", true);
        // The put methods ending in 2 return a boolean that the test reads as commit success; the
        // other put methods give no result here.
        assertTrue(storage.putInt2("i", 3));
        storage.putInt("i2", 4);
        // 1L << 40 does not fit in an int, so this checks that the long is stored whole.
        assertTrue(storage.putLong2("l", 1L << 40));
        storage.putString("s", "a");
        assertTrue(storage.putString2("s2", "b"));
        assertTrue(storage.getBoolean("b"));
        assertEquals(3, storage.getInt("i"));
        assertEquals(4, storage.getInt("i2", 0));
        assertEquals(1L << 40, storage.getLongOrDefault("l", 0));
        assertEquals("a", storage.getString("s", null));
        assertEquals("b", storage.getStringOrNull("s2"));

        // a null string removes the key, as XLXStorage's saveItem relies on
        assertTrue(storage.putString2("s2", null));
        // After a null put, the key reads as absent.
        assertNull(storage.getStringOrNull("s2"));
        // removeAndCommit reports success, while remove is the form that returns no result.
        assertTrue(storage.removeAndCommit("i"));
        storage.remove("b");
        // Removed keys read back as the plain defaults, 0 and false.
        assertEquals(0, storage.getInt("i"));
        assertFalse(storage.getBoolean("b"));
    }

    @Test
    public void objectsComeBackFromJsonWithDoubleNumbersAndNestedMaps() {
        HashMap<String, Object> config = new HashMap<>();
        config.put("viewtt", 5.0);
        config.put("hit", "1,2");
        HashMap<String, Object> platform = new HashMap<>();
        platform.put("other", 0.0);
        config.put("platform", platform);
        storage.putObject("kAdConfig", config);

        // The result is cast to HashMap, so a stored object must come back as that type.
        HashMap read = (HashMap) storage.getObjectOrDefault("kAdConfig", new HashMap());
        // Numbers come back as doubles, so the casts to double hold both here and in the nested
        // map below.
        assertEquals(5.0, (double) read.get("viewtt"), 0);
        assertEquals("1,2", read.get("hit"));
        assertEquals(0.0, (double) ((Map) read.get("platform")).get("other"), 0);
    }

    @Test
    public void removeByMatchDropsPrefixedKeysOrTheOthers() {
        storage.putString2("kXLXDefaultAdInfo_a", "{}");
        storage.putInt2("kXLXDefaultAdInfo_a_displayType", 1);
        storage.putString2("kAppletVersion", "3");
        // Mode 1 removes the keys that match kXLXDefaultAdInfo (the string and its int) and
        // returns true.
        assertTrue(storage.removeByMatch("kXLXDefaultAdInfo", 1));
        assertNull(storage.getStringOrNull("kXLXDefaultAdInfo_a"));
        assertEquals(-1, storage.getIntOrDefault("kXLXDefaultAdInfo_a_displayType", -1));
        assertEquals("3", storage.getStringOrNull("kAppletVersion"));

        storage.putString2("kXLXDefaultAdInfo_b", "{}");
        // Mode 0 removes the keys that do not match, so kAppletVersion goes and the matching key
        // stays.
        storage.removeByMatch("kXLXDefaultAdInfo", 0);
        assertNull(storage.getStringOrNull("kAppletVersion"));
        assertEquals("{}", storage.getStringOrNull("kXLXDefaultAdInfo_b"));
    }
}
