/*
 * Tests that splash ads run in XLXAdSplashActivity. showSplash on a main activity starts that
 * host, and the host finishes once the looper idles with no ad shown. When the same manager starts
 * a second splash before the first host is destroyed, the second host still gets it.
 * AdsTestSupport resets the ad state at the start of each test.
 */
package com.torbetra.zhianxing.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brirodor.ads.AdsTestSupport;
import com.brirodor.ads.XLXAdBaseManager;
import com.brirodor.ads.XLXAdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XLXAdSplashActivityTest {

    @Test
    public void calretraSplashRunsInTheSplashHostAndClosesWithoutAnAd() {
        Application app = RuntimeEnvironment.getApplication();
        AdsTestSupport.reset(true);
        XLXAdsManager ads = XLXAdsManager.getInstance();
        ads.init(app);
        ads.updateConfig(AdsTestSupport.config("splashHit", "0,0,100"));
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();

        // showSplash reports true and starts the host activity instead of drawing into main.
        assertTrue(ads.showSplash(main));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(XLXAdSplashActivity.class.getName(), started.getComponent().getClassName());
        // The host is built from the Intent that was started, so it receives whatever extras the
        // splash call put there.
        XLXAdSplashActivity host = Robolectric.buildActivity(XLXAdSplashActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        // After the main looper idles with no ad shown, the host is finishing.
        assertTrue(host.isFinishing());
    }

    @Test
    public void aFinishingSplashLeavesTheNextSplashItsManager() {
        Application app = RuntimeEnvironment.getApplication();
        AdsTestSupport.reset(true);
        // A manager whose showSplashAD always reports success, so a host using it has no reason to
        // close.
        XLXAdBaseManager manager = new XLXAdBaseManager() {
            @Override
            public boolean showSplashAD(Activity activity, android.widget.FrameLayout frameLayout) {
                return true;
            }
        };
        XLXAdSplashActivity.splash(app, manager);
        ActivityController<XLXAdSplashActivity> first =
                Robolectric.buildActivity(XLXAdSplashActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        // finish only marks the first host as finishing; it is destroyed later, below.
        first.get().finish();

        // The same manager starts the next splash before the first host is destroyed.
        XLXAdSplashActivity.splash(app, manager);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The first host is destroyed only after the second splash was requested, so its teardown
        // overlaps the next splash.
        first.pause().stop().destroy();
        XLXAdSplashActivity second = Robolectric.buildActivity(XLXAdSplashActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // The second host stays open, so it still had the manager when it showed the splash.
        assertFalse(second.isFinishing());
    }
}
