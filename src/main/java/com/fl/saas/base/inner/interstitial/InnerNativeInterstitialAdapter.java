/*
 * Shows a loaded native ad as an interstitial dialog. handle configures a MixNativeHandler and
 * starts a load. When the ad arrives, the load callback stores it, builds and configures an
 * InterstitialViewHelper from the ad source settings, and attaches event listeners.
 * showInterstitial later wires the CTA and clickable views into the ad and opens the dialog. The
 * fields mNativeAd and interstitialHelper are filled only by that load callback, so showing before
 * a successful load does nothing. destroy releases the handler and ad only when the adapter is not
 * cached.
 */
package com.fl.saas.base.inner.interstitial;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.fl.saas.api.AdParams;
import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.api.mixNative.NativeAdView;
import com.fl.saas.api.mixNative.NativeEventListener;
import com.fl.saas.api.mixNative.NativeLoadListener;
import com.fl.saas.api.mixNative.NativeMaterial;
import com.fl.saas.api.mixNative.NativePrepareInfo;
import com.fl.saas.base.adapter.AdViewInterstitialAdapter;
import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.bidding.BiddingEcpmHelper;
import com.fl.saas.base.inner.InnerNativeAdapter;
import com.fl.saas.base.inner.interstitial.coustomView.NativeInterstitialView;
import com.fl.saas.base.innterNative.ActionView;
import com.fl.saas.base.innterNative.NativeStyle;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.config.exception.YdError;

public abstract class InnerNativeInterstitialAdapter extends AdViewInterstitialAdapter implements InnerNativeAdapter {
    private final String TAG = CommConstant.getObjTag(this);
    private NativeAd mNativeAd;
    private NativeInterstitialView interstitialHelper;
    private MixNativeHandler handler;


    @Override
    protected void handle(final Activity activity) {
        this.handler = loadNativeHandler();
        // The pair's first value is used as the accepted image width and its second as the height,
        // so images match the dialog size.
        Pair<Integer, Integer> size = InterstitialViewHelper.getInterstitialSize();
        AdParams adParams = new AdParams.Builder(getKey())
                .setImageAcceptedHeight(size.second)
                .setImageAcceptedWidth(size.first)
                .build();
        handler.setContext(getContext())
                .setAdId(getAppId(), getPosId())
                .setAdSource(getAdSource())
                .setAdParams(adParams)
                .setLoadListener(new NativeLoadListener() {

                    // The ECPM is read from the loaded ad together with the handler that produced
                    // it.
                    private Integer getEcpm(NativeAd ad){return BiddingEcpmHelper.getNativeEcpm(ad, handler);}

                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // Passing a supplier defers the ECPM lookup until bindC2SBidECPM asks for
                        // it.
                        bindC2SBidECPM(() -> getEcpm(ad));
                        mNativeAd = ad;
                        // render must run before bindNativeEvent, because the impression and click
                        // handlers use interstitialHelper, which render assigns.
                        render(ad);
                        bindNativeEvent(ad, activity);
                    }

                    @Override
                    public void onAdFailed(YdError adError) {
                        disposeError(adError);
                    }
                });
        // The style is set before init and load, like the other handler settings.
        handler.setAdStyle(NativeStyle.NATIVE);
        handler.init();
        handler.load(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        // A cached adapter skips releasing the handler and ad here, but the dialog view is still
        // destroyed in both cases.
        if (!isCache()) {
            innerDestroy(handler, mNativeAd);
        }
        if (interstitialHelper != null)
            interstitialHelper.destroy();
    }

    private void render(NativeAd ad) {
        NativeMaterial mNativeMaterial = ad.getAdMaterial();
        interstitialHelper = new InterstitialViewHelper(getContext(), mNativeMaterial, new InterstitialViewEvent() {
            @Override
            public void onLoaded(NativeInterstitialView nativeInterstitialView) {
                onLoadedEvent();
            }

            @Override
            public void onAdFailed(YdError error) {
                disposeError(error);
            }

            @Override
            public void onDismiss() {
                // Dismissing the dialog reports the close and then destroys the ad directly.
                onClosedEvent();
                if (mNativeAd != null)
                    mNativeAd.destroy();
            }
        });
        ad.renderAdContainer(interstitialHelper.getNativeAdView(), interstitialHelper.getSelfView());

        // Shake interaction applies only when hotspot is enabled and hotspot_type is 2; a hotspot
        // ad with type 1 gives false.
        boolean shakeType = getAdSource().isHotSpot() && getAdSource().hotspot_type == 2;
        // The builder-style setters copy the ad source's dialog, close button, countdown,
        // auto-close and click settings onto the helper; the countdown is enabled only when the
        // close button is not shown.
        interstitialHelper.setRainView(getAdSource().isRedPackageRain())
                .setDialogStyle(getAdSource().getInterstitialStyle())
                .setClosePos(getAdSource().getCloseButtonPos())
                .setCloseViewSize(getAdSource().button_size)
                .setCountDown(!getAdSource().isCloseButtonShow(), getAdSource().count_down)
                .setAutoClose(getAdSource().isAutoClose())
                .setClickType(getAdSource().only_button)
                .setShakeType(shakeType);
    }

    @Override
    protected void showInterstitial(Activity activity) {
        if (interstitialHelper != null) {

            // Only ads that implement ActionView contribute an extra view, which is added before
            // prepare so it becomes part of the shown layout.
            if (mNativeAd instanceof ActionView) {
                View view = ((ActionView) mNativeAd).bindActionView(ActionView.Type.Interstitial);
                interstitialHelper.addActionView(view);
            }

            NativePrepareInfo prepareInfo = new NativePrepareInfo();
            prepareInfo.setActivity(activity);
            //按钮
            prepareInfo.setCtaView(interstitialHelper.getCATView());
            //可点击view
            prepareInfo.setClickView(interstitialHelper.getClicks());

            //传递动作
            mNativeAd.prepare(prepareInfo);
            // When showDialog returns false, the dialog did not open, and this is reported as an
            // ad failure.
            if (!interstitialHelper.showDialog(activity)) {
                onAdFailed(YdError.create("Interstitial show Failed"));
            }
        }
    }

    private void bindNativeEvent(NativeAd ad, Activity activity) {
        ad.setNativeEventListener(new NativeEventListener() {

            // 记录是否已经上报曝光事件，保障每次展示只上报一次
            private boolean isReportExposure = false;

            @Override
            public void onAdImpressed(NativeAdView view) {
                // A new listener is created for each loaded ad, so the show event and countdown
                // start once per ad even if impressions repeat.
                if (!isReportExposure) {
                    isReportExposure = true;
                    onShowEvent();
                    // The countdown starts at the first impression rather than when the dialog
                    // opens.
                    interstitialHelper.startCountdown();
                }
            }

            @Override
            public void onAdFailed(NativeAdView view, YdError adError) {
                InnerNativeInterstitialAdapter.this.onAdFailed(adError);
            }

            @Override
            public void onAdClicked(NativeAdView view) {
                // When changeReRequestCount returns true, the click triggers a new request and
                // closes the dialog. Otherwise the dialog closes only with auto-close. The click
                // event is reported in every case.
                if (changeReRequestCount()) {//二次请求
                    reRequest();
                    closeTopCountDownView();
                    interstitialHelper.closeDialog();
                } else if (getAdSource().isAutoClose()) {
                    closeTopCountDownView();//关闭
                    interstitialHelper.closeDialog();
                }
                onClickedEvent();
            }

            @Override
            public void onAdClose(NativeAdView view) {
            }

            @Override
            public void onAdVideoStart(NativeAdView view) {
            }

            @Override
            public void onAdVideoEnd(NativeAdView view) {
            }

            @Override
            public void onAdVideoProgress(NativeAdView view, long long1) {
            }
        });
    }

    @Nullable
    @Override
    public NativeAd getNativeAd() {
        // This stays null until the load callback has stored an ad.
        return mNativeAd;
    }
}
