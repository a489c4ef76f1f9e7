/* Stand-in for the Calretra ad SDK (not served): no ads are rebuilt here, every load answers "no ad" through the SDK's own failure callback. */
package xyz.calretra.amps.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import xyz.calretra.amps.common.AMPSAd;
import xyz.calretra.amps.common.AMPSError;
import xyz.calretra.amps.config.AMPSRequestParameters;

public class AMPSSplashAd extends AMPSAd {
    private final AMPSSplashLoadEventListener listener;

    public AMPSSplashAd(Activity activity, AMPSRequestParameters parameters, AMPSSplashLoadEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onNoAd(AMPSError error) { listener.onAmpsAdFailed(error); }

    public void show(ViewGroup container) {}
}
