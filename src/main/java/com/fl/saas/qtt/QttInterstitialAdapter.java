/*
 * Wraps the ad SDK's interstitial format for the adapter framework. handle requests an ad for the
 * source's tag id, stores the loaded object and reports loading. showInterstitial later displays
 * that stored object and forwards exposure, click, failure and close to the base class events. For
 * client-side bidding the loaded ad's eCPM becomes the source price, and biddingResult sends a win
 * or loss notice through the same object. Showing, material export and bidding all share the
 * stored ad, so showing and bidding act only after a load has succeeded.
 */
package com.fl.saas.qtt;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fl.saas.base.adapter.AdViewInterstitialAdapter;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.base.interfaces.AdMaterial;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.qtt.mixNative.QMMixNativeHandler;
import com.fl.spi.SPI;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;

@Advertiser(value = 10,keyClass = AiClkAdManager.class)
@SPI(AdapterAPI.class)
public class QttInterstitialAdapter extends AdViewInterstitialAdapter implements BiddingResult, AdMaterial {

    /**
     * Set only by a successful load and null until then. destroy clears it unless the adapter is
     * cached, so a cached adapter keeps it for showing or bidding.
     */
    private IMultiAdObject mQttInterstitialAd;

    @Override
    protected void showInterstitial(Activity activity) {
        LogcatUtil.d("YdSDK-QTT-Interstitial","showInterstitialAd activity");
        if (mQttInterstitialAd != null) {
            mQttInterstitialAd.showInteractionAd(activity, new AdRequestParam.ADInteractionListener() {
                @Override
                public void onADExposed() {
                    LogcatUtil.d("YdSDK-QTT-Interstitial","onAdShow");
                    onShowEvent();
                }

                @Override
                public void onAdClick() {
                    LogcatUtil.d("YdSDK-QTT-Interstitial","onAdClicked");
                    onClickedEvent();
                    // When the re-request counter allows it, a fresh load starts before the
                    // countdown view and the ad are closed. Otherwise the ad is closed only if the
                    // source is marked auto-close, and it stays open when neither holds.
                    if (changeReRequestCount()) {
                        reRequest();
                        closeTopCountDownView();
                        if (mQttInterstitialAd != null) {
                            mQttInterstitialAd.closeInteractionAd();
                        }
                    } else if(getAdSource().isAutoClose()){
                        closeTopCountDownView();
                        if (mQttInterstitialAd != null) {
                            mQttInterstitialAd.closeInteractionAd();
                        }
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    QttInterstitialAdapter.this.onAdFailed(new YdError(s));
                }

                @Override
                public void onAdClose(Bundle bundle) {
                    LogcatUtil.d("YdSDK-QTT-Interstitial","onAdClose");
                    onClosedEvent();
                }
            });
        }
    }

    @Override
    public void handle(Activity activity) {
        // Runs before the manager instance is asked for a request object below.
        QttAdManagerHolder.init(getContext());
        AdRequestParam adRequestParam = new AdRequestParam.Builder().adslotID(getAdSource().tagid).adType(2)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {
                        LogcatUtil.d("YdSDK-QTT-Interstitial","onInterstitialAdLoad");
                        mQttInterstitialAd = iMultiAdObject;
                        // Only client-side bidding sources take their price from the loaded ad;
                        // for other sources the price is left untouched here.
                        if (getAdSource().isC2SBidAd) {
                            getAdSource().price = iMultiAdObject.getECPM();
                        }
                        onLoadedEvent();
                    }

                    @Override
                    public void onAdFailed(String s) {
                        LogcatUtil.d("YdSDK-QTT-Interstitial","onError:" + s);
                        disposeError(new YdError(s));
                    }

                }).build();
        IMultiAdRequest mixAdRequest = AiClkAdManager.getInstance().createAdRequest();
        // If no request object comes back, no load starts and neither load callback fires for this
        // call.
        if (mixAdRequest != null) {
            mixAdRequest.invokeADV(adRequestParam);
        }
    }


    @Override
    public void destroy() {
        super.destroy();
        if (!isCache()) {
            mQttInterstitialAd = null;
        }
    }


    @Override
    @Nullable
    public AdMaterialData getAdMaterialData() {
        return QMMixNativeHandler.parseAdMaterialData(mQttInterstitialAd);
    }

    @Override
    public void biddingResult(boolean isWin, int price, int lossPrice, int reason) {
        // Notices go out only for client-side bidding sources with a loaded ad. The chained checks
        // turn the reason code into a string: reason 10 gives "qumeng", and an unlisted code such
        // as 5 falls through to "zs".
        if(getAdSource().isC2SBidAd && mQttInterstitialAd != null) {
            // 竞胜
            if (isWin) {
                mQttInterstitialAd.winNotice(lossPrice);
            } else {
                mQttInterstitialAd.lossNotice(price,"101",
                        reason != 1
                        ? reason != 2
                        ? reason != 3
                        ? reason != 4 ? reason != 6 ? reason != 7 ? reason != 10 ? "zs" : "qumeng" : "sigmob" : "baidu" : "jingdong"
                        : "kuaishou" : "gdt" : "toutiao");
            }
        }
    }
}
