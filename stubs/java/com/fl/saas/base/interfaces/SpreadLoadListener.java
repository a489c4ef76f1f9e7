/* Stand-in for the ad aggregator's public splash/interstitial API (its core is not in the tree): no ads are rebuilt here, every request answers "no ad" through the SDK's own failure callback. */
package com.fl.saas.base.interfaces;

import android.view.ViewGroup;

public interface SpreadLoadListener {
    void onADLoaded(SpreadAd spreadAd);

    interface SpreadAd {
        void show(ViewGroup container);
    }
}
