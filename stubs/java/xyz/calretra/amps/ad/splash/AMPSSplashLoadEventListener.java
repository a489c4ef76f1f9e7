/* Stand-in for the Calretra ad SDK (not served): no ads are rebuilt here, every load answers "no ad" through the SDK's own failure callback. */
package xyz.calretra.amps.ad.splash;

import xyz.calretra.amps.common.AMPSError;

public interface AMPSSplashLoadEventListener {
    void onAmpsAdLoaded();
    void onAmpsAdFailed(AMPSError error);
    void onAmpsAdShow();
    void onAmpsAdClicked();
    void onAmpsAdDismiss();
}
