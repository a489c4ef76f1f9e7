/*
 * Checks AppConfig's instance as configure switches it between a project id and a second string.
 * "zax" with "1" gives the expected keys, "0" changes umengChannel, and "tc" changes wxAppId and
 * cmccAppId. Null arguments or a second value of "9" give empty strings rather than null.
 */
package com.meltara.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AppConfigTest {

    @Test
    public void valuesFollowTheProjectIdAndSiteAndAreNeverNull() {
        // Every assertion reads the same instance, so each sees only the most recent configure
        // call, and the assertions follow the call order.
        AppConfig config = AppConfig.getInstance();
        config.configure("zax", "1");
        // site holds the UMeng app key, which MainApplication hands UMeng
        assertEquals("YOUR_ZAX_UMENG_APP_KEY", config.getProductConfig().site);
        String zaxWx = config.getProductConfig().wxAppId;
        String zaxCmcc = config.getConfig().cmccAppId;
        assertEquals("YOUR_ZAX_WX_APP_ID", zaxWx);
        assertEquals("YOUR_ZAX_TTS_AUTH_SN", config.getProductConfig().tts.authSN);
        assertEquals("YOUR_ZAX_MI_APP_ID", config.getProductConfig().appInfo.appId);
        assertEquals("YOUR_ZAX_OPPO_APP_SECRET", config.getProductConfig().productConfig.oppoAppSecret);
        // Kept to compare with the "0" configuration below.
        String overseasChannel = config.getProductConfig().umengChannel;

        config.configure("zax", "0");
        assertNotEquals(overseasChannel, config.getProductConfig().umengChannel);

        config.configure("tc", "0");
        assertNotEquals(zaxWx, config.getProductConfig().wxAppId);
        assertNotEquals(zaxCmcc, config.getConfig().cmccAppId);

        // no meta-data: MainApplication passes nulls; MainActivity reads wxAppId.length()
        config.configure(null, null);
        assertEquals("", config.getProductConfig().wxAppId);
        assertEquals("", config.getProductConfig().tts.appId);
        assertEquals("", config.getConfig().cmccAppId);
        // "9" leaves umengChannel empty, although the same project id gave a non-empty value for
        // "1".
        config.configure("zax", "9");
        assertEquals("", config.getProductConfig().umengChannel);
    }
}
