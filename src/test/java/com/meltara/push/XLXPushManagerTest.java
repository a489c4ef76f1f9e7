/*
 * Checks that XLXPushManager picks a vendor push channel from the device manufacturer when init
 * runs. Each channel registers through its SDK, and the SDK's answer becomes the stored device
 * token. setUp drops the singleton and configures AppConfig before each test; startOn sets the
 * manufacturer before shared and init so the choice sees it. deliver() runs what the SDKs queued,
 * and kept reads mDeviceToken directly. Tokens from the SDKs are checked as 32 lowercase hex
 * characters.
 */
package com.meltara.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;


import com.heytap.msp.push.HeytapPushManager;
import com.meltara.appconfig.AppConfig;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** XLXPushManager picks the brand's channel; each registers through its SDK, whose answer becomes the device token. */
@RunWith(RobolectricTestRunner.class)
public class XLXPushManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Dropping the singleton lets each test's manufacturer decide the channel afresh.
        ReflectionHelpers.setStaticField(XLXPushManager.class, "mInstance", null);
        AppConfig.getInstance().configure("zax", "0");
    }

    /** Runs what the push SDKs sent: broadcasts and callbacks on the main thread, then each service started, as Android would; returns the services run. */
    static List<String> deliver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> run = new ArrayList<>();
        // Idling first runs the broadcasts and posted callbacks, which may start the services
        // below.
        ShadowLooper.idleMainLooper();
        // A service may start further services, and the loop keeps taking them until none is
        // queued.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // The service class comes from the intent's component name; asSubclass fails if that
            // class is not a Service.
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Each service goes through create, one start command with startId 1, and destroy, as
            // a started service would.
            Robolectric.buildService(service, intent).create().startCommand(0, 1).destroy();
            run.add(service.getSimpleName());
            // Idling after each service runs what it posted before the next service starts.
            ShadowLooper.idleMainLooper();
        }
        return run;
    }

    private XLXPushManager startOn(String manufacturer) {
        ShadowBuild.setManufacturer(manufacturer);
        XLXPushManager manager = XLXPushManager.shared(app);
        manager.init(app, false);
        return manager;
    }

    /** The token the SDK's answer left in the manager, before any channel is asked for it. */
    private static String kept(XLXPushManager manager) {
        return ReflectionHelpers.getField(manager, "mDeviceToken");
    }

    /**
     * Returns a token only if getDeviceToken calls back before returning; otherwise it stays null.
     */
    private static String token(XLXPushManager manager) {
        String[] token = new String[1];
        manager.getDeviceToken(t -> token[0] = t);
        return token[0];
    }

    @Test
    public void vivoRegIdReachesTheTokenThroughItsReceiver() throws Exception {
        XLXPushManager manager = startOn("vivo");
        assertTrue(manager.register());
        deliver();
        // After delivery, vivo's receiver has stored the regId; the channel is named "vivo" with
        // type 3.
        assertTrue(kept(manager).matches("[0-9a-f]{32}"));
        assertEquals("vivo", manager.getName());
        assertEquals(3, manager.getType());
    }

    @Test
    public void vivoTokenAskedBeforeItIsKeptIsAnsweredWhenItArrives() throws Exception {
        XLXPushManager manager = startOn("vivo");
        assertTrue(manager.register());
        String[] token = new String[1];
        // Asked before delivery, the callback is answered only when the token arrives, with the
        // kept value.
        manager.getDeviceToken(t -> token[0] = t);
        deliver();
        assertEquals(kept(manager), token[0]);
    }

    @Test
    public void xiaomiRegistersAndItsReceiverKeepsTheRegId() throws Exception {
        // The MIUI version property is set for the Xiaomi path, and the token must equal
        // MiPushClient's regId.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V14");
        app.getApplicationInfo().processName = app.getPackageName(); // Android's default; Robolectric leaves it null
        XLXPushManager manager = startOn("Xiaomi");
        assertTrue(manager.register());
        deliver();
        assertEquals(MiPushClient.getRegId(app), kept(manager));
        assertTrue(kept(manager).matches("[0-9a-f]{32}"));
    }

    @Test
    public void onePlusUsesTheHeytapChannelWhoseRegisterIdBecomesTheToken() throws Exception {
        XLXPushManager manager = startOn("OnePlus");
        assertTrue(manager.register());
        deliver();
        assertEquals(HeytapPushManager.getRegisterID(), kept(manager));
        assertTrue(kept(manager).matches("[0-9a-f]{32}"));
        // OnePlus goes through the Heytap channel with type 9.
        assertEquals(9, manager.getType());
    }

    @Test
    public void huaweiTokenComesFromHmsAndItsServiceGetsTheNewToken() throws Exception {
        XLXPushManager manager = startOn("HUAWEI");
        assertTrue(manager.register());
        // The HMS token is answered during getDeviceToken. Clearing the kept value then shows that
        // delivering HmsPushMessageService alone restores the same token.
        String token = token(manager);
        assertTrue(token.matches("[0-9a-f]{32}"));
        ReflectionHelpers.setField(manager, "mDeviceToken", "");
        assertEquals(Collections.singletonList("HmsPushMessageService"), deliver());
        assertEquals(token, kept(manager));
    }

    @Test
    public void honorTokenReachesTheManagerThroughItsService() throws Exception {
        XLXPushManager manager = startOn("HONOR");
        assertTrue(manager.register());
        // Delivery runs exactly one service, HonorPushMessageService, and that leaves a token.
        assertEquals(Collections.singletonList("HonorPushMessageService"), deliver());
        assertTrue(kept(manager).matches("[0-9a-f]{32}"));
    }

    @Test
    public void servicesTheSdksStartAreDeclaredForTheirActions() {
        // Each SDK action must resolve, in this package, to the named service as the first match.
        String[][] declared = {
                {"cn.jiguang.user.service.action", "com.meltara.push.server.XService"},
                {"com.heytap.mcs.action.RECEIVE_MCS_MESSAGE", "com.meltara.push.server.OppoPushMessgeService"},
                {"com.heytap.msp.push.RECEIVE_MCS_MESSAGE", "com.meltara.push.server.OppoPushMessgeService"},
                {"com.coloros.mcs.action.RECEIVE_MCS_MESSAGE", "com.meltara.push.server.OppoPushQMessgeService"}};
        for (String[] service : declared) {
            Intent intent = new Intent(service[0]).setPackage(app.getPackageName());
            assertEquals(service[1], app.getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo.name);
        }
    }

    @Test
    public void otherBrandsAndAMissingFcmChannelHaveNoChannel() {
        // An unlisted brand registers nothing, with an empty name, type 0 and an empty token
        // answered synchronously.
        XLXPushManager manager = startOn("samsung");
        assertFalse(manager.register());
        assertEquals("", manager.getName());
        assertEquals(0, manager.getType());
        assertEquals("", token(manager));

        ReflectionHelpers.setStaticField(XLXPushManager.class, "mInstance", null);
        manager = XLXPushManager.shared(app);
        // With true as the second init argument, the manager is not valid and register fails.
        manager.init(app, true);
        assertFalse(manager.isValid());
        assertFalse(manager.register());
    }

    @Test
    public void notificationExtrasAreReadTheBrandsWay() {
        Bundle extras = new Bundle();
        XLXPushManager manager = startOn("vivo");
        // An empty bundle gives null; extras become strings, so the int 5 reads as "5".
        assertNull(manager.convertNotiExtraInfo(extras));
        extras.putString("alertMsg", "{\"type\":2}");
        extras.putInt("n", 5);
        Map<String, String> map = manager.convertNotiExtraInfo(extras);
        assertEquals("{\"type\":2}", map.get("alertMsg"));
        assertEquals("5", map.get("n"));
        // Honor, a full channel like Huawei, hands the tapped notification's extras on
        ReflectionHelpers.setStaticField(XLXPushManager.class, "mInstance", null);
        assertEquals("5", startOn("HONOR").convertNotiExtraInfo(extras).get("n"));

        ReflectionHelpers.setStaticField(XLXPushManager.class, "mInstance", null);
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V14");
        manager = startOn("Xiaomi");
        // The Xiaomi channel ignores plain extras and reads the extras of the MiPushMessage stored
        // under key_message.
        assertNull(manager.convertNotiExtraInfo(extras));
        MiPushMessage message = new MiPushMessage();
        message.setExtra(Collections.singletonMap("alertMsg", "{}"));
        extras.putSerializable("key_message", message);
        assertEquals("{}", manager.convertNotiExtraInfo(extras).get("alertMsg"));
    }
}
