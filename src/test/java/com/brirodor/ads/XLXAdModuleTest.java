/*
 * Tests XLXAdModule, the React module over XLXAdsManager, together with the manager's gates. These
 * cover the stored config, the enabled-type mask, platform choice, personalized recommendation,
 * video and front requests, and resumed interstitials. setUp resets all ad state, builds the
 * module from XLXAdModulePackage on the fresh React context, and keeps the manager singleton.
 * Several tests call ads.init(app) first, because before init the manager gives different answers.
 * Results are read back from the manager, from ZJUserStorage keys such as kAdConfig and
 * adInterstitialCount, and from the device events the test host records.
 */
package com.brirodor.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brirodor.AppData;
import com.brirodor.ads.Default.XLXAdModulePackage;
import com.brirodor.ads.view.XLXAdView;
import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;
import com.torbetra.zhianxing.ads.XLXAdSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XLXAdModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private XLXAdModule module;
    private XLXAdsManager ads;

    @Before
    public void setUp() {
        // The cast relies on the ad module being the first module that createNativeModules
        // returns.
        module = (XLXAdModule) new XLXAdModulePackage().createNativeModules(AdsTestSupport.reset(true)).get(0);
        ads = XLXAdsManager.getInstance();
    }

    @Test
    public void moduleKeepsConfigMaskPlatformAndTime() {
        assertEquals("XLXAdModule", module.getName());
        // The 20 arrives as a double and reads back as the long 20L; the whole map is also stored
        // under kAdConfig.
        module.config(AdsTestSupport.config("adInterstitialInterval", 20, "splashHit", "0,0,100"));
        assertEquals(20L, ads.getConfigLong("adInterstitialInterval"));
        assertEquals("0,0,100", ((Map) ZJUserStorage.getInstance().getObjectOrDefault("kAdConfig", new HashMap())).get("splashHit"));

        // With false, the mask is both applied and stored under kAdEnableType; only the video bit
        // is set, so front is off.
        module.setEnableType(XLXAdsManager.AdType.video.getValue(), false);
        assertEquals(XLXAdsManager.AdType.video.getValue(), module.getEnableType());
        assertEquals(XLXAdsManager.AdType.video.getValue(), ZJUserStorage.getInstance().getIntOrDefault("kAdEnableType", -1));
        assertTrue(ads.isTypeEnabled(XLXAdsManager.AdType.video.getValue()));
        assertFalse(ads.isTypeEnabled(XLXAdsManager.AdType.front.getValue()));
        // The current mask alone turns a type off for now; the stored mask stays.
        module.setEnableType(0, true);
        assertFalse(ads.isTypeEnabled(XLXAdsManager.AdType.video.getValue()));
        assertEquals(XLXAdsManager.AdType.video.getValue(), module.getEnableType());

        // Calretra is accepted and Max is refused; after that, a splash choice with no preferred
        // platform gives Calretra.
        assertTrue(module.setPlatformType(XLXAdsManager.PlatformType.Calretra.getValue(), false));
        assertFalse(module.setPlatformType(XLXAdsManager.PlatformType.Max.getValue(), false));
        assertEquals(XLXAdsManager.PlatformType.Calretra, ads.choosePlatform(XLXAdsManager.AdType.splash, XLXAdsManager.PlatformType.None));

        // updateTime stamps lastInterstitialTime with the current time; the 5000 ms window allows
        // for a slow test run.
        module.updateTime();
        assertTrue(System.currentTimeMillis() - ads.lastInterstitialTime < 5000);
        assertEquals(1024, module.getConstants().get("defaultSplash"));
        assertEquals(5, module.getConstants().get("cbTypeReward"));
    }

    @Test
    public void personalizedRecommendFollowsTheCalretraSdk() {
        // Before init the ads manager has no app context: a plain manager answers.
        assertEquals(-1, module.personalizedRecommend());
        ads.init(app);
        // After init, the value reads 1 until it is turned off, and then it reads 0.
        assertEquals(1, module.personalizedRecommend());
        module.setPersonalizedRecommend(false);
        assertEquals(0, module.personalizedRecommend());
    }

    @Test
    public void videoRequestAnswersThroughDeviceEvents() {
        // Before init, and with no config, the video request is refused at once with code -2 and
        // msg noVideoId.
        module.show(XLXAdsManager.AdType.video.getValue());
        ReadableMap refused = (ReadableMap) ReactTestHost.deviceEvents("onDidLoadData").get(0);
        assertEquals(-2, refused.getInt("code"));
        assertEquals("noVideoId", refused.getString("msg"));

        ads.init(app);
        // After init and with a hit config, the request goes out: the last answer is code -1 with
        // msg didFai, and exactly one queueMsg event reports the request.
        module.config(AdsTestSupport.config("hit", "0,0,100"));
        module.show(XLXAdsManager.AdType.video.getValue());
        ShadowLooper.idleMainLooper();
        List<Object> answers = ReactTestHost.deviceEvents("onDidLoadData");
        ReadableMap noAd = (ReadableMap) answers.get(answers.size() - 1);
        assertEquals(-1, noAd.getInt("code"));
        assertEquals("didFai", noAd.getString("msg"));
        assertEquals(1, AdsTestSupport.engineEvents("XLXUser.queueMsg").size());

        // A front request is reported as a load too.
        AdsTestSupport.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // Counting the events first lets the test pick out the front request's own event by its
        // index.
        int sent = AdsTestSupport.engineEvents("XLXUser.queueMsg").size();
        module.show(XLXAdsManager.AdType.front.getValue());
        ShadowLooper.idleMainLooper();
        ReadableMap front = AdsTestSupport.engineEvents("XLXUser.queueMsg").get(sent).getMap("data").getMap("msg");
        assertEquals(XLXAdsManager.AdType.front.getValue(), front.getInt("adType"));
        assertEquals(XLXAdView.XLXAdCbType.LoadCb.getValue(), front.getInt("cbType"));
    }

    @Test
    public void gatesAndPlatformChoice() {
        ads.init(app);
        assertTrue(ads.isAdEnabled());
        // No config yet: no start time, so day-based gates stay closed.
        assertFalse(ads.isStartDayReached("adSplashStartDay"));
        // Once config has set a start time, adStreamStartDay 1 is not yet reached, -1 stays
        // closed, and adSplashStartDay, which is absent from the config, counts as reached.
        module.config(AdsTestSupport.config("adStreamStartDay", 1, "adVideoStartDay", -1,
                "viewHit", "0,0,5", "frontHit", "0,0,0"));
        assertTrue(ads.isStartDayReached("adSplashStartDay"));
        assertFalse(ads.isStartDayReached("adStreamStartDay"));
        assertFalse(ads.isStartDayReached("adVideoStartDay"));

        // With viewHit "0,0,5" the view type keeps Calretra, while frontHit "0,0,0" leaves front
        // with None.
        assertEquals(XLXAdsManager.PlatformType.Calretra, ads.choosePlatform(XLXAdsManager.AdType.view, XLXAdsManager.PlatformType.Calretra));
        assertEquals(XLXAdsManager.PlatformType.None, ads.choosePlatform(XLXAdsManager.AdType.front, XLXAdsManager.PlatformType.Calretra));
        // A fixed Default platform holds for splash only.
        ads.setPlatformType(XLXAdsManager.PlatformType.Default.getValue(), false);
        assertEquals(XLXAdsManager.PlatformType.Default, ads.choosePlatform(XLXAdsManager.AdType.splash, XLXAdsManager.PlatformType.None));
        assertEquals(XLXAdsManager.PlatformType.None, ads.choosePlatform(XLXAdsManager.AdType.front, XLXAdsManager.PlatformType.None));

        // A brand entry of 0 turns every type off, unless test mode is on.
        ads.updateConfig(JavaOnlyMap.of("platform", new HashMap<>(Collections.singletonMap("other", 0.0))));
        assertFalse(ads.isTypeEnabled(XLXAdsManager.AdType.view.getValue()));
        ads.setPlatformType(-1, true);
        assertTrue(ads.isTypeEnabled(XLXAdsManager.AdType.view.getValue()));

        // A project id of other, unlike the zax set by reset, turns isAdEnabled off as a whole.
        AppData.getInstance().appProjectId = "other";
        assertFalse(ads.isAdEnabled());
    }

    @Test
    public void resumeInterstitialKeepsItsIntervalAndDailyCount() {
        ads.init(app);
        // frontSplash and splashHit send the front ad to the splash platform; the interval is 20
        // and the daily limit is 2.
        module.config(AdsTestSupport.config("frontSplash", 100, "splashHit", "0,0,100",
                "adInterstitialInterval", 20, "adInterstitialCount", 2));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsTestSupport.setCurrentActivity(activity);
        long now = System.currentTimeMillis();

        // A time 10_000 ms back falls inside the interval of 20 and shows nothing, while 30_000 ms
        // back, below, gets past it.
        ads.showInterstitial(app, now - 10_000);
        // 300 ms of looper time lets any posted show run before the checks.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(0, ads.lastInterstitialTime);

        ads.showInterstitial(app, now - 30_000);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(ads.lastInterstitialTime > 0);
        assertEquals(1, ZJUserStorage.getInstance().getIntOrDefault("adInterstitialCount", 0));
        // The front ad went to the splash platform, which starts the splash host.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(XLXAdSplashActivity.class.getName(), started.getComponent().getClassName());

        // Inside the interval nothing more; past it the count grows until it reaches the daily limit.
        ads.showInterstitial(app, now - 30_000);
        // This third call comes right after a show; lastInterstitialTime is recent, so it is
        // refused and the count stays 1.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, ZJUserStorage.getInstance().getIntOrDefault("adInterstitialCount", 0));
        // Clearing lastInterstitialTime lifts the interval. The first pass raises the count to 2,
        // and the second is stopped by the daily limit, leaving the time at 0.
        for (int i = 0; i < 2; i++) {
            ads.lastInterstitialTime = 0;
            ads.showInterstitial(app, now - 30_000);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        assertEquals(2, ZJUserStorage.getInstance().getIntOrDefault("adInterstitialCount", 0));
        assertEquals(0, ads.lastInterstitialTime);
    }
}
