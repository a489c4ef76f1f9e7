/* Stand-in for the ad aggregator's public splash/interstitial API (its core is not in the tree): no ads are rebuilt here, every request answers "no ad" through the SDK's own failure callback. */
package com.fl.saas.ydsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fl.saas.base.interfaces.AdViewSpreadListener;
import com.fl.saas.base.interfaces.SpreadLoadListener;
import com.fl.saas.config.exception.YdError;

public class YdSpread {
    private AdViewSpreadListener spreadListener;
    private boolean destroyed = false;

    public void requestSpread() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && spreadListener != null) spreadListener.onAdFailed(new YdError(0, "no ad"));
            }
        });
    }

    public void destroy() { destroyed = true; }

    public static class Builder {
        private final YdSpread spread = new YdSpread();

        public Builder(Context context) {}
        public Builder setKey(String key) { return this; }
        public Builder setTimeOut(int seconds) { return this; }
        public Builder setAcceptedSize(int width, int height) { return this; }
        public Builder setSpreadLoadListener(SpreadLoadListener listener) { return this; }
        public Builder setSpreadListener(AdViewSpreadListener listener) { spread.spreadListener = listener; return this; }
        public YdSpread build() { return spread; }
    }
}
