/*
 * Loads a Sigmob interstitial ad and shows it through the base interstitial adapter. handle
 * initialises the shared holder with the source's app id and key and creates iad for the tag id.
 * It maps SDK load, play start, click, close and load-error callbacks onto base events before
 * starting the load. showInterstitial shows the stored ad, and destroy releases it unless the
 * adapter is cached.
 */
package com.fl.saas.sigmob;

import android.app.Activity;

import com.fl.saas.base.adapter.AdViewInterstitialAdapter;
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
public class SBInterstitialAdapter extends AdViewInterstitialAdapter {

    private WindInterstitialAd iad;


    @Override
    public void destroy() {
        super.destroy();
        if (!isCache() && iad != null){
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

            // Besides reporting the click, this calls checkReRequest with the activity passed to
            // handle, which the listener captures.
            public void onInterstitialAdClicked(String placementId) {
                onClickedEvent();
                checkReRequest(activity);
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

        // With SDK bidding the stored token selects the ad; otherwise a plain load is used.
        if (getAdSource().isSDKBidAd) {
            iad.loadAd(getAdSource().token);
        } else {
            iad.loadAd();
        }
    }

    @Override
    protected void showInterstitial(Activity activity) {
        // Skips showing if handle never ran or a destroy already cleared iad; the activity
        // argument is not used, and the SDK is given null.
        if (iad != null){
            iad.show(null);
        }
    }

    @Override
    protected boolean requiresActivityDetection() {
        return false;
    }
}
