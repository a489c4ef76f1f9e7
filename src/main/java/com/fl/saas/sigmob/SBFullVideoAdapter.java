/*
 * Loads and shows a Sigmob interstitial-type ad for the full-screen video slot. handle initialises
 * the shared Sigmob holder with the ad source's app id and key, builds a request for its tag id
 * and stores the ad in iad. It then registers a listener that turns load, play start, click, close
 * and load-error callbacks into base-adapter events. showRewardVideo later shows that same iad
 * once a valid activity exists, and destroy releases it unless the adapter is cached.
 */
package com.fl.saas.sigmob;

import android.app.Activity;

import com.fl.saas.base.adapter.AdViewFullVideoAdapter;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.sigmob.config.SBAdManagerHolder;
import com.fl.spi.SPI;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;

@Advertiser(keyClass = {WindInterstitialAd.class}, value = 7)
@SPI(AdapterAPI.class)
public class SBFullVideoAdapter extends AdViewFullVideoAdapter {


    // Set only by handle; it is null before loading and after a non-cached destroy, and the show
    // path checks for that.
    private WindInterstitialAd iad;

    private void showFullVideoAd(Activity activity){
        if (iad != null){
            iad.show(null);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cached adapters keep iad alive so it can still be shown later; only non-cached ones
        // release it and clear the field.
        if(!isCache() && iad != null) {
            iad.destroy();
            iad = null;
        }
    }

    @Override
    public void handle(Activity activity) {
        SBAdManagerHolder.init(getContext(), getAdSource().app_id, getAdSource().app_key);
        WindInterstitialAdRequest request = new WindInterstitialAdRequest(getAdSource().tagid, "", null);
        iad = new WindInterstitialAd(request);
        iad.setWindInterstitialAdListener(new WindInterstitialAdListener() {

            public void onInterstitialAdLoadSuccess(String placementId) {
                onLoadedEvent();
            }
            public void onInterstitialAdPreLoadFail(String placementId) {
            }

            public void onInterstitialAdPreLoadSuccess(String placementId) {
            }


            public void onInterstitialAdPlayStart(String placementId) {
                onShowEvent();
            }

            public void onInterstitialAdPlayEnd(String placementId) {

            }

            public void onInterstitialAdClicked(String placementId) {
                onClickedEvent();
            }


            public void onInterstitialAdClosed(String placementId) {
                onClosedEvent();
            }

            public void onInterstitialAdLoadError(WindAdError error, String placementId) {
                disposeError(new YdError(error.getErrorCode(), error.getMessage()));
            }

            public void onInterstitialAdPlayError(WindAdError error, String placementId) {

            }

        });

        // Bidding sources load with the server token; all other sources load with no arguments.
        if (getAdSource().isSDKBidAd) {
            iad.loadAd(getAdSource().token);
        } else {
            iad.loadAd();
        }
    }

    @Override
    public void showRewardVideo() {
        super.showRewardVideo();
        // Shows only when getActivityValid yields an activity; otherwise nothing is shown.
        getActivityValid().ifPresent(this::showFullVideoAd);
    }
}
