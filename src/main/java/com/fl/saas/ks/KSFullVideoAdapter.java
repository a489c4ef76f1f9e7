/*
 * Loads and shows one full-screen video ad through KsAdSDK. handle() initialises the SDK, clears
 * any previous ad, turns the tag ID into a scene ID, attaches the bid token for SDK bidding and
 * issues the request. The load callback keeps the first ad and fires onLoadedEvent.
 * showRewardVideo() must come after a successful load. It checks the activity and the ad, installs
 * a listener that maps click, dismiss, play error and play start to base events, then shows the ad
 * with sound set by isMute(). biddingResult() and destroy() work on the same mRewardVideoAd field.
 */
package com.fl.saas.ks;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.fl.saas.base.adapter.AdViewFullVideoAdapter;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.ks.config.KSAdManagerHolder;
import com.fl.spi.SPI;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.List;

@Advertiser(
        keyClass = KsFullScreenVideoAd.class,
        value = 3)
@SPI(AdapterAPI.class)
public class KSFullVideoAdapter extends AdViewFullVideoAdapter implements BiddingResult {

    /**
     * Holds the single loaded ad. It is cleared at the start of handle() and by destroy() when not
     * cached, and read by showRewardVideo() and biddingResult().
     */
    private KsFullScreenVideoAd mRewardVideoAd;

    @Override
    public void biddingResult(boolean isWin, int winEcpm, int secondEcpm, int rank) {
        // Only client-side bid ads with a loaded ad take part. A win sets winEcpm as the bid
        // price, and a loss reports an exposure failure with reason code 2 and the winning price.
        if (getAdSource().isC2SBidAd) {
            if (mRewardVideoAd != null) {
                if (isWin) {
                    mRewardVideoAd.setBidEcpm(winEcpm);
                } else {
                    AdExposureFailedReason reason = new AdExposureFailedReason();
                    reason.winEcpm = winEcpm;
                    mRewardVideoAd.reportAdExposureFailed(2, reason);
                }
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // A cached adapter keeps its ad so it can still be shown later; only one that is not
        // cached drops it.
        if (!isCache()) {
            mRewardVideoAd = null;
        }
    }



    @Override
    public void handle(Activity activity) {
        KSAdManagerHolder.init(getContext(), getAdSource().app_id);

        // Cleared before reloading, so a failed load does not leave an earlier ad to be shown or
        // bid on.
        mRewardVideoAd = null;

        // A tag ID that is not numeric is logged and the request still goes out with scene ID 0.
        long rewardVideoSceneId = 0;
        try {
            rewardVideoSceneId = Long.parseLong(getAdSource().tagid);
        } catch (NumberFormatException e) {
            LogcatUtil.d("YdSDK-KS-FullVideo", "广告位ID解析异常：" + getAdSource().tagid);
        }

        KsScene.Builder builder = new KsScene.Builder(rewardVideoSceneId);


        // For SDK bidding, the token from the ad source is attached as the bid response.
        if (getAdSource().isSDKBidAd) {
            builder.setBidResponseV2(getAdSource().token);
        }

        KsScene scene = builder.build();

        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {

            @Override
            public void onError(int i, String s) {
                disposeError(new YdError(i, "loadRewardVideoAd，onError，" + s));
            }

            // Both this callback and onFullScreenVideoResult are empty; only
            // onFullScreenVideoAdLoad and onError move the load to success or failure.
            public void onRequestResult(int i) {

            }

            @Override
            public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> adList) {

            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> adList) {
                LogcatUtil.d("YdSDK-KS-FullVideo", "loadRewardVideoAd，onRewardVideoAdLoad，adList.size: " + (adList != null ? adList.size() : 0));

                // A null or empty list raises an error. Only the first
                // ad is kept and any others are dropped.
                if (adList != null && adList.size() > 0) {
                    mRewardVideoAd = adList.get(0);
                    LogcatUtil.d("YdSDK-KS-FullVideo", "onRewardVideoAdLoad");
                    onLoadedEvent();
                } else {
                    // Reported with code 400.
                    disposeError(new YdError(400, "loadRewardVideoAd，onFullScreenVideoAdLoad，adList is empty"));
                }
            }
        });

        LogcatUtil.d("YdSDK-KS-FullVideo", "load");
    }

    @Override
    public void showRewardVideo() {
        // The base class handling runs before any checks here.
        super.showRewardVideo();

        // With no activity, or one that is finishing, the method returns without reporting any
        // event.
        Activity context = getActivityOrNull();
        if (context == null || context.isFinishing()) {
            return;
        }

        // A missing ad, or one whose isAdEnable() is false, reports a failure with code 400
        // instead of showing.
        if (mRewardVideoAd == null || !mRewardVideoAd.isAdEnable()) {
            onAdFailed(new YdError(400, "暂无可用激励视频广告，请等待缓存加载或者重新刷新"));
            return;
        }

        // The listener is installed just before showing, so it is in place for this display's
        // callbacks.
        mRewardVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                LogcatUtil.d("YdSDK-KS-FullVideo", "onAdClicked");
                onClickedEvent();
            }

            @Override
            public void onPageDismiss() {
                LogcatUtil.d("YdSDK-KS-FullVideo", "onPageDismiss");
                onClosedEvent();
            }

            @Override
            public void onVideoPlayError(int what, int extra) {
                LogcatUtil.d("YdSDK-KS-FullVideo", "onVideoPlayError: " + what + ", extra: " + extra);
                // A playback error goes to disposeError, using the SDK's what value as the error
                // code.
                disposeError(new YdError(what, "extra: " + extra));
            }

            @Override
            public void onVideoPlayEnd() {
                // The end of playback is only logged and triggers no base event.
                LogcatUtil.d("YdSDK-KS-FullVideo", "onVideoPlayEnd");
            }

            @Override
            public void onVideoPlayStart() {
                LogcatUtil.d("YdSDK-KS-FullVideo", "onVideoPlayStart");
                // The show event fires when the video starts playing, not when the page opens.
                onShowEvent();
            }

            @Override
            public void onSkippedVideo() {
                // Skipping is only logged; closing is reported through onPageDismiss.
                LogcatUtil.d("YdSDK-KS-FullVideo", "onSkippedVideo");
            }
        });


        // Sound is the inverse of isMute(): when isMute() is true, videoSoundEnable gets false.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(!isMute())
                .build();
        mRewardVideoAd.showFullScreenVideoAd(context, config);
    }
}
