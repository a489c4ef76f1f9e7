/* Stand-in for the ad aggregator's public splash/interstitial API (its core is not in the tree): no ads are rebuilt here, every request answers "no ad" through the SDK's own failure callback. */
package com.fl.saas.ydsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fl.saas.base.interfaces.AdViewInterstitialListener;
import com.fl.saas.config.exception.YdError;

public class YdInterstitial {
    private AdViewInterstitialListener listener;
    private boolean destroyed = false;

    public void requestInterstitial() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onAdFailed(new YdError(0, "no ad"));
            }
        });
    }

    public boolean isReady() { return false; }

    public void show(Activity activity) {}

    public void destroy() { destroyed = true; }

    public static class Builder {
        private final YdInterstitial interstitial = new YdInterstitial();

        public Builder(Context context) {}
        public Builder setKey(String key) { return this; }
        public Builder setWidth(int width) { return this; }
        public Builder setHeight(int height) { return this; }
        public Builder setInterstitialListener(AdViewInterstitialListener listener) { interstitial.listener = listener; return this; }
        public YdInterstitial build() { return interstitial; }
    }
}
