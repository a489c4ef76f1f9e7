/*
 * Checks the analytics package's static start-up helpers and its React registration. init without
 * an app key starts nothing, while preInit followed by init with a key leaves that key in
 * UMConfigure. The package exposes one native module named UMMobClick and no view managers.
 */
package com.meltara.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.NativeModule;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XLXUMengPackageTest {

    @Test
    public void startsAnalyticsWithTheSiteKey() {
        Context context = RuntimeEnvironment.getApplication();
        // without a key (none given, none in the manifest) nothing is started
        XLXUMengPackage.init(context, null, "channel", null);
        assertFalse(UMConfigure.getInitStatus());

        XLXUMengPackage.preInit(context, "5f5bba4fe2d0a8438b7f4754", "channel");
        XLXUMengPackage.init(context, "5f5bba4fe2d0a8438b7f4754", "channel", null);
        // The stored key is read from UMConfigure's static sAppkey field.
        assertEquals("5f5bba4fe2d0a8438b7f4754", UMConfigure.sAppkey);

        List<NativeModule> modules = new XLXUMengPackage().createNativeModules(ReactTestHost.context());
        assertEquals("UMMobClick", modules.get(0).getName());
        // The package registers only a native module, no views.
        assertTrue(new XLXUMengPackage().createViewManagers(ReactTestHost.context()).isEmpty());
    }
}
