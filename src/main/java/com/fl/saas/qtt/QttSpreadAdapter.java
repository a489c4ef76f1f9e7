/*
 * Wraps the ad SDK's splash format. handle requests a splash ad for the source's tag id and keeps
 * the loaded object. It then gives the base class a callback that draws the splash into whatever
 * container the base class later supplies. The display listener maps show and click to the base
 * show and click events, and maps both skip and timeout to the close event. For client-side
 * bidding the ad's eCPM is recorded through setECPM, and biddingResult reports win or loss through
 * the kept object, which also feeds material export.
 */
package com.fl.saas.qtt;

import android.app.Activity;
import android.os.Bundle;

import com.fl.saas.base.adapter.AdViewSpreadAdapter;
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
public class QttSpreadAdapter extends AdViewSpreadAdapter implements BiddingResult, AdMaterial {

    /**
     * Null until a load succeeds. Bidding and material export both read it, so a bidding result
     * that arrives before loading is skipped.
     */
    private IMultiAdObject adSplashModel;


    @Override
    public void handle(Activity activity) {
        LogcatUtil.d("YdSDK-QTT-Spread", "handle");
        QttAdManagerHolder.init(getContext());
        IMultiAdRequest mixAdRequest = AiClkAdManager.getInstance().createAdRequest();

        // Passed to the request through extraBundle below; this is the only extra option set.
        Bundle bundle = new Bundle();
        bundle.putInt("show_countdown", 1);

        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(getAdSource().tagid)
                .adType(6)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {
                        LogcatUtil.d("YdSDK-QTT-Spread", "onSplashScreenAdLoad");
                        adSplashModel = iMultiAdObject;
                        if (getAdSource().isC2SBidAd) {
                            setECPM(iMultiAdObject.getECPM());
                        }
                        // The lambda does not run now. The base class calls it with a container
                        // when it is time to show, and the null check keeps a missing ad from
                        // being drawn.
                        onSpreadLoadedEvent(null, (viewGroup) -> {
                            if (iMultiAdObject != null) {
                                iMultiAdObject.showSplashView(viewGroup, new IMultiAdObject.SplashEventListener() {
                                    @Override
                                    public void onObClicked() {
                                        LogcatUtil.d("YdSDK-QTT-Spread", "onAdClicked");
                                        onClickedEvent();
                                    }

                                    @Override
                                    public void onObShow() {
                                        LogcatUtil.d("YdSDK-QTT-Spread", "onAdShowStart");
                                        onShowEvent();
                                    }

                                    // Skip and timeout both end the splash, so each reports the
                                    // same close event; any new close handling has to cover both
                                    // paths.
                                    @Override
                                    public void onObSkip() {
                                        LogcatUtil.d("YdSDK-QTT-Spread", "onObSkip");
                                        onClosedEvent();
                                    }

                                    @Override
                                    public void onObTimeOver() {
                                        LogcatUtil.d("YdSDK-QTT-Spread", "onObTimeOver");
                                        onClosedEvent();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onAdFailed(String s) {
                        LogcatUtil.d("YdSDK-QTT-Spread", "loadSplashError: " + s);
                        // The SDK message gets a prefix so the failure reads as a splash load
                        // error.
                        disposeError(new YdError("loadSplashError:" + s));
                    }

                }).extraBundle(bundle).build();

        // When the manager gives no request object, nothing is loaded and no load or failure
        // callback follows.
        if (mixAdRequest != null) {
            mixAdRequest.invokeADV(adRequestParam);
        }
    }


    @Override
    public AdMaterialData getAdMaterialData() {
        return QMMixNativeHandler.parseAdMaterialData(adSplashModel);
    }

    @Override
    public void biddingResult(boolean isWin, int price, int lossPrice, int reason) {
        if(getAdSource().isC2SBidAd && adSplashModel != null) {
            // 竞胜
            if (isWin) {
                adSplashModel.winNotice(lossPrice);
            } else {
                // The chained checks turn the reason code into a string: 10 gives "qumeng", and an
                // unlisted code such as 0 gives "zs".
                String reasonCode = reason != 1
                        ? reason != 2
                        ? reason != 3
                        ? reason != 4 ? reason != 6 ? reason != 7 ? reason != 10 ? "zs" : "qumeng" : "sigmob" : "baidu" : "jingdong"
                        : "kuaishou" : "gdt" : "toutiao";
                // The loss notice is wrapped so an exception from the SDK is printed instead of
                // reaching the bidding caller; the interstitial adapter has no such guard.
                try {
                    adSplashModel.lossNotice(price,"101",reasonCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
