/* Stand-in for the Calretra ad SDK (not served): no ads are rebuilt here, every load answers "no ad" through the SDK's own failure callback. */
package xyz.calretra.amps.ad.nativead;

import android.content.Context;

import xyz.calretra.amps.common.AMPSAd;
import xyz.calretra.amps.common.AMPSError;
import xyz.calretra.amps.config.AMPSRequestParameters;

public class AMPSNativeAd extends AMPSAd {
    private final AMPSNativeLoadEventListener listener;

    public AMPSNativeAd(Context context, AMPSRequestParameters parameters, AMPSNativeLoadEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onNoAd(AMPSError error) { listener.onAmpsAdFailed(error); }

    public void resume() {}

    public void pause() {}
}
