/*
 * Loads and shows a Sigmob rewarded video ad. handle initialises the shared holder with the
 * source's app id and key and creates windRewardedVideoAd for the tag id. It attaches a listener
 * that logs each callback, maps load, play start, play end, reward, click and close onto
 * base-adapter events, and turns load, preload and play failures into error reports.
 * showRewardVideo shows the stored ad only when an activity is valid and the SDK reports the ad
 * ready; otherwise it reports a failure.
 */
package com.fl.saas.sigmob;

import android.app.Activity;

import com.fl.saas.base.adapter.AdViewVideoAdapter;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.sigmob.config.SBAdManagerHolder;
import com.fl.spi.SPI;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

@Advertiser(keyClass = WindRewardAdRequest.class, value = 7)
@SPI(AdapterAPI.class)
public class SBVideoAdapter extends AdViewVideoAdapter {

    /**
     * Assigned by handle and null until then, which showRewardVideoAd checks.
     */
    private WindRewardVideoAd windRewardedVideoAd;

    @Override
    public void handle(Activity activity) {

        SBAdManagerHolder.init(getContext(), getAdSource().app_id, getAdSource().app_key);
        WindRewardAdRequest request = new WindRewardAdRequest(getAdSource().tagid, "", null);
        windRewardedVideoAd = new WindRewardVideoAd(request);
        windRewardedVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {

            public void onRewardAdLoadSuccess(String placementId) {
                onLoadedEvent();
            }

            // Load errors are logged and passed to disposeError. error may be null, in which case
            // the log and the reported message show empty text.
            public void onRewardAdLoadError(WindAdError error, String placementId) {
                LogcatUtil.d("YdSDK-SB-Video", "onVideoAdLoadError: " + placementId + ", error: " + (error != null ? error.getMessage() : ""));
                disposeError(new YdError("sigmob onRewardAdLoadError: " + placementId + ", error: " + (error != null ? error.getMessage() : "")));
            }

            public void onRewardAdPlayStart(String placementId) {
                LogcatUtil.d("YdSDK-SB-Video", "onVideoAdPlayStart: " + placementId);
                onShowEvent();
            }

            public void onRewardAdPlayEnd(String placementId) {
                LogcatUtil.d("YdSDK-SB-Video", "onVideoAdPlayEnd: " + placementId);
                // The end of playback is reported as video completion, separately from the reward,
                // which arrives through onRewardAdRewarded.
                onVideoCompletedEvent();
            }

            public void onRewardAdPlayError(WindAdError error, String placementId) {
                // Playback failures go to onAdFailed rather than to disposeError, and the message
                // holds only the placement id.
                onAdFailed(new YdError("sigmob onRewardAdPlayError:" + placementId));
            }

            public void onRewardAdRewarded(WindRewardInfo rewardInfo, String placementId) {
                LogcatUtil.d("YdSDK-SB-Video", "onRewardAdRewarded: " + placementId);
                onRewardEvent();
            }

            public void onRewardAdClicked(String placementId) {
                LogcatUtil.d("YdSDK-SB-Video", "onVideoAdClicked: " + placementId);
                onClickedEvent();
            }

            public void onRewardAdClosed(String placementId) {
                LogcatUtil.d("YdSDK-SB-Video", "onVideoAdClosed: " + placementId);
                onClosedEvent();
            }

            public void onRewardAdPreLoadSuccess(String placementId) {
                LogcatUtil.d("YdSDK-SB-Video", "onVideoAdPreLoadSuccess");
            }
            public void onRewardAdPreLoadFail(String placementId) {
                LogcatUtil.d("YdSDK-SB-Video", "onVideoAdPreLoadFail: " + placementId);
                // A failed preload goes to disposeError, as a load error does, with code 400 and
                // the placement id.
                disposeError(new YdError(400, "onVideoAdPreLoadFail: " + placementId));
            }

        });

        // Bidding sources load with the stored token and others with no arguments; the log line
        // after this records only that a load was started.
        if (getAdSource().isSDKBidAd) {
            windRewardedVideoAd.loadAd(getAdSource().token);
        } else {
            windRewardedVideoAd.loadAd();
        }
        LogcatUtil.d("YdSDK-SB-Video", "load");
    }

    private void showRewardVideoAd(Activity activity) {
        // isReady guards against showing before loading has finished; a null or unready ad is
        // reported through onAdFailed with a fixed message.
        if (windRewardedVideoAd != null && windRewardedVideoAd.isReady()) {
            windRewardedVideoAd.show(null);
        } else {
            onAdFailed(new YdError("激励视频广告展示异常，请再次请求广告后进行广告展示！"));
        }
    }

    @Override
    protected void showRewardVideo() {
        // An IllegalArgumentException thrown while finding the activity or showing the ad is
        // printed and logged instead of propagating.
        try {
            getActivityValid().ifPresent(this::showRewardVideoAd);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            LogcatUtil.d("YdSDK-SB-Video", "showRewardVideo: " + e.getMessage());
        }

    }
}
