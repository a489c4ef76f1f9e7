/*
 * Loads draw-style video ads through KsAdSDK and wraps each one as a YdNativePojo for the base
 * draw-video adapter. handle() initialises the SDK, turns the tag ID into a numeric scene ID, asks
 * for getAdCount() ads and attaches the bid token for SDK bidding. The load callback checks the
 * result and, for client-side bidding, keeps the list and takes the price from the first ad. It
 * then builds one pojo per ad, whose view is the SDK draw view inside a fresh FrameLayout, and
 * sends every pojo to onLoadedEvent together. Each ad's interaction callbacks become indexed click
 * and show events, plus video events for the pojo's listener. biddingResult() later reports a win
 * or a loss to every stored ad.
 */
package com.fl.saas.ks;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.fl.saas.base.adapter.AdViewDrawVideoAdapter;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.common.pojo.YdNativePojo;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.ks.config.KSAdManagerHolder;
import com.fl.spi.SPI;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.ArrayList;
import java.util.List;

@Advertiser(
        keyClass = KsDrawAd.class,
        value = 3)
@SPI(AdapterAPI.class)
public class KSDrawVideoAdapter extends AdViewDrawVideoAdapter implements BiddingResult {

    /**
     * Filled only for client-side bid ads, inside onDrawAdLoad, and read by biddingResult().
     */
    private List<KsDrawAd> adDataList;

    @Override
    public void biddingResult(boolean isWin, int winEcpm, int secondEcpm, int rank) {
        if (getAdSource().isC2SBidAd) {
            if (adDataList != null && adDataList.size() > 0) {
                for (KsDrawAd adData : adDataList) {
                    if (isWin) {
                        adData.setBidEcpm(winEcpm);
                    } else {
                        AdExposureFailedReason reason = new AdExposureFailedReason();
                        reason.winEcpm = winEcpm;
                        adData.reportAdExposureFailed(2, reason);
                    }
                }
            }
        }
    }

    @Override
    public void handle(Activity activity) {
        KSAdManagerHolder.init(getContext(), getAdSource().app_id);

        // A tag ID that is not numeric is logged and leaves the scene ID at 0, and the request
        // still goes out with 0. For example, "abc" gives 0.
        long videoNativeAdSceneId = 0;
        try {
            videoNativeAdSceneId = Long.parseLong(getAdSource().tagid);
        } catch (NumberFormatException e) {
            LogcatUtil.d("YdSDK-KS-DrawVideo", "广告位ID解析异常：" + getAdSource().tagid);
        }

        // Requests as many ads as getAdCount() returns.
        KsScene.Builder builder = new KsScene.Builder(videoNativeAdSceneId).adNum(getAdCount());


        // For SDK bidding, the token from the ad source is attached as the bid response.
        if (getAdSource().isSDKBidAd) {
            builder.setBidResponseV2(getAdSource().token);
        }

        KsScene scene = builder.build();

        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {

            @Override
            public void onError(int code, String msg) {
                disposeError(new YdError(code, "loadNativeAd，onError，code: " + code + ", msg: " + msg));
            }

            @Override
            public void onDrawAdLoad(@Nullable List<KsDrawAd> adList) {
                LogcatUtil.d("YdSDK-KS-DrawVideo", "onNativeAdLoad: " + (adList != null ? adList.size() : "null"));


                // A null or empty list counts as failure with code 110, and no loaded event
                // follows.
                if (adList == null || adList.isEmpty()) {
                    disposeError(new YdError(110, "未能获取到广告信息"));
                    return;
                }

                // The price comes only from the first ad. With three ads loaded,
                // getAdSource().price is adList.get(0)'s eCPM.
                if (getAdSource().isC2SBidAd) {
                    //储存对应广告
                    adDataList = adList;

                    //设置广告ECPM
                    getAdSource().price = adList.get(0).getECPM();
                }

                List<YdNativePojo> listAd = new ArrayList<>();
                for (KsDrawAd ref : adList) {
                    // indexOf returns the ad's position through the first match in adList, so
                    // events from the third ad report index 2.
                    int index = adList.indexOf(ref);
                    // render and the two bind methods do nothing; the ad's view is supplied only
                    // through getAdView().
                    YdNativePojo nativePojo = new YdNativePojo() {
                        @Override
                        public void render() {
                        }

                        @Override
                        public void bindViewGroup(ViewGroup viewGroup) {
                        }

                        @Override
                        public void bindClickViews(List<View> list) {
                        }

                        @Override
                        public View getAdView() {
                            // Builds a new FrameLayout on every call. The draw view is removed
                            // from any earlier parent first, because an Android View may have only
                            // one parent and adding it again would throw.
                            FrameLayout frameLayout = new FrameLayout(KSDrawVideoAdapter.this.getContext());
                            View drawView = ref.getDrawView(KSDrawVideoAdapter.this.getContext());
                            if (drawView != null && drawView.getParent() != null && drawView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) drawView.getParent()).removeView(drawView);
                            }
                            if (drawView != null) {
                                frameLayout.addView(drawView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                            // If the SDK returns no draw view, the FrameLayout comes back empty.
                            return frameLayout;
                        }

                        @Override
                        public CustomizeVideo getCustomVideo() {
                            return null;
                        }
                    };
                    // Each ad gets its own listener, which captures that ad's index and pojo.
                    ref.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            onClickedEvent(index);
                        }

                        @Override
                        public void onAdShow() {
                            onShowEvent(index);
                        }

                        @Override
                        public void onVideoPlayStart() {
                            // Video events are forwarded only when a listener has been set on the
                            // pojo; otherwise they are dropped.
                            if (nativePojo.getVideoEventListener() != null) {
                                nativePojo.getVideoEventListener().onVideoStart(nativePojo);
                            }
                        }

                        @Override
                        public void onVideoPlayPause() {
                            if (nativePojo.getVideoEventListener() != null) {
                                nativePojo.getVideoEventListener().onVideoPaused(nativePojo);
                            }
                        }

                        @Override
                        public void onVideoPlayResume() {
                            if (nativePojo.getVideoEventListener() != null) {
                                nativePojo.getVideoEventListener().onVideoResumed(nativePojo);
                            }
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            if (nativePojo.getVideoEventListener() != null) {
                                nativePojo.getVideoEventListener().onVideoComplete(nativePojo);
                            }
                        }

                        @Override
                        public void onVideoPlayError() {
                            if (nativePojo.getVideoEventListener() != null) {
                                nativePojo.getVideoEventListener().onVideoError(nativePojo);
                            }
                        }
                    });

                    listAd.add(nativePojo);
                }
                // All pojos are reported together, after every ad in the list has been wrapped.
                onLoadedEvent(listAd);
            }
        });

        // This is logged as soon as loadDrawAd returns, so it does not show whether any ad has
        // arrived.
        LogcatUtil.d("YdSDK-KS-DrawVideo", "load");
    }
}
