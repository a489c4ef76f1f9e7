/* Stand-in for the Calretra ad SDK (not served): no ads are rebuilt here, every load answers "no ad" through the SDK's own failure callback. */
package xyz.calretra.amps.ad.interstitial;

import android.app.Activity;

import xyz.calretra.amps.common.AMPSAd;
import xyz.calretra.amps.common.AMPSError;
import xyz.calretra.amps.config.AMPSRequestParameters;

public class AMPSInterstitialAd extends AMPSAd {
    private final AMPSInterstitialLoadEventListener listener;

    public AMPSInterstitialAd(Activity activity, AMPSRequestParameters parameters, AMPSInterstitialLoadEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onNoAd(AMPSError error) { listener.onAmpsAdFailed(error); }

    public void show(Activity activity) {}
}
