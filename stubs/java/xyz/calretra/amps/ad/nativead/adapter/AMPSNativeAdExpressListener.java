/* Stand-in for the Calretra ad SDK (not served): no ads are rebuilt here, every load answers "no ad" through the SDK's own failure callback. */
package xyz.calretra.amps.ad.nativead.adapter;

import android.view.View;

public interface AMPSNativeAdExpressListener {
    void onAdClicked();
    void onAdClosed(View view);
    void onAdShow();
    void onRenderFail(View view, String message, int errorCode);
    void onRenderSuccess(View view, float width, float height);
}
