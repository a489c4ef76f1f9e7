/*
 * Drives the XLXPush React module built by JPushPackage, and the static entry points called at
 * application start. Registration and alias results go through the JPush SDK and reach
 * JPushModuleService. deliver() from XLXPushManagerTest runs the queued broadcasts, main-thread
 * callbacks and started services. setUp clears the manager singleton and the static fields of
 * JPushModule and JPushHelper that these flows write, so each test starts from the same state. The
 * remaining tests cover the alias result filters, token encoding, the vivo badge broadcast, ring
 * channels and foreground tracking.
 */
package com.meltara.push;

import static com.meltara.push.XLXPushManagerTest.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;

import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.meltara.push.helper.JPushHelper;
import com.meltara.push.receiver.JPushModuleService;
import com.rallalia.ZJBaseUtils.System.ZJSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.ups.JPushUPSManager;

/** The XLXPush module as JavaScript calls it, and the statics MainApplication calls. */
@RunWith(RobolectricTestRunner.class)
public class JPushModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private JPushModule module;

    @Before
    public void setUp() {
        // A null instance makes the next shared call build a fresh manager.
        ReflectionHelpers.setStaticField(XLXPushManager.class, "mInstance", null);
        JPushModule.jpushRegID = null;
        JPushModule.errCount = 0;
        JPushModule.setAliasCb = JPushModule.getAliasCb = null;
        JPushHelper.alias = null;
        JPushHelper.isConnected = false;
        ReactApplicationContext context = ReactTestHost.context();
        // The module under test is the first module the package creates.
        module = (JPushModule) new JPushPackage().createNativeModules(context).get(0);
    }

    private static ReadableMap map(Object... keysAndValues) {
        return JavaOnlyMap.of(keysAndValues);
    }

    @Test
    public void aliasIsSetThroughJPushAndReported() throws Exception {
        assertEquals("XLXPush", module.getName());
        JPushModule.init(app);
        JPushHelper.tags = Collections.singleton("t");
        String[] token = new String[1];
        // After the token registration is delivered, the service has run. It stores the token as
        // jpushRegID, marks the connection, and clears the pending tags.
        JPushUPSManager.registerToken(app, ZJSystem.getMetaData(app, "JPUSH_APPKEY"), null, null, r -> token[0] = r.getToken());
        List<String> run = deliver();
        assertTrue(run.contains("JPushModuleService"));
        assertEquals(token[0], JPushModule.jpushRegID);
        assertTrue(JPushHelper.isConnected);
        assertNull(JPushHelper.tags);

        // The alias "old" is set directly with sequence 1 before the module's own call.
        JPushInterface.setAlias(app, 1, "old");
        deliver();
        ReactTestHost.TestCallback set = ReactTestHost.callback();
        module.setAlias(map("sequence", 3, "alias", "new"), set);
        deliver();
        // The caller passed sequence 3, but the reported result carries sequence 1 and the new
        // alias, which is also kept in jpushAlias.
        assertEquals(map("code", 0, "sequence", 1, "alias", "new"), set.invocations.get(0)[0]);
        assertEquals("new", JPushModule.jpushAlias);

        ReactTestHost.TestCallback get = ReactTestHost.callback();
        module.getAlias(map("sequence", 7), get);
        deliver();
        // getAlias reports the caller's own sequence, 7, and the alias set before.
        assertEquals(map("code", 0, "sequence", 7, "alias", "new"), get.invocations.get(0)[0]);

        ReactTestHost.TestCallback delete = ReactTestHost.callback();
        module.deleteAlias(map("sequence", 9), delete);
        // deleteAlias answers without any delivery and also clears jpushRegID.
        assertEquals(map("code", 0, "sequence", 9), delete.invocations.get(0)[0]);
        assertNull(JPushModule.jpushRegID);
    }

    @Test
    public void aliasResultsPastTenFailuresAreIgnoredAndAnAliasLessOneDropsThePendingAlias() {
        ReactTestHost.TestCallback set = ReactTestHost.callback();
        JPushModule.setAliasCb = set;
        JPushHelper.alias = "a";
        JPushMessage result = new JPushMessage();
        result.setAlias("a");
        // With errCount at 11, past ten failures, the result reaches no callback.
        JPushModule.errCount = 11;
        new JPushModuleService().onAliasOperatorResult(app, result);
        assertTrue(set.invocations.isEmpty());

        JPushModule.errCount = 0;
        // A result with no alias and an ordinary sequence clears the pending alias and still
        // reaches no callback.
        result.setAlias(null);
        result.setSequence(7);
        new JPushModuleService().onAliasOperatorResult(app, result);
        assertNull(JPushHelper.alias);
        assertTrue(set.invocations.isEmpty());
    }

    @Test
    public void anAliasLessQueryResultSetsThePendingAlias() throws Exception {
        ReactTestHost.TestCallback set = ReactTestHost.callback();
        JPushModule.setAliasCb = set;
        JPushHelper.alias = "a";
        JPushMessage result = new JPushMessage();
        // A result with no alias under the get-alias sequence leads to setting the pending alias
        // "a", reported after delivery with sequence 1.
        result.setSequence(JPushHelper.sequenceGetAlias);
        new JPushModuleService().onAliasOperatorResult(app, result);
        deliver();
        assertEquals(map("code", 0, "sequence", 1, "alias", "a"), set.invocations.get(0)[0]);
    }

    @Test
    public void deviceTokenIsUrlEncoded() {
        XLXPushManager.shared().setDeviceToken("a+b/c");
        ReactTestHost.TestCallback callback = ReactTestHost.callback();
        module.getDeviceToken(callback);
        // The token is URL-encoded: "+" becomes %2B and "/" becomes %2F.
        assertEquals("a%2Bb%2Fc", callback.invocations.get(0)[0]);
    }

    @Test
    public void badgeAndBrandOfAVivoPhone() {
        ShadowBuild.setManufacturer("vivo");
        XLXPushManager.shared(app).init(app, false);
        // Each badge is a launcher broadcast with notificationNum; a map with no badge key sends
        // 0.
        module.setBadge(map("badge", 3));
        module.setBadge(map());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(3, sent.get(0).getIntExtra("notificationNum", -1));
        assertEquals(0, sent.get(1).getIntExtra("notificationNum", -1));
        assertEquals("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM", sent.get(1).getAction());
        // The vivo brand is named "vivo" with type 3.
        assertEquals("vivo", module.getPhoneName());
        assertEquals(3, module.getPhoneType());
    }

    @Test
    public void ringChannelTakesTheRawSoundOfItsName() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // A channel named jingbao1 gets high importance and the raw sound resource of the same
        // name.
        JPushModule.initRingChannel(app, "jingbao1");
        NotificationChannel channel = nm.getNotificationChannel("jingbao1");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertEquals("android.resource://" + app.getPackageName() + "/raw/jingbao1", channel.getSound().toString());

        // "nosound" has no matching sound and falls back to the system default notification sound.
        JPushModule.initRingChannel(app, "nosound");
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, nm.getNotificationChannel("nosound").getSound());
    }

    @Test
    public void foregroundFollowsResumeAndPause() {
        // The lifecycle callbacks are registered before the activity exists; setup resumes it,
        // making the app foreground, and pause clears that.
        JPushModule.registerActivityLifecycle(app);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(JPushModule.isAppForeground);
        activity.pause();
        assertFalse(JPushModule.isAppForeground);
    }
}
