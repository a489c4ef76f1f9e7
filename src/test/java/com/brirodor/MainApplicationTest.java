/*
 * Checks MainApplication as Robolectric creates it from the manifest. It starts without the user
 * agreement and holds back the set-up that needs it, then runs that set-up when JavaScript
 * confirms the agreement or when a later onCreate finds it stored. It picks the JavaScript bundle
 * from the SmartApp folders, with merge, crash-loop rollback and purge of old versions. It
 * forwards network and app-state changes as engine events. Private flags and methods are reached
 * through reflection.
 */
package com.brirodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import com.brirodor.Engine.EngineTestBase;
import com.brirodor.testing.ReactTestHost;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.JavaOnlyMap;
import com.meltara.appconfig.AppConfig;
import com.meltara.push.JPushModule;
import com.rallalia.ZJBaseUtils.File.ZJFileManager;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/** The program's start as Robolectric creates MainApplication from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest extends EngineTestBase {

    /**
     * The runner has already created the application, so this is the instance every test acts on;
     * the first test asserts it is not null.
     */
    private final MainApplication app = MainApplication.getInstance();

    /**
     * Reads a private boolean field by name; a wrong name throws NoSuchFieldException.
     */
    private boolean field(String name) throws Exception {
        Field field = MainApplication.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getBoolean(app);
    }

    @Test
    public void startsWithoutAgreementAndWaitsForIt() throws Exception {
        assertNotNull(app);
        assertNotNull(app.configSdk);
        assertEquals("zax_cn", AppConfig.getInstance().getProductConfig().umengChannel);
        assertFalse(ZJUserStorage.getInstance().getBooleanOrDefault("kConfirmAgreement", false));
        // the SDK set-up that waits for the agreement has not run: no push registration
        assertFalse(field("agreementConfirmed"));
        assertFalse(field("jpushRegistering"));
    }

    @Test
    public void agreementFromJavaScriptRunsTheDeferredSetUpOnceAndIsKept() throws Exception {
        // Empty params are enough: the confirmation stores kConfirmAgreement as true and starts
        // the deferred set-up.
        ReactTestHost.TestPromise answer = request("XLXUser.confirmAgreement", "{}");
        assertFalse(answer.toString(), answer.rejected());
        assertTrue(ZJUserStorage.getInstance().getBooleanOrDefault("kConfirmAgreement", false));
        // Registration finishes asynchronously, so queued work runs until the registration ID
        // appears.
        ReactTestHost.idleUntil(() -> JPushModule.jpushRegID != null);
        assertNotNull(JPushModule.jpushRegID);
        // the notification permission its set-up asks for on Android 13 and later is declared
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.POST_NOTIFICATIONS));
        // asked again, it only answers
        assertFalse(request("XLXUser.confirmAgreement", "{}").rejected());

        // a later launch finds the stored agreement and confirms at once, with no bridge
        Field confirmed = MainApplication.class.getDeclaredField("agreementConfirmed");
        confirmed.setAccessible(true);
        // Clearing both flags and the registration ID lets the next onCreate be checked as a fresh
        // launch that has only the stored agreement to go on.
        confirmed.setBoolean(app, false);
        JPushModule.jpushRegID = null;
        Field registering = MainApplication.class.getDeclaredField("jpushRegistering");
        registering.setAccessible(true);
        registering.setBoolean(app, false);
        // Called directly on the same instance. agreementConfirmed turns true at once, with no
        // request from the bridge.
        app.onCreate();
        assertTrue(confirmed.getBoolean(app));
        ReactTestHost.idleUntil(() -> JPushModule.jpushRegID != null);
        assertNotNull(JPushModule.jpushRegID);
    }

    /**
     * Reads the bundle path the host gives React; null means the packaged bundle is used.
     */
    private String bundleFile() throws Exception {
        Method method = ReactNativeHost.class.getDeclaredMethod("getJSBundleFile");
        method.setAccessible(true);
        return (String) method.invoke(app.getReactNativeHost());
    }

    private static File write(String path, String text) throws IOException {
        // Parent folders are created here so that FileWriter can open the file.
        File file = ZJFileManager.getOrCreateFile(path, false, false);
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    private static String read(File file) throws IOException {
        // Uses the platform default charset, as FileWriter above does.
        return new String(java.nio.file.Files.readAllBytes(file.toPath()));
    }

    @Test
    public void bundleChoiceMergesRollsBackPurgesAndFallsBack() throws Exception {
        // no downloaded bundle: the packaged one
        assertNull(bundleFile());

        // a pending bundle in SmartApp/last is merged over SmartApp/app, which is backed up first
        File applet = write("SmartApp/app/index.android.bundle", "v1");
        write("SmartApp/app/assets/a.png", "old");
        write("SmartApp/last/index.android.bundle", "v2");
        write("SmartApp/last/assets/a.png", "new");
        // A single bundleFile() call does the whole switch. It backs SmartApp/app up to
        // SmartApp/backup, merges SmartApp/last over it file by file, removes SmartApp/last and
        // sets kAppletVersion to "0".
        assertEquals(applet.getAbsolutePath(), bundleFile());
        assertEquals("v2", read(applet));
        assertEquals("new", read(ZJFileManager.getOrCreateFile("SmartApp/app/assets/a.png", false, false)));
        assertEquals("v1", read(ZJFileManager.getOrCreateFile("SmartApp/backup/index.android.bundle", false, false)));
        assertFalse(ZJFileManager.getOrCreateFile("SmartApp/last", false, false).exists());
        assertEquals("0", ZJUserStorage.getInstance().getStringOrDefault("kAppletVersion", null));

        // after a crash loop the backup comes back, once
        Field crashLoop = MainApplication.class.getDeclaredField("crashMonitorStarted");
        crashLoop.setAccessible(true);
        // With the crash flag set, the next choice restores SmartApp/backup into SmartApp/app,
        // clears the flag and deletes the backup, so a later choice has nothing to restore.
        crashLoop.setBoolean(app, true);
        assertEquals(applet.getAbsolutePath(), bundleFile());
        assertEquals("v1", read(applet));
        assertFalse(crashLoop.getBoolean(app));
        assertFalse(ZJFileManager.getOrCreateFile("SmartApp/backup", false, false).exists());

        // applets of an old version are purged: the packaged bundle again
        ZJUserStorage.getInstance().putString2("kAppletVersion", "2609010");
        assertNull(bundleFile());
        assertFalse(applet.exists());
    }

    @Test
    public void networkChangesAndAppStateReachJavaScript() {
        // The second argument travels as data.status; the first is not checked here.
        app.onNetworkChanged(true, 2);
        List<Object> events = ReactTestHost.deviceEvents("kSendJSEventMethod");
        assertEquals(1, events.size());
        JavaOnlyMap event = (JavaOnlyMap) events.get(0);
        assertEquals("XLXSystem.netStatusChange", event.getString("method"));
        assertEquals(2, event.getMap("data").getInt("status"));

        app.onAppIntoBackGround();
        app.onAppIntoForeground();
        events = ReactTestHost.deviceEvents("kSendJSEventMethod");
        // Events accumulate: the network event stays first, followed by the background and active
        // states wrapped in data.msg, in call order.
        assertEquals(3, events.size());
        assertEquals("background", ((JavaOnlyMap) events.get(1)).getMap("data").getMap("msg").getString("state"));
        assertEquals("active", ((JavaOnlyMap) events.get(2)).getMap("data").getMap("msg").getString("state"));
    }
}
