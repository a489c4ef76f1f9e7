/*
 * Loads native-style ads for a mixed native slot in four forms: express, feed, portrait draw video
 * and pre-roll movie. The base class picks a loader by its MixNativeLoad annotation.
 * handleBiddingSource builds and stores a manager and fetches a token for the ad type. Loaders use
 * that stored manager for SDK-bid loads; otherwise they use createBDManager with default
 * parameters. Listener inner classes wrap each response as a BDExpress or BDNative and hand the
 * list to handleListAd, while failures become YdError through onAdFailed. The pre-roll path builds
 * its own layout and SDK object instead of using the manager.
 */
package com.fl.saas.bd.mixNative;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.PatchVideoNative;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.base.adapter.MixNativeAPI;
import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.annotation.MixNativeLoad;
import com.fl.saas.base.bidding.Bidding;
import com.fl.saas.base.bidding.BiddingHandle;
import com.fl.saas.base.innterNative.NativeStyle;
import com.fl.saas.base.innterNative.NativeType;
import com.fl.saas.bd.config.BdAdManagerHolder;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.spi.SPI;

import java.util.List;
import java.util.Locale;

@Advertiser(value = 6,
        keyClass = {BaiduNativeManager.class, BDPreMovie.class})
@SPI({MixNativeAPI.class, Bidding.class})
public class BDMixNativeHandler extends MixNativeHandler implements BiddingHandle {
    private static final String TAG = CommConstant.getClassTag("BD", BDMixNativeHandler.class);
    // Position plus one is the ad type code used by getType: 1 Feed, 2 PreMovie, 3 Draw.
    private static final NativeType[] nativeArray = {
            NativeType.Feed, NativeType.PreMovie, NativeType.Draw
    };
    // Set only by handleBiddingSource; loaders need it for SDK-bid loads.
    private BaiduNativeManager mBaiduNativeManager;

    private BaiduNativeManager createBDManager() {
        // Returns the bidding manager when present; otherwise each call builds a new manager with
        // a 5000 timeout that is not stored.
        if (mBaiduNativeManager != null) return mBaiduNativeManager;
        return new BaiduNativeManager(getContext(), getPosId(), 5000);
    }

    // Maps material to a code: VIDEO gives 3, NORMAL with at least one image URL gives 2, NORMAL
    // with no images but a non-empty video URL gives 1, and null or anything else gives 0.
    protected static int formatAdType(NativeResponse.MaterialType materialType, List<String> imageUrlList, String videoUrl) {
        if (materialType == null) {
            return 0;
        }
        if (materialType == NativeResponse.MaterialType.VIDEO) { // 视频素材
            return 3;
        } else if (materialType == NativeResponse.MaterialType.NORMAL) { // 图文素材
            if (imageUrlList != null && !imageUrlList.isEmpty()) {
                return 2;
            } else if (!TextUtils.isEmpty(videoUrl)) {
                return 1;
            }
        }
        return 0;
    }

    private RequestParameters getParameter() {
        // Default request parameters, built fresh for each call.
        return new RequestParameters.Builder().build();
    }

    @MixNativeLoad(style = NativeStyle.EXPRESS)
    private void loadExpressAd() {
        // A token load needs the manager from handleBiddingSource; without it the ordinary load
        // runs even for an SDK bid.
        if (isSDKBidAd() && mBaiduNativeManager != null) {
            mBaiduNativeManager.loadBidAdForExpress(getSDKBidToken(), new BDExpressListener());
        } else {
            createBDManager().loadExpressAd(getParameter(), new BDExpressListener());
        }
    }

    @MixNativeLoad(style = NativeStyle.NATIVE)
    private void loadFeedAd() {
        if (isSDKBidAd() && mBaiduNativeManager != null) {
            // The listener is tagged Feed so each response is wrapped as a Feed native.
            mBaiduNativeManager.loadBidAdForFeed(getSDKBidToken(), new BDNativeListener(NativeType.Feed));
        } else {
            createBDManager().loadFeedAd(getParameter(), new BDNativeListener(NativeType.Feed));
        }
    }

    @MixNativeLoad(type = NativeType.Draw)
    private void loadDrawAd() {
        if (isSDKBidAd() && mBaiduNativeManager != null) {
            // Draw ads load as portrait video, and the listener tags their responses as Draw.
            mBaiduNativeManager.loadBidAdForPortraitVideo(getSDKBidToken(), new BDNativeListener(NativeType.Draw));
        } else {
            createBDManager().loadPortraitVideoAd(getParameter(), new BDNativeListener(NativeType.Draw));
        }
    }

    @MixNativeLoad(type = NativeType.PreMovie)
    private void loadPreMovie(Activity activity) {
        PatchVideoNative pvn;
        // The pre-roll SDK object renders into this new layout; BDPreMovie gets the same layout
        // and this handler, and also serves as the SDK listener.
        RelativeLayout layout = new RelativeLayout(getContext());
        BDPreMovie preMovie = new BDPreMovie(getContext(), layout, this);
        pvn = new PatchVideoNative(getContext(), getPosId(), layout, preMovie);
        pvn.setVideoMute(false);
        pvn.requestAd(getParameter());
        // The supplier reads pvn's duration each time it is called and casts it to int.
        preMovie.setBDPreMovieStatus(() -> (int) pvn.getDuration());
    }

    @Override
    public NativeType getType(int adType) {
        // adType 2 gives nativeArray[1], PreMovie; 0, negative values or anything above 3 give
        // None.
        if (adType > 0 && adType <= nativeArray.length) {
            return nativeArray[adType - 1];
        }
        return NativeType.None;
    }

    // Failure and no-op callbacks shared by both listener kinds; both failure paths log the code
    // and message and report the same YdError.
    private abstract class BDExpressOrNativeListener {

        public void onNoAd(int error, String reason) {
            String msg = String.format(Locale.getDefault(), "onNoAd, code:%d,msg:%s", error, reason);
            LogcatUtil.d(TAG, msg);
            onAdFailed(YdError.create(error, reason));
        }

        public void onNativeFail(int error, String reason) {
            String msg = String.format(Locale.getDefault(), "onNativeFail, code:%d,msg:%s", error, reason);
            LogcatUtil.d(TAG, msg);
            onAdFailed(YdError.create(error, reason));
        }

        public void onVideoDownloadSuccess() {
        }

        public void onVideoDownloadFailed() {
        }

        public void onLpClosed() {
        }

    }

    private class BDExpressListener extends BDExpressOrNativeListener implements BaiduNativeManager.ExpressAdListener {

        private NativeAd createExpressAd(ExpressResponse response) {
            return new BDExpress(getContext(), response);
        }

        @Override
        public void onNativeLoad(List<ExpressResponse> list) {
            // Each response becomes a BDExpress and the base class processes the whole list.
            handleListAd(list, BDExpressListener.this::createExpressAd);
        }

    }

    private class BDNativeListener extends BDExpressOrNativeListener implements BaiduNativeManager.FeedAdListener {
        private final NativeType mNativeType;

        public BDNativeListener(NativeType nativeType) {
            mNativeType = nativeType;
        }

        private NativeAd createNativeAd(final NativeResponse response) {
            // Each native is tagged with this listener's type and given the handler's ad source.
            return new BDNative(getContext(), mNativeType, response).setAdSource(getAdSource());
        }

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            handleListAd(list, BDNativeListener.this::createNativeAd);
        }

    }

    @Override
    public void init() {
        BdAdManagerHolder.init(getContext(), getAppId());
    }

    @Override
    public void handleBiddingSource(Context context, AdSource adSource) {
        // Stored so later SDK-bid loads reuse this manager and the token it issues.
        mBaiduNativeManager = new BaiduNativeManager(context, adSource.tagid, 5000);
        NativeType nativeType = getType(adSource.getAdType());
        // Only Draw and Feed produce a token; PreMovie or None are logged and leave buyer_id
        // unchanged.
        switch (nativeType) {
            case Draw:
                adSource.buyer_id = mBaiduNativeManager.getPortraitVideoBiddingToken(getParameter());
                break;
            case Feed:
                adSource.buyer_id = mBaiduNativeManager.getFeedBiddingToken(getParameter());
                break;
            default:
                LogcatUtil.e(TAG, "Unsupported ad type for bidding, type:" + adSource.getAdType());
                break;
        }
    }

}
