/*
 * Exercises splash handling. Until the agreement is confirmed and ads are enabled, XLXAdsManager
 * shows the built-in start dialog. After that it launches SplashActivity, which finishes itself
 * when no ad arrives. A stored splash ad shows a countdown skip button, and a click on its image
 * is reported as an engine event while the dialog stays open until hide().
 */
package com.brirodor.SplashScreen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.brirodor.AppData;
import com.brirodor.ads.AdsTestSupport;
import com.brirodor.utils.FileDir;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;
import com.torbetra.app.R;
import com.torbetra.zhianxing.ads.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() {
        // The English locale fixes the skip label text, "3s Skip" for a three-second ad.
        Locale.setDefault(Locale.ENGLISH);
        AdsTestSupport.reset(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void olderSplashHostRunsThroughTheAggregatorOrFallsBackToTheStartScreen() {
        XLXAdsManager manager = XLXAdsManager.getInstance();
        manager.init(app);
        assertTrue(manager.isSplashAvailable());
        manager.showSplash(activity);
        SplashDialog start = (SplashDialog) ShadowDialog.getLatestDialog();
        assertTrue(start.isShowing());
        // hide() closes the dialog after a delay; 300 ms of main-looper time covers it here.
        SplashScreen.hide();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(start.isShowing());

        // With the agreement stored and adStatus 1, init runs again so the manager takes the
        // aggregator path instead of the start dialog.
        ZJUserStorage.getInstance().putBoolean2("kConfirmAgreement", true);
        AppData.getInstance().adStatus = 1;
        manager.init(app);
        manager.showSplash(activity);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // The aggregator answers "no ad": the splash activity closes itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
        // Runs the aggregator's queued answer on the main thread so the activity can finish.
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedSplashAdCountsDownAndReportsTheClick() throws Exception {
        String imageUrl = "http://localhost:1/splash.png";
        // showDuration 3 is the countdown the skip label shows as "3s Skip".
        JSONObject ad = new JSONObject().put("adType", 1).put("status", "1").put("imageUrl", imageUrl)
                .put("clickUrl", "https://example.com/").put("showDuration", 3);
        SplashDialog.saveAdInfo(new JSONArray().put(ad));
        SplashAdInfo info = new SplashAdInfo();
        info.adType = 1;
        info.imageUrl = imageUrl;
        // The image is written at the path derived from the ad info, so the dialog finds it on
        // disk.
        AdsTestSupport.writeImage(info.getImagePath());
        assertTrue(new File(FileDir.getImageDir()).isDirectory());

        // Type.start's numeric value selects the start splash.
        SplashScreen.show(activity, SplashDialog.Type.start.getValue());
        SplashDialog dialog = (SplashDialog) ShadowDialog.getLatestDialog();
        assertEquals("3s Skip", ((Button) dialog.findViewById(R.id.splash_dialog_skip_title)).getText().toString());
        // A click before the app is ready keeps the splash until hide().
        dialog.findViewById(R.id.adImg).performClick();
        assertTrue(dialog.isShowing());
        SplashScreen.hide();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // The click is reported as a JSON string in the event's data, carrying the ad's clickUrl.
        String data = AdsTestSupport.engineEvents("XLXUser.splashAd").get(0).getString("data");
        assertEquals("https://example.com/", new JSONObject(data).getString("clickUrl"));
    }
}
