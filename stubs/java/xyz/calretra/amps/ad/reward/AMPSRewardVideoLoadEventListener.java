/* Stand-in for the Calretra ad SDK (not served): no ads are rebuilt here, every load answers "no ad" through the SDK's own failure callback. */
package xyz.calretra.amps.ad.reward;

import java.util.Map;

import xyz.calretra.amps.common.AMPSError;

public interface AMPSRewardVideoLoadEventListener {
    void onAmpsAdCached();
    void onAmpsAdLoad();
    void onAmpsAdShow();
    void onAmpsAdVideoClick();
    void onAmpsAdVideoComplete();
    void onAmpsAdVideoError();
    void onAmpsAdFailed(AMPSError error);
    void onAmpsAdRewardArrived(boolean rewarded, int amount, Map extra);
}
