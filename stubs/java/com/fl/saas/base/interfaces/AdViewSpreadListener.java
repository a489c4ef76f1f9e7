/* Stand-in for the ad aggregator's public splash/interstitial API (its core is not in the tree): no ads are rebuilt here, every request answers "no ad" through the SDK's own failure callback. */
package com.fl.saas.base.interfaces;

import com.fl.saas.config.exception.YdError;

public interface AdViewSpreadListener {
    void onAdDisplay();
    void onAdClick(String url);
    void onAdClose();
    void onAdFailed(YdError error);
}
