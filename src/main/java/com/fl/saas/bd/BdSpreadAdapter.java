/*
 * Wraps the SDK splash ad as a spread adapter. handle starts SDK initialisation and requests an ad
 * only from its success callback; an init failure becomes an error. A single listener field,
 * shared by every ad built here, converts SDK callbacks into base-class events. On load it records
 * the eCPM for client-side bids and gives the base class a callback that shows the splash in
 * whichever container it supplies. handleBiddingSource prepares an ad object and bidding token
 * beforehand, and requestAd reuses that object when the source is an SDK bid.
 */
package com.fl.saas.bd;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.fl.saas.base.adapter.AdViewSpreadAdapter;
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
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.spi.SPI;

@Advertiser(value = 6,
        keyClass = SplashAd.class)
@SPI({AdapterAPI.class, Bidding.class})
public class BdSpreadAdapter extends AdViewSpreadAdapter
        implements BiddingResult, BiddingHandle, AdValid, AdMaterial {
    // Load timeout in milliseconds, sent to the SDK as the string "3000".
    private static final int AD_TIME_OUT = 3000;
    // Current splash ad, set by prepareBiddingSource or requestAd and read by bidding, validity,
    // material and show.
    private SplashAd splashNewBDAd;

    // Built once with the adapter; getSplashAd passes this same instance to every SplashAd it
    // creates.
    private final SplashInteractionListener bdSplashListener = new SplashInteractionListener() {

        @Override
        public void onADLoaded() {
            if (getAdSource().isC2SBidAd && splashNewBDAd != null) {
                try {
                    // A numeric eCPM level such as "80" is stored via setECPM; a non-numeric one
                    // is only printed and loading continues.
                    setECPM(Integer.parseInt(splashNewBDAd.getECPMLevel()));
                } catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
            }
            // The base class decides when and where to show; the callback it receives draws the
            // splash into the container it passes.
            onSpreadLoadedEvent(null, containerView -> {
                showSplash(containerView);
            });
        }
     
        @Override
        public void onAdPresent() {
			LogcatUtil.d("YdSDK-BD-Spread", "onADPresent");
            onShowEvent();
        }

        @Override
        public void onAdDismissed() {
			LogcatUtil.d("YdSDK-BD-Spread", "onADDismissed");
            onClosedEvent();
        }

        @Override
        public void onAdFailed(String s) {
			LogcatUtil.d("YdSDK-BD-Spread", "onNoAD");
            // Only the message string is carried into the error.
            disposeError(new YdError(s));
        }

        @Override
        public void onAdClick() {
			LogcatUtil.d("YdSDK-BD-Spread", "onADClicked");
            onClickedEvent();
        }

        @Override
        public void onAdCacheFailed() {

        }

        @Override
        public void onAdCacheSuccess() {

        }

        @Override
        public void onLpClosed() {

        }
    };

    private SplashAd getSplashAd(Activity activity) {
        // Every request carries the same three string extras: the timeout, fetchAd "false" and
        // displayDownloadInfo "true".
        final RequestParameters.Builder builder = new RequestParameters.Builder()
                .addExtra("timeout", AD_TIME_OUT + "")
                .addExtra("fetchAd", "false")
                .addExtra("displayDownloadInfo", "true");
        return new SplashAd(activity, getAdSource().tagid, builder.build(), bdSplashListener);
    }

    private void requestAd(Activity activity) {
		LogcatUtil.d("YdSDK", "BDSpreadAdapter requestAd adPlaceId:" + getAdSource().tagid);
        // With an SDK bid and a prepared object the token load runs on that object; otherwise a
        // new ad replaces any earlier one and loads normally.
        if (getAdSource().isSDKBidAd && splashNewBDAd != null) {
            splashNewBDAd.loadBiddingAd(getAdSource().token);
        } else {
            splashNewBDAd = getSplashAd(activity);
            splashNewBDAd.load();
        }
    }

    private void prepareBiddingSource(AdSource adSource, Activity activity) {
        splashNewBDAd = getSplashAd(activity);
        // The SDK bidding token becomes the source's buyer_id.
        adSource.buyer_id = splashNewBDAd.getBiddingToken();
    }

    @Override
    public void biddingResult(boolean success, int mPrice, int lossPrice, int reason) {
        if (getAdSource().isC2SBidAd && splashNewBDAd != null) {
            if (success) {
                splashNewBDAd.biddingSuccess(mPrice + "");
            } else {
                // A loss always reports the fixed code 203, whatever lossPrice and reason hold.
                splashNewBDAd.biddingFail(203 + "");
            }
        }
    }

    @Nullable
    @Override
    public AdMaterialData getAdMaterialData() {
        return BdAdManagerHolder.parseAdMaterialData(splashNewBDAd,
                "mAdProd", "N", "ah");
    }

    @Override
    public void handle(Activity activity) {
		LogcatUtil.d("YdSDK-BD-Spread", "handle");
        // The request waits for the init callback; if init fails no ad object is created.
        BdAdManagerHolder.init(getContext(), getAdSource().app_id, new BdAdManagerHolder.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd(activity);
            }

            @Override
            public void onFail(String error) {
                disposeError(new YdError(error));
            }
        });
    }

    @Override
    public void handleBiddingSource(Context context, AdSource adSource) {
        // Needs a valid activity from the base class; without one nothing is prepared, buyer_id
        // stays unset, and requestAd later builds a fresh ad.
        getActivityValid().ifPresent(activity -> prepareBiddingSource(adSource, activity));
    }

    @Override
    public boolean isValid() {
        return splashNewBDAd != null && splashNewBDAd.isReady();
    }

    private void showSplash(ViewGroup containerView) {
        // Reached only through the loaded callback, so an ad object already exists here.
        splashNewBDAd.show(containerView);
    }
}
