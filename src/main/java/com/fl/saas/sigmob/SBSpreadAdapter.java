/*
 * Loads a Sigmob splash ad and shows it inside a container supplied by the base splash adapter.
 * handle initialises the shared holder, configures the request and creates mWindSplashAD with an
 * inner SBSpreadListener. On a successful load the listener reports a show callback instead of
 * showing the ad at once. When the base adapter invokes that callback with a ViewGroup, the ad is
 * shown there. Show, click, close and skip callbacks become base events.
 */
package com.fl.saas.sigmob;

import android.app.Activity;
import android.view.ViewGroup;

import com.fl.saas.base.adapter.AdViewSpreadAdapter;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.sigmob.config.SBAdManagerHolder;
import com.fl.spi.SPI;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

@Advertiser(keyClass = {WindSplashAdRequest.class}, value = 7)
@SPI(AdapterAPI.class)
public class SBSpreadAdapter extends AdViewSpreadAdapter {


    private WindSplashAD mWindSplashAD;

    @Override
    public void handle(Activity activity) {
        LogcatUtil.d("YdSDK-SB-Spread", "handle");
        SBAdManagerHolder.init(getContext(), getAdSource().app_id, getAdSource().app_key);
        WindSplashAdRequest request = new WindSplashAdRequest(getAdSource().tagid, "", null);
        request.setDisableAutoHideAd(true);

        request.setFetchDelay(5);
        mWindSplashAD = new WindSplashAD(request, new SBSpreadListener());
        // Bidding sources load with the stored token; all other sources load with no arguments.
        if (getAdSource().isSDKBidAd) {
            mWindSplashAD.loadAd(getAdSource().token);
        } else {
            mWindSplashAD.loadAd();
        }
    }

    // Declared as an inner class so its callbacks can call the outer adapter's event methods and
    // read mWindSplashAD.
    class SBSpreadListener implements WindSplashADListener {

        public void onSplashAdLoadSuccess(String placementId) {
            LogcatUtil.d("YdSDK-SB-Spread", "onSplashAdSuccessLoad");
            // No view is passed here; the base adapter later calls showSplashAd with the container
            // to display in.
            onSpreadLoadedEvent(null, this::showSplashAd);
        }

        public void onSplashAdLoadFail(WindAdError error, String placementId) {
            LogcatUtil.d("YdSDK-SB-Spread", "onSplashAdFailToLoad" + ", windAdError: " + error.getMessage() + ", s: " + placementId);
            disposeError(new YdError(error.getErrorCode(), error.getMessage()));
        }

        public void onSplashAdShowError(WindAdError error, String placementId) {

        }

        private void showSplashAd(ViewGroup group) {
            // Nothing is shown when no ad exists or when the container is null.
            if (mWindSplashAD == null) return;
            if (group != null) {
                mWindSplashAD.show(group);
            }
        }

        public void onSplashAdShow(String placementId) {
            LogcatUtil.d("YdSDK-SB-Spread", "onSplashAdSuccessPresent");
            onShowEvent();
        }

        public void onSplashAdClick(String placementId) {
            LogcatUtil.d("YdSDK-SB-Spread", "onSplashAdClicked");
            onClickedEvent();
        }

        public void onSplashAdClose(String placementId) {
            LogcatUtil.d("YdSDK-SB-Spread", "onSplashClosed");
            onClosedEvent();
        }

        /**
         * A skip is reported the same way as a normal close.
         */
        public void onSplashAdSkip(String placementId) {
            LogcatUtil.d("YdSDK-SB-Spread", "onSplashClosed");
            onClosedEvent();
        }

    }
}
