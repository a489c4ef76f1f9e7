/* Stand-in for the Calretra ad SDK (not served): no ads are rebuilt here, every load answers "no ad" through the SDK's own failure callback. */
package xyz.calretra.amps.ad.interstitial;

import xyz.calretra.amps.common.AMPSError;

public interface AMPSInterstitialLoadEventListener {
    void onAmpsAdLoaded();
    void onAmpsAdClicked();
    void onAmpsAdDismiss();
    void onAmpsAdShow();
    void onAmpsSkippedAd();
    void onAmpsVideoPlayStart();
    void onAmpsVideoPlayEnd();
    void onAmpsAdFailed(AMPSError error);
}
