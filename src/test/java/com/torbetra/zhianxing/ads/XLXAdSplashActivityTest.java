package com.torbetra.zhianxing.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brirodor.ads.AdsTestSupport;
import com.brirodor.ads.XLXAdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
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

        assertTrue(ads.showSplash(main));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(XLXAdSplashActivity.class.getName(), started.getComponent().getClassName());
        XLXAdSplashActivity host = Robolectric.buildActivity(XLXAdSplashActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(host.isFinishing());
    }
}
