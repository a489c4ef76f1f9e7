/*
 * Drives ConfigSDK through an activity lifecycle to check how ads depend on the stored user
 * agreement. Before the agreement, preloading leaves the ad manager's state at -1, and resuming
 * shows the default splash dialog. After the agreement flag is stored, initSdk moves that state to
 * 1. AdsTestSupport.reset runs first so that ad state left by other tests does not carry over into
 * these checks.
 */
package com.brirodor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.brirodor.ads.AdsTestSupport;
import com.brirodor.ads.Default.XLXDefaultAdSplashDialog;
import com.brirodor.ads.XLXAdModule;
import com.brirodor.ads.XLXAdsManager;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigSDKTest {

    @Test
    public void startScreenShowsOnceAndAdsWaitForTheAgreement() {
        Application app = RuntimeEnvironment.getApplication();
        AdsTestSupport.reset(false);
        ConfigSDK sdk = new ConfigSDK(app);
        sdk.preloadAds();
        assertEquals(-1, XLXAdsManager.getInstance().getCalretraState());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.notifyCreate(activity, true);
        sdk.notifyCreate(activity, false);
        sdk.onStart(activity);
        sdk.onResume(activity);
        // Ads are off before the agreement: the plain start screen shows until the app hides it.
        Dialog start = ShadowDialog.getLatestDialog();
        assertTrue(start instanceof XLXDefaultAdSplashDialog && start.isShowing());
        XLXAdModule.dismiss();
        sdk.onPause(activity);
        sdk.onResume(activity);
        // A second resume after the pause must not build a new dialog: the latest dialog is still
        // the one that was dismissed.
        assertSame(start, ShadowDialog.getLatestDialog());
        assertFalse(start.isShowing());

        ZJUserStorage.getInstance().putBoolean2("kConfirmAgreement", true);
        sdk.initSdk();
        assertEquals(1, XLXAdsManager.getInstance().getCalretraState());
        sdk.onStop(activity);
    }
}
