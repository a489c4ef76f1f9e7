/*
 * Shows a full-screen splash ad in its own activity. The static splash() stores the ad manager,
 * bumps a counter and starts this activity in a new task. onCreate reads that manager, shows a
 * 10-second skip countdown for the ShortPlay platform, and posts the ad request so it runs after
 * onCreate returns. Every close path goes through finish(), which dismisses the ad module.
 * onResume may end the splash early through the manager, and onDestroy stops the timer and drops
 * the static manager unless a newer splash() has replaced it.
 */
package com.torbetra.zhianxing.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.rallalia.ZJBaseUtils.System.ZJScreen;
import com.rallalia.ZJBaseUtils.Timer.ZJPausableTimer;
import com.torbetra.app.R;
import com.brirodor.ads.XLXAdBaseManager;
import com.brirodor.ads.XLXAdModule;
import com.brirodor.ads.XLXAdsManager;
import com.brirodor.utils.XLXNoObscure;

import java.util.Locale;

@XLXNoObscure
public class XLXAdSplashActivity extends AppCompatActivity implements View.OnClickListener {
    public XLXAdSplashActivity() {}

    /**
     * Static because splash() runs before the system creates the activity instance, so the manager
     * can only reach onCreate through here; it is nulled in onResume or onDestroy.
     */
    private static XLXAdBaseManager manager = null;

    private ZJPausableTimer countDownTimer = null;
    private FrameLayout adsContainer = null;
    /** Counts splash() calls; an activity clears the static manager only if no later splash() set it. */
    private static int splashCount = 0;
    /**
     * Value of splashCount when this instance was created; onDestroy compares it with the current
     * count.
     */
    private int ownSplash = 0;

    /**
     * Gives the manager a back reference to this activity before asking it to render into
     * adsContainer. If showSplashAD returns false, the manager is asked to stop the splash. If the
     * manager was cleared before this posted call ran, the activity just closes.
     */
    private void requestSplashAD()
    {
        if (XLXAdSplashActivity.manager != null) {
            XLXAdSplashActivity.manager.splashActivity = this;
            if (!XLXAdSplashActivity.manager.showSplashAD(this, this.adsContainer)) {
                XLXAdSplashActivity.manager.stopSplash(this);
            }
        } else {
            this.finish();
        }
    }

    @XLXNoObscure
    public static void splash(Context context, XLXAdBaseManager manager) {
        // The manager and counter must be set before startActivity so the new instance's onCreate
        // sees them.
        XLXAdSplashActivity.manager = manager;
        splashCount++;
        Intent intent = new Intent(context, XLXAdSplashActivity.class);
        // NEW_TASK lets callers start the activity from a non-Activity context, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Skip, countdown end and a missing container or manager all close through here, so the ad
        // module is dismissed on each of them.
        XLXAdModule.dismiss();
        super.finish();
    }

    @Override
    public void onClick(View view) {
        // Only the skip button is given a tag, so clicks on untagged views are ignored.
        if (view.getTag() == null) return;

        String tagName = view.getTag().toString();
        if (tagName == null) return;

        if (tagName.equals("skipBtn")) {
            this.finish();
            return;
        }
    }

    private void configSkipBtn() {
        String skipString = "Skip";
        // The language code is upper-cased before matching, so "zh" becomes "ZH" and gets the
        // Chinese label; every other language keeps "Skip".
        if (Locale.getDefault().getLanguage().toUpperCase().contains("ZH")) {
            skipString = "跳过";
        }

        final String fSkipText = skipString;
        final Button skipBtn = (Button)findViewById(R.id.shortplay_skip_btn);
        if (skipBtn == null) return;
        skipBtn.setVisibility(View.VISIBLE);
        skipBtn.setTag("skipBtn");
        skipBtn.setOnClickListener(this);
        skipBtn.setText("10s " + fSkipText);

        // Counts down 10000 ms in 1000 ms ticks. The label shows whole seconds by integer
        // division, so 9400 ms is shown as "9s Skip". When the countdown ends, the activity closes
        // as if skip had been pressed.
        countDownTimer = new ZJPausableTimer(10000, 1000L, new ZJPausableTimer.Callback() {
            @Override
            public void onTick(long millis) {
                long second = millis / 1000L;
                skipBtn.setText(second + "s " + fSkipText);
            }

            @Override
            public void onFinish() {
                finish();
            }
        });
        countDownTimer.start();

        // Ads Flag
        Button adsFlag = findViewById(R.id.shortplay_ad_flag);
        adsFlag.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ownSplash = splashCount;
        ZJScreen.setupWindow(getWindow());
        setContentView(R.layout.ads_splash_activity);

        adsContainer = findViewById(R.id.ads_container);
        // With no container or no manager there is nothing to show, so the activity closes at
        // once; the ad request is never posted.
        if (adsContainer == null || manager == null) {
            finish();
            return;
        }

        // Only the ShortPlay platform gets the skip button and countdown; other platforms get
        // neither here.
        if (manager.getPlatformType() == XLXAdsManager.PlatformType.ShortPlay) {
            // show skip button
            configSkipBtn();
        }

        final XLXAdSplashActivity tmpObj = this;

        // Posting to the container's queue moves the ad request out of onCreate, to a later pass
        // of the main thread.
        adsContainer.post(new Runnable() {
            @Override
            public void run() {
                requestSplashAdPosted(tmpObj);
            }
        });
        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
        countDownTimer = null;
        // Clears the static reference so a manager is not kept past this activity, unless a later
        // splash() has already set it for the next activity.
        if (ownSplash == splashCount) {
            manager = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back and Home, so neither key closes the splash; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (manager != null) {
            // Cleared each time the activity leaves the foreground.
            manager.resumable = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (manager != null) {
            // onPause cleared this flag, so it is true here only if something set it again while
            // the activity was paused. In that case the splash is stopped and the static manager
            // dropped.
            if (manager.resumable) {
                manager.stopSplash(this);
                manager = null;
            }
        }
    }

    public void pause(){
        if (countDownTimer != null) {
            countDownTimer.resume();
        }
    }

    public void resume() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    // Called from the posted runnable to start the splash ad request
    static void requestSplashAdPosted(XLXAdSplashActivity obj) {
        obj.requestSplashAD();
    }
}
