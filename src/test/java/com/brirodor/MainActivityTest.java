/*
 * Starts MainActivity under Robolectric, with modules from the shared engine base, and checks what
 * it passes to JavaScript and how it answers the system. It covers launch options read through
 * React's non-public delegate, deep links and push extras sent as jumpLink events, and permission
 * results routed back to the pending request's promise. It also covers whether the back key
 * finishes the activity and the log lines written under the tag "XLX" on a configuration change.
 */
package com.brirodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.brirodor.Engine.EngineTestBase;
import com.brirodor.Engine.XLXEngineData;
import com.brirodor.testing.ReactTestHost;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.JavaOnlyMap;
import com.meltara.push.XLXPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends EngineTestBase {

    /**
     * setup() runs create, start, post-create, resume and visible, so each call leaves a fresh
     * resumed activity whose onCreate saw the given intent.
     */
    private MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Collects the data map of each engine event whose data.name is "jumpLink", in the order the
     * events were sent.
     */
    private List<JavaOnlyMap> jumpLinks() {
        List<JavaOnlyMap> links = new ArrayList<>();
        for (Object event : ReactTestHost.deviceEvents("kSendJSEventMethod")) {
            JavaOnlyMap data = ((JavaOnlyMap) event).getMap("data") instanceof JavaOnlyMap ? (JavaOnlyMap) ((JavaOnlyMap) event).getMap("data") : null;
            if (data != null && "jumpLink".equals(data.getString("name"))) {
                links.add(data);
            }
        }
        return links;
    }

    @Test
    public void launchOptionsCarryTheProjectAndScreen() throws Exception {
        MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Neither mDelegate nor getLaunchOptions is public, so reflection reads the launch options
        // the activity's delegate builds.
        java.lang.reflect.Field delegate = ReactActivity.class.getDeclaredField("mDelegate");
        delegate.setAccessible(true);
        Method options = ReactActivityDelegate.class.getDeclaredMethod("getLaunchOptions");
        options.setAccessible(true);
        Bundle launch = (Bundle) options.invoke(delegate.get(activity));
        assertEquals("zax", launch.getString("projectId"));
        assertEquals(0, launch.getInt("serverSite"));
        assertTrue(launch.getInt("bottomNavHeight") > 0);
        // navBarHeight is statusBarHeight plus 44; a status bar of 24 gives 68.
        assertEquals(launch.getInt("statusBarHeight") + 44, launch.getInt("navBarHeight"));
    }

    @Test
    public void deepLinksAndPushExtrasBecomeJumpLinks() {
        // Each start() builds a new activity. Only zax links produce events, so the "other" scheme
        // adds none, and the push below makes the third link.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("zax://h5/example.com/page")));
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("zax://share/abc")));
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("other://h5/example.com")));
        // on a vivo phone, whose push extras come as plain extras
        ShadowBuild.setManufacturer("vivo");
        // The static instance is nulled so that shared() does not return a manager set up under an
        // earlier manufacturer.
        ReflectionHelpers.setStaticField(XLXPushManager.class, "mInstance", null);
        XLXPushManager.shared().init(RuntimeEnvironment.getApplication(), false);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        push.putExtra("alertMsg", "{\"type\":2,\"url\":\"https://example.com/push\"}");
        push.putExtra("title", "Alarm");
        start(push);

        List<JavaOnlyMap> links = jumpLinks();
        assertEquals(3, links.size());
        assertEquals("https://example.com/page", links.get(0).getString("link"));
        assertEquals(2, links.get(0).getInt("fromType"));
        assertEquals("abc", links.get(1).getString("link"));
        assertEquals(3, links.get(1).getInt("fromType"));
        assertEquals("https://example.com/push", links.get(2).getString("link"));
        assertEquals("Alarm", links.get(2).getString("title"));
        assertEquals(1, links.get(2).getInt("fromType"));
    }

    private ReactTestHost.TestPromise answerCamera(MainActivity activity, int result) {
        ReactTestHost.TestPromise promise = ReactTestHost.promise();
        engine.requestMethod2("XLXSystemPermissions.camera", "{}", promise);
        // Runs queued main-thread work so the permission request reaches the activity before the
        // shadow is asked for it.
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The answer reuses the request code the activity itself sent, so it settles that
        // request's promise.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
        return promise.await();
    }

    @Test
    public void permissionAnswersReachTheRequestsMadeInIt() {
        MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // A denial rejects the promise with the code "-1001".
        assertEquals("-1001", answerCamera(activity, PackageManager.PERMISSION_DENIED).code);
        // The application is granted the permission before the second answer, so both the app's
        // permission state and the result array say granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ReactTestHost.TestPromise granted = answerCamera(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(granted.settled && !granted.rejected());
    }

    @Test
    public void backKeyFollowsDebugModeAndSdkReady() {
        MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // With the SDK ready, the back key does not finish the activity, and debug mode keeps it
        // open as well. Only with the SDK not ready does the activity finish.
        XLXEngineData.getInstance().sdkReady = true;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        AppData.getInstance().debugMode = true;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AppData.getInstance().debugMode = false;

        XLXEngineData.getInstance().sdkReady = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configurationChangesAreLogged() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        android.content.res.Configuration unfolded = new android.content.res.Configuration(controller.get().getResources().getConfiguration());
        // A visible hard keyboard and a 700dp width make the activity log both the new width and
        // the unfolded message.
        unfolded.hardKeyboardHidden = android.content.res.Configuration.HARDKEYBOARDHIDDEN_NO;
        unfolded.screenWidthDp = 700;
        controller.configurationChange(unfolded);
        List<String> logged = new ArrayList<>();
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("XLX")) {
            logged.add(item.msg);
        }
        // The logged list is the assertion message, so a failure shows every line logged under
        // "XLX".
        assertTrue(logged.toString(), logged.contains("屏幕尺寸已改变，宽度: 700dp"));
        assertTrue(logged.toString(), logged.contains("设备展开了！！！"));
    }
}
