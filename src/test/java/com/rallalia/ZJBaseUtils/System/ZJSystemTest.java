/*
 * Checks ZJSystem's meta-data readers, its process-name lookup and the MD5 helper under
 * Robolectric. The meta-data is placed directly into the shadow package manager's package info, so
 * no manifest entries are needed.
 */
package com.rallalia.ZJBaseUtils.System;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Process;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZJSystemTest {

    @Test
    public void metaDataReadsAsStringOrIntWithTheirOwnDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("APP_PROJECT_ID", "zax");
        metaData.putInt("APP_SERVER_SITE", 1);
        metaData.putString("com.vivo.push.app_id", "105");
        // The Bundle is set on the package info that the shadow package manager returns for this
        // package, so application-info lookups see exactly these three entries.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        assertEquals("zax", ZJSystem.getMetaData(app, "APP_PROJECT_ID"));
        // AppConfig.configure takes the site as a String
        assertEquals("1", ZJSystem.getMetaData(app, "APP_SERVER_SITE"));
        // The same int entry reads as 1 through the int reader, while the string reader gives it
        // as text.
        assertEquals(1, ZJSystem.getMetaDataInt(app, "APP_SERVER_SITE"));
        // This entry is stored as the string "105" and reads back as the int 105, so the int
        // reader also parses numeric strings.
        assertEquals(105, ZJSystem.getMetaDataInt(app, "com.vivo.push.app_id"));
        // For an absent key the plain reader gives null, while getMetaDataString gives an empty
        // string.
        assertNull(ZJSystem.getMetaData(app, "JPUSH_APPKEY"));
        assertEquals("", ZJSystem.getMetaDataString(app, "APP_STORE_LINK"));
        // A non-numeric string such as "zax" gives the int default 0 rather than throwing.
        assertEquals(0, ZJSystem.getMetaDataInt(app, "APP_PROJECT_ID"));
    }

    @Test
    public void theAppRunsInItsMainProcess() {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric, the current pid's process carries the package name, and isMainProcess
        // accepts it.
        assertEquals(app.getPackageName(), ZJSystem.getProcessName(app, Process.myPid()));
        assertTrue(ZJSystem.isMainProcess(app));
    }

    @Test
    public void md5IsLowerCaseHex() {
        // The expected value is the lowercase 32-character hex digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5String("abc"));
    }
}
