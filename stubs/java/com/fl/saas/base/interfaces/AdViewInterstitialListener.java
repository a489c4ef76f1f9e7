/* Stand-in for the ad aggregator's public splash/interstitial API (its core is not in the tree): no ads are rebuilt here, every request answers "no ad" through the SDK's own failure callback. */
package com.fl.saas.base.interfaces;

import com.fl.saas.config.exception.YdError;

public interface AdViewInterstitialListener {
    void onAdReady();
    void onAdClosed();
    void onAdClick(String url);
    void onAdFailed(YdError error);
    void onAdDisplay();
}
