/*
 * Default ad platform, a lazily created singleton that serves only splash ads; it counts as ready
 * once splash ad info can be loaded.
 */
package com.brirodor.ads.Default;

import android.app.Activity;
import android.content.Context;

import com.brirodor.ads.XLXAdBaseManager;
import com.brirodor.ads.XLXAdModule;
import com.brirodor.ads.XLXAdsManager;

public class XLXDefaultAdManager extends XLXAdBaseManager {
    private static XLXDefaultAdManager instance = null;
    private boolean splashReady = false;

    public static synchronized XLXDefaultAdManager getInstance() {
        if (null == instance) instance = new XLXDefaultAdManager();

        return instance;
    }

    @Override
    public boolean init(Context context, XLXAdsManager.PlatformType platform, String appID) {
        if (this.isInitialized(context)) return true;

        // The platform and appID arguments are not used; the base is always initialized as Default
        // with the id "default".
        if (!super.init(context, XLXAdsManager.PlatformType.Default, "default")) return false;

        this.setInitialized();

        return true;
    }

    @Override
    public boolean isInitialized(Context context) {
        // A successful load is cached for good; a failed one is retried on the next call.
        if (!splashReady)
            splashReady = XLXDefaultAdSplashDialog.loadAdInfo("Splash") != null;

        return splashReady;
    }

    @Override
    public boolean loadInterstitialNow(Activity activity) {
        if (!super.loadInterstitialNow(activity)) return false;

        // Shows the splash ad type once the base class allows it.
        XLXAdModule.show(activity, XLXAdsManager.AdType.splash.getValue());

        return true;
    }

    @Override
    public boolean canShow(Context context, XLXAdsManager.AdType type) {
        return this.isInitialized(context) && type == XLXAdsManager.AdType.splash;
    }
    @Override
    public void stopSplash(Activity activity) {
        super.stopSplash(activity);
    }
}
