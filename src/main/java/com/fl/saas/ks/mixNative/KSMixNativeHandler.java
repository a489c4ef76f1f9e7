/*
 * Loads Kuaishou ads for the mix-native slot and hands each result to the base handler as a
 * wrapped NativeAd. Each @MixNativeLoad method picks a request function and passes it to handle,
 * which parses the position id and calls the function with the SDK load manager. The request
 * builds a KsScene for one ad, with optional shake data and a bid token, and attaches a fresh
 * KSMixNativeListener. The listener turns the returned list into KSNative, KSFeed or KSDraw
 * wrappers through handleListAd, or reports the SDK error through onAdFailed.
 */
package com.fl.saas.ks.mixNative;

import androidx.annotation.Nullable;

import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.base.adapter.MixNativeAPI;
import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.annotation.MixNativeLoad;
import com.fl.saas.base.innterNative.NativeStyle;
import com.fl.saas.base.innterNative.NativeType;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.common.util.feature.BiConsumer;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.ks.config.KSAdManagerHolder;
import com.fl.spi.SPI;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.NativeAdExtraData;

import java.util.List;
import java.util.Locale;

@SPI(MixNativeAPI.class)
@Advertiser(
        value = 3,
        keyClass = KsLoadManager.class
)
public class KSMixNativeHandler extends MixNativeHandler {
    private static final String TAG = CommConstant.getClassTag("KS", KSMixNativeHandler.class);

    /**
     * Loader for the NATIVE style; it goes through handle, so position id parsing and manager
     * lookup are shared with the other loaders.
     */
    @MixNativeLoad(style = NativeStyle.NATIVE)
    private void loadNative() {
        handle(KSMixNativeHandler.this::requestNative);
    }

    @MixNativeLoad(style = NativeStyle.EXPRESS)
    private void loadExpress() {
        handle(KSMixNativeHandler.this::requestConfigFeed);
    }

    /**
     * Draw requests are the only ones built without shake data; the native and express loaders
     * pass true to getSecene.
     */
    @MixNativeLoad(type = NativeType.Draw)
    private void loadDraw() {
        handle(KSMixNativeHandler.this::requestDraw);
    }

    /**
     * Builds a scene that asks for exactly one ad for posId. Shake is enabled only through
     * NativeAdExtraData when enableShake is true, and the bid token is attached only when
     * isSDKBidAd reports a bidding request.
     */
    private KsScene getSecene(long posId, boolean enableShake) {
        KsScene.Builder builder = new KsScene.Builder(posId).adNum(1);
        if (enableShake) {
            NativeAdExtraData extraData = new NativeAdExtraData();
            extraData.setEnableShake(true);
            builder.setNativeAdExtraData(extraData);
        }
        if (isSDKBidAd()) {
            builder.setBidResponseV2(getSDKBidToken());
        }
        return builder.build();
    }

    private void requestDraw(KsLoadManager manager, Long posId) {
        manager.loadDrawAd(getSecene(posId, false), new KSMixNativeListener());
    }

    private void requestNative(KsLoadManager loadManger, Long posId) {
        loadManger.loadNativeAd(getSecene(posId, true), new KSMixNativeListener());
    }

    private void requestConfigFeed(KsLoadManager manager, Long posId) {
        manager.loadConfigFeedAd(getSecene(posId, true), new KSMixNativeListener());
    }


    /**
     * Parses getPosId() into a long. On failure the slot is failed through onAdFailed and the
     * consumer is never called. For example, "12345" reaches the consumer as 12345L, while "abc"
     * ends the request at the catch.
     */
    protected void handle(BiConsumer<KsLoadManager, Long> consumer) {
        long posId = 0;
        try {
            posId = Long.parseLong(getPosId());
        } catch (NumberFormatException e) {
            LogcatUtil.d(TAG, "广告位ID解析异常：" + posId);
            onAdFailed(YdError.create("pos id is Exception"));
            return;
        }

        // The load manager is looked up on every request, so init must have set up the SDK before
        // any loader runs.
        consumer.accept(KsAdSDK.getLoadManager(), posId);
    }

    @Override
    public void init() {
        KSAdManagerHolder.init(getContext(), getAppId());
    }

    /**
     * Implements all three SDK listener interfaces, so one class serves native, feed and draw
     * requests. Each load callback passes its possibly null list, together with a converter, to
     * handleListAd.
     */
    class KSMixNativeListener implements KsLoadManager.NativeAdListener,
            KsLoadManager.FeedAdListener, KsLoadManager.DrawAdListener {

        /**
         * Only the native wrapper receives the ad source, which KSNative reads for shake tips and
         * hotspot views.
         */
        private NativeAd toNativeAd(KsNativeAd nativeAd) {
            return new KSNative(getContext(), nativeAd).setAdSource(getAdSource());
        }

        private NativeAd toFeedAd(KsFeedAd feedAd) {
            return new KSFeed(getContext(), feedAd);
        }

        private NativeAd toDrawAd(KsDrawAd drawAd) {
            return new KSDraw(getContext(), drawAd);
        }


        @Override
        public void onError(int code, String msg) {
            String format = String.format(Locale.getDefault(), "onVideoPlayError, errorCode:%d,extraCode:%s", code, msg);
            LogcatUtil.d(TAG, format);
            onAdFailed(YdError.create(code, msg));
        }

        @Override
        public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
            handleListAd(list, KSMixNativeListener.this::toDrawAd);
        }

        @Override
        public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
            handleListAd(list, KSMixNativeListener.this::toFeedAd);
        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
            handleListAd(list, KSMixNativeListener.this::toNativeAd);
        }
    }

    /**
     * Maps the SDK material type: 1 becomes 3, 2 becomes 1 and 3 becomes 2. Any other value, such
     * as 0 or 4, becomes 0. KSNative.getAdType uses it.
     */
    public static int formatAdType(int type) {
        switch (type) {
            case 1:
                return 3;
            case 2:
                return 1;
            case 3:
                return 2;
        }

        return 0;
    }
}
