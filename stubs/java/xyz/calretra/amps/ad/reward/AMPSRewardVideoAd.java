/* Stand-in for the Calretra ad SDK (not served): no ads are rebuilt here, every load answers "no ad" through the SDK's own failure callback. */
package xyz.calretra.amps.ad.reward;

import android.app.Activity;

import xyz.calretra.amps.common.AMPSAd;
import xyz.calretra.amps.common.AMPSError;
import xyz.calretra.amps.config.AMPSRequestParameters;

public class AMPSRewardVideoAd extends AMPSAd {
    private final AMPSRewardVideoLoadEventListener listener;

    public AMPSRewardVideoAd(Activity activity, AMPSRequestParameters parameters, AMPSRewardVideoLoadEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onNoAd(AMPSError error) { listener.onAmpsAdFailed(error); }

    public void show(Activity activity) {}
}
