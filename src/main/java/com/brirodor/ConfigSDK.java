/*
 * Forwards activity lifecycle events to the ad manager, and most of the hooks are left empty. A
 * resume counts as gaining focus, which notifies the ad manager. Separately, a pause time saved by
 * recordPauseTime makes the next no-argument onResume ask for an interstitial. initSdk starts the
 * ad manager and stores the WebView version into AppData.
 */
package com.brirodor;

import android.app.Activity;
import android.content.Context;

import com.rallalia.ZJBaseUtils.Thread.ZJThreadUI;
import com.reactnativecommunity.webview.RNCWebViewModule;
import com.brirodor.ads.XLXAdsManager;

import java.util.Date;

public class ConfigSDK {

    private Context context;

    public ConfigSDK(Context context) {
        this.context = context;
    }

    public void onActivityCreated(Activity activity) {
    }

    /**
     * MainActivity calls this before (beforeCreate true) and after its own onCreate work.
     */
    public void notifyCreate(Activity activity, boolean beforeCreate) {
        // Only the call made after the activity's own onCreate work reaches onActivityCreated.
        if (!beforeCreate) {
            onActivityCreated(activity);
        }
    }

    public void onStart(Activity activity) {
        onActivityStarted(activity);
    }

    public void onResume(Activity activity) {
        onActivityResumed(activity);
        // The window takes focus as the activity resumes.
        onFocusChanged(activity, true);
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    private long pauseTime = 0;
    public void recordPauseTime() {
        pauseTime = (new Date()).getTime();
    }
    public void onFocusChanged(Activity activity, boolean focus) {
        if(focus) {
            XLXAdsManager.getInstance().onActivityFocused(activity);
        }
    }

    public void onResume() {
        if(pauseTime > 0) {
            long lastPauseTime = pauseTime;
            // Cleared before posting, so one recorded pause leads to at most one interstitial
            // request; without a prior recordPauseTime the value stays 0 and nothing is posted.
            pauseTime = 0;
            // Runs after a 300 ms delay and passes the wall-clock pause time in milliseconds.
            ZJThreadUI.postDelayed(new Runnable() {
                @Override
                public void run() {
                    XLXAdsManager.getInstance().showInterstitial(context, lastPauseTime);
                }
            }, 300);
        }
    }

    public void onStop() {

    }

    public void onActivityStarted(Activity activity) {

    }
    public void onActivityResumed(Activity activity) {

    }

    public void onActivityDestroyed(Activity activity) {

    }

    public void initSdk() {
        //自动初始化广告SDK
        XLXAdsManager.getInstance().init(context);
        AppData.getInstance().webViewVersion = RNCWebViewModule.webviewVersion(context);
    }

    public void preloadAds() {
        XLXAdsManager.getInstance().init(context);
    }
}
