/*
 * Wraps an SDK express interstitial ad as an interstitial adapter that the framework drives
 * through bidding, loading, validity checks, showing and destroy. handleBiddingSource can create
 * the ad object early and store its bidding token on the ad source. handle then reuses that object
 * for SDK-bid sources, attaches a listener that turns SDK callbacks into the base class's loaded,
 * shown, clicked, closed and error events, and loads either by token or normally. For client-side
 * bids the loaded eCPM becomes the source price, and biddingResult later reports the win or loss
 * to the same ad object.
 */
package com.fl.saas.bd;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.fl.saas.base.adapter.AdViewInterstitialAdapter;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.base.bidding.Bidding;
import com.fl.saas.base.bidding.BiddingHandle;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.base.interfaces.AdMaterial;
import com.fl.saas.base.interfaces.AdValid;
import com.fl.saas.bd.config.BdAdManagerHolder;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.config.exception.YdError;
import com.fl.spi.SPI;

@Advertiser(value = 6,
        keyClass = ExpressInterstitialAd.class)
@SPI({AdapterAPI.class, Bidding.class})
public class BdInterstitialAdapter extends AdViewInterstitialAdapter
        implements BiddingHandle, BiddingResult, AdValid, AdMaterial {
    // Single SDK ad shared by every method; null before handle or handleBiddingSource and after an
    // uncached destroy.
    private ExpressInterstitialAd interstitialAd;

    @Override
    public void biddingResult(boolean success, int mPrice, int lossPrice, int reason) {
        // Only client-side bid sources report back, and only when an ad object exists.
        if (getAdSource().isC2SBidAd && interstitialAd != null) {
            if (success) {
                // The winning price goes as a decimal string, e.g. 150 becomes "150".
                interstitialAd.biddingSuccess(mPrice + "");
            } else {
                // A loss always reports the fixed code 203, whatever lossPrice and reason hold.
                interstitialAd.biddingFail(203 + "");
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // A cached adapter keeps its ad so it can still be shown; otherwise the SDK ad is released
        // and cleared, so isValid then returns false.
        if (interstitialAd != null && !isCache()) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Nullable
    @Override
    public AdMaterialData getAdMaterialData() {
        return BdAdManagerHolder.parseAdMaterialData(interstitialAd,
                "mNativeInterstitialAdProd", "A", "ah");
    }

    @Override
    public void handle(Activity activity) {
        BdAdManagerHolder.init(getContext(), getAdSource().app_id);
        // An SDK bid reuses the object from handleBiddingSource so the load matches the token it
        // issued; otherwise a fresh ad is built for the tag id.
        if (!getAdSource().isSDKBidAd || interstitialAd == null) {
            interstitialAd = new ExpressInterstitialAd(activity, getAdSource().tagid);
        }
        interstitialAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onADLoaded() {
                if (getAdSource().isC2SBidAd && interstitialAd != null) {
                    try {
                        // The eCPM level string becomes the price, e.g. "120" gives 120; a
                        // non-numeric value keeps the old price and the loaded event still fires.
                        getAdSource().price = Integer.parseInt(interstitialAd.getECPMLevel());
                    } catch (NumberFormatException numberFormatException) {
                        numberFormatException.printStackTrace();
                    }
                }
                onLoadedEvent();
            }

            @Override
            public void onAdClick() {
                onClickedEvent();
                checkReRequest(activity);
            }

            @Override
            public void onADExposed() {
                onShowEvent();
            }

            @Override
            public void onADExposureFailed() {
                // Exposure failure goes through the adapter's onAdFailed with code -1, while load
                // failures below go through disposeError.
                BdInterstitialAdapter.this.onAdFailed(new YdError(-1, "Baidu AD Exposure Failed"));
            }

            @Override
            public void onAdFailed(int i, String s) {
                // The SDK code is replaced by -1 here; onNoAd below keeps the SDK code.
                disposeError(new YdError(-1, s));
            }

            @Override
            public void onAdClose() {
                onClosedEvent();
            }

            @Override
            public void onAdCacheSuccess() {

            }

            @Override
            public void onAdCacheFailed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onNoAd(int i, String s) {
                disposeError(new YdError(i, s));
            }
        });
        // SDK-bid sources load with the server-issued token; all others do a plain load.
        if (getAdSource().isSDKBidAd) {
            interstitialAd.loadBiddingAd(getAdSource().token);
        } else {
            interstitialAd.load();
        }
    }

    @Override
    public void handleBiddingSource(Context context, AdSource adSource) {
        interstitialAd = new ExpressInterstitialAd(context, adSource.tagid);
        // The SDK bidding token is stored on the source as buyer_id.
        adSource.buyer_id = interstitialAd.getBiddingToken();
    }

    @Override
    public boolean isValid() {
        // Valid only once an ad exists and the SDK reports it ready.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    protected void showInterstitial(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

}
