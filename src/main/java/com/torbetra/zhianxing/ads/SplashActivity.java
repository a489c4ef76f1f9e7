/*
 * Hosts a full-screen splash ad in its own activity and, through static state, loads and shows
 * interstitial ads over whatever activity is current. The manager reaches it only through the
 * static config, splash and interstitial methods. splash starts this activity, whose posted
 * callback runs loadSplash; interstitial builds a request whose readiness callback shows the ad at
 * once. The activity finishes once the ad has closed or failed and the activity is in the
 * foreground, tracked by the resumed flag shared by onResume, onPause and finishIfResumed.
 */
package com.torbetra.zhianxing.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.rallalia.ZJBaseUtils.Activity.ZJAppStateHelper;
import com.rallalia.ZJBaseUtils.System.ZJScreen;
import com.fl.saas.base.interfaces.AdViewInterstitialListener;
import com.fl.saas.base.interfaces.AdViewSpreadListener;
import com.fl.saas.base.interfaces.SpreadLoadListener;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.ydsdk.YdInterstitial;
import com.fl.saas.ydsdk.YdSpread;
import com.fl.saas.ydsdk.manager.YdConfig;
import com.torbetra.zhianxing.R;
import com.brirodor.SplashScreen.SplashScreen;
import com.brirodor.utils.XLXNoObscure;

public class SplashActivity extends AppCompatActivity {
    private FrameLayout adContainer = null;
    private YdSpread splashAd = null;
    /**
     * Cleared on pause, and set on resume or when the ad ends while paused, so whichever of the
     * two events comes second finishes the activity.
     */
    private boolean resumed = false;

    private void finishActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ZJScreen.setupWindow(getWindow());

        setContentView(R.layout.ads_splash_activity);
        adContainer = findViewById(R.id.ads_container);
        // Deferred with post so loadSplash reads the container's measured width and height rather
        // than zeros before layout.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadSplash();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(splashAd!=null){
            splashAd.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Consuming these keys keeps the user from leaving the splash before the ad ends.
        if ((keyCode == android.view.KeyEvent.KEYCODE_BACK) || (keyCode == android.view.KeyEvent.KEYCODE_HOME)) {
            // 屏蔽home、back键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: a clicked ad opens another screen, onPause clears the flag, the ad closes and
        // finishIfResumed sets it, so this resume finishes.
        if(resumed){
            // 从其他activity回活动
            finishActivity();
        }
        // 只有从其他窗口回到本窗口，其他地方进入本窗口都没有必要关闭
        resumed = true;
    }

    /**
     * False while an interstitial is on screen; it is set on display and cleared on close or
     * failure, so loadInterstitial does nothing in between.
     */
    private static boolean canInterstitialAd = true;
    private static YdInterstitial interstitialAd;

    static void releaseInterstitial(boolean async){
        destroyInterstitial(async);
    }

    static void onInterstitialReady(){
        showInterstitial();
    }

    // Public
    @XLXNoObscure
    public static void config(Context context) {
        // 初始化广告SDK
        YdConfig.getInstance().init(context, "YOUR_APP_ID");
    }
    /**
     * These names and the single Context parameter are what the manager looks up by reflection;
     * renaming them makes its calls return false and fall back.
     */
    @XLXNoObscure
    public static void splash(Context context){
        Intent intent = new Intent(context, SplashActivity.class);
        // Required because the context passed in may be an application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @XLXNoObscure
    public static void interstitial(Context context){
        loadInterstitial();
    }

    // Private
    private void finishIfResumed(){
        // 只有从其他窗口回来，才进行finish
        if(resumed){
            finishActivity();
        } else {
            resumed = true;
        }
    }
    private void loadSplash(){
        splashAd = new YdSpread.Builder(this)
                .setKey("YOUR_SPLASH_AD_KEY")
                .setTimeOut(5)
                .setAcceptedSize(adContainer.getWidth(), adContainer.getHeight())
                .setSpreadLoadListener(new SpreadLoadListener() {
                    @Override
                    public void onADLoaded(SpreadAd spreadAd) {
                        // The app's own splash is hidden only once the ad is loaded and can be
                        // shown into the container.
                        SplashScreen.hide();

                        spreadAd.show(adContainer);
                    }
                })
                .setSpreadListener(new AdViewSpreadListener() {
                    @Override
                    public void onAdDisplay() {

                    }

                    @Override
                    public void onAdClick(String s) {

                    }

                    @Override
                    public void onAdClose() {
                        finishIfResumed();
                    }

                    @Override
                    public void onAdFailed(YdError ydError) {
                        // Hide the app's splash here too so a failed load doesn't leave it
                        // covering the screen.
                        SplashScreen.hide();

                        finishIfResumed();
                    }
                })
                .build();
        splashAd.requestSpread();
    }

    private static void loadInterstitial(){
        if(!canInterstitialAd){
            String strLog = "isCanInterstitialAD----->"+canInterstitialAd;
            return;
        }

        Activity vc = ZJAppStateHelper.getCurrentActivity();
        if(vc==null) {
            return;
        }

        // Drops any earlier request synchronously so only one interstitial is held in the static
        // field.
        destroyInterstitial(false);

        YdInterstitial.Builder builder = new YdInterstitial.Builder(vc);
        builder.setKey("YOUR_INTERSTITIAL_AD_KEY");
        builder.setWidth(vc.getWindow().getDecorView().getWidth());
        builder.setHeight(vc.getWindow().getDecorView().getHeight());
        builder.setInterstitialListener(new AdViewInterstitialListener() {
            @Override
            public void onAdReady() {
                // 广告准备好后就直接展示
                SplashActivity.onInterstitialReady();
            }
            @Override
            public void onAdClosed() {
                SplashActivity.releaseInterstitial(true);
                canInterstitialAd = true;
            }
            @Override
            public void onAdClick(String s) {

            }
            @Override
            public void onAdFailed(YdError error) {
                SplashActivity.releaseInterstitial(true);
                canInterstitialAd = true;
            }
            @Override
            public void onAdDisplay() {
                canInterstitialAd = false;
            }
        });
        interstitialAd = builder.build();
        interstitialAd.requestInterstitial();
    }
    private static void destroyInterstitial(boolean async){
        if(async){
            // The field is cleared on the calling thread at once and the captured reference is
            // destroyed on a new thread, so a later load can replace the field without waiting.
            final YdInterstitial ad = interstitialAd;
            interstitialAd = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(ad!=null) {
                        ad.destroy();
                    }
                }
            }).start();
        } else {
            if(interstitialAd!=null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        }
    }
    private static void showInterstitial(){
        Activity currentActivity = ZJAppStateHelper.getCurrentActivity();
        if(currentActivity==null) {
            destroyInterstitial(true);
            return;
        }
        // An ad that isn't ready, or that has no foreground activity to show in, is released
        // instead of kept for later.
        if(interstitialAd!=null && interstitialAd.isReady()){
            interstitialAd.show(currentActivity);
        } else {
            destroyInterstitial(true);
        }
    }
}
