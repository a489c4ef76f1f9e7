/*
 * Shows one Calretra native express ad inside a container supplied through the view-ad callback,
 * and reports its lifecycle back through that same callback. loadView builds the request and
 * starts loading. Once the ad loads, the first result gets an express listener and is rendered.
 * onRenderSuccess then sizes the container, reports the height, stores the rendered view and calls
 * attachView(null) to attach it. The nativeAd, nativeAdInfo and viewAd fields carry this state
 * between callbacks; resetView detaches the view and clears the ad, and Activity resume and
 * pause are forwarded to the loaded ad.
 */
package com.torbetra.zhianxing.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallalia.ZJBaseUtils.Activity.ZJAppStateHelper;
import com.rallalia.ZJBaseUtils.System.ZJScreen;
import com.rallalia.ZJBaseUtils.Thread.ZJThreadUI;
import com.rallalia.ZJBaseUtils.Timer.ZJCountdownTimer;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.torbetra.app.R;
import com.brirodor.Engine.Lienster.XLXRNNormalLienster;
import com.brirodor.ads.XLXAdBaseManager;
import com.brirodor.ads.XLXAdsManager;
import com.brirodor.ads.view.XLXAdView;
import com.brirodor.utils.XLXNoObscure;

import java.util.List;
import java.util.Map;

import xyz.calretra.amps.ad.nativead.AMPSNativeAd;
import xyz.calretra.amps.ad.nativead.AMPSNativeLoadEventListener;
import xyz.calretra.amps.ad.nativead.adapter.AMPSNativeAdExpressListener;
import xyz.calretra.amps.ad.nativead.inter.AMPSNativeAdExpressInfo;
import xyz.calretra.amps.common.AMPSError;
import xyz.calretra.amps.config.AMPSRequestParameters;

@XLXNoObscure
public class XLXCalretraAdViewManager extends XLXAdBaseManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Used only as the context for ZJScreen size conversions when heights are reported or applied.
     */
    private Context mContext;


    /**
     * Set on each request and cleared by resetView; the load and render callbacks and the
     * lifecycle hooks check it for null, so events that arrive after removal do nothing.
     */
    private AMPSNativeAd nativeAd = null;
    /**
     * Rendered ad view, assigned only in onRenderSuccess; attachView returns false until it is
     * set.
     */
    private View viewAd = null;
    AMPSNativeAdExpressInfo nativeAdInfo = null;

    public XLXCalretraAdViewManager(Context context) {
        super();
        mContext = context;
        init(context, XLXAdsManager.PlatformType.Calretra, "calretra");
        // Success or failure is decided by the validity check of the shared XLXCalretraAdManager,
        // not by anything init returns.
        if (XLXCalretraAdManager.shared().isInitialized(context)) {
            setInitialized();
        } else {
            initFail();
        }
    }


    @Override
    public boolean loadView(Map params, int tag, Point size, XLXRNNormalLienster cb) {
        // The base class decides whether a request may proceed; if it rejects, no SDK request is
        // made.
        if (!super.loadView(params, tag, size, cb)) {
            return false;
        }
        String viewId = getInfoStreamId();
        // A positive tag selects the large placement id; zero or a negative tag keeps the normal
        // stream id.
        if (tag > 0) {
            viewId = getConfigValue("infoStreamId_large");
        }
        // Asks for exactly one ad, sized to the given point, with 5000 passed to the SDK as the
        // timeout.
        AMPSRequestParameters amsRequestParams = new AMPSRequestParameters.Builder()
                .setSpaceId(viewId)
                .setTimeOut(5000)
                .setWidth(size.x)
                .setHeight(size.y)
                .setAdCount(1)
                .build();
        nativeAd = new AMPSNativeAd(ZJAppStateHelper.getCurrentActivity(), amsRequestParams,
                new AMPSNativeLoadEventListener() {

                    @Override
                    public void onAmpsAdLoad(List<AMPSNativeAdExpressInfo> list) {
                        // nativeAd is null here if resetView ran while the ad was loading, so a
                        // late result is dropped.
                        if (null == nativeAd || null == list || list.isEmpty()) {
                            return;
                        }
                        ViewGroup ad = null;
                        if (null != getViewAdCb()) {
                            // The PreShow callback supplies the container view; without one the ad
                            // is neither bound nor rendered.
                            ad = (ViewGroup) getViewAdCb().createView("", XLXAdView.XLXAdCbType.PreShow.getValue(), null, null);
                        }
                        if (null == ad) {
                            return;
                        }

                        nativeAdInfo = list.get(0);
                        // The listener is bound before render() so that the render result reaches
                        // onRenderSuccess or onRenderFail.
                        bindNativeExpressListener(nativeAdInfo, ad);
                        // 最后渲染
                        if (nativeAdInfo != null) {
                            nativeAdInfo.render();
                        }
                    }

                    @Override
                    public void onAmpsAdFailed(AMPSError ampsError) {
                        if (null != getViewAdCb()) {
                            // A load failure is reported as LoadCb with code "-1" and no params.
                            getViewAdCb().createView(null, XLXAdView.XLXAdCbType.LoadCb.getValue(), "-1", null);
                        }
                    }
                });
        // 加载广告
        nativeAd.loadAd();
        return true;
    }

    @Override
    public boolean attachView(View rootView) {
        if (!super.attachView(rootView)) {
            return false;
        }
        // Nothing can be shown before onRenderSuccess has stored viewAd, so earlier calls return
        // false.
        if (null == viewAd || null == nativeAd) {
            return false;
        }
        if (null != this.getViewAdCb() && null == rootView) {
            // When onRenderSuccess calls with null, the container is fetched again through the
            // PreShow callback.
            rootView = (ViewGroup) this.getViewAdCb().createView("", XLXAdView.XLXAdCbType.PreShow.getValue(), null, null);
        }
        if (null == rootView) {
            return false;
        }
        if (null != rootView) {
            LinearLayout container = rootView.findViewById(R.id.context_container);
            // The parent check keeps a repeated call from adding the same view twice, which
            // Android rejects with an exception.
            if (null != container && null != viewAd && null == viewAd.getParent()) {
                ZJAppStateHelper.registerExtraCallbacks(null, this);
                container.removeAllViews();
                // Earlier content in the container is cleared, then the ad fills the container's
                // width and wraps its height.
                container.addView(viewAd, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        // 计算和调整高度
        updateAdViewHeight(rootView, viewAd);
        return true;
    }


    /**
     * 延迟等待布局完成后，若广告实际高度小于容器高度，则回传广告实际高度
     */
    private void updateAdViewHeight(View rootView, View adView) {
        // The 100L delay gives the container time to lay out, so that getHeight() returns measured
        // values.
        ZJThreadUI.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == adView) {
                    return;
                }
                // Reports only when the ad has a measured height smaller than the container's,
                // e.g. 250 in a root 400 high; equal or larger heights send nothing.
                if (adView.getHeight() > 0 && adView.getHeight() < rootView.getHeight()) {
                    WritableMap params = Arguments.createMap();
                    // The height is converted through ZJScreen with mContext and sent as LoadCb
                    // params together with code 0.
                    params.putInt("height", ZJScreen.px2dp(mContext, adView.getHeight()));
                    params.putInt("code", 0);
                    if (null != getViewAdCb()) {
                        getViewAdCb().createView(null, XLXAdView.XLXAdCbType.LoadCb.getValue(), null, params);
                    }
                }
            }
        }, 100L);
    }


    /**
     * 绑定广告事件回调
     */
    private void bindNativeExpressListener(AMPSNativeAdExpressInfo adInfo, ViewGroup rootView) {
        adInfo.setAMPSNativeAdExpressListener(new AMPSNativeAdExpressListener() {
            @Override
            public void onAdClicked() {

                // After the click is recorded, a 300 countdown ends by sending CloseCb with "1",
                // which tells a click-driven close apart from the "0" sent by onAdClosed.
                clickedViewAD();
                ZJCountdownTimer.startTimer(300L, 300L, new ZJCountdownTimer.Callback() {
                    @Override
                    public void onTick2(long timeout) {
                    }

                    @Override
                    public void onFinish2() {
                        if (null != getViewAdCb()) {
                            getViewAdCb().createView(null, XLXAdView.XLXAdCbType.CloseCb.getValue(), "1", null);
                        }
                    }
                });

            }

            @Override
            public void onAdClosed(View view) {
                if (null != getViewAdCb()) {
                    getViewAdCb().createView(null, XLXAdView.XLXAdCbType.CloseCb.getValue(), "0", null);
                }
            }

            @Override
            public void onAdShow() {
                showViewADSuccess();

                WritableMap params = Arguments.createMap();
                params.putInt("code", 0);
                // timeout is the value XLXAdsManager holds under "viewtt", cast to int.
                params.putInt("timeout", (int) XLXAdsManager.getInstance().getConfigLong("viewtt"));
                params.putString("name", getPlatformName());
                if (null != getViewAdCb()) {
                    getViewAdCb().createView(null, XLXAdView.XLXAdCbType.ShowCb.getValue(), null, params);
                }
            }

            @Override
            public void onRenderFail(View view, String message, int errorCode) {
                if (null != getViewAdCb()) {
                    // A render failure is reported on ShowCb with "-1"; viewAd stays unset, so
                    // attachView keeps returning false.
                    getViewAdCb().createView(null, XLXAdView.XLXAdCbType.ShowCb.getValue(), "-1", null);
                }
            }

            @Override
            public void onRenderSuccess(View adView, float width, float v1) {
                if (null != rootView && null != nativeAd) {
                    // Rescales the SDK height to the container width: width 300, height 200 and a
                    // root 600 wide give 600 * 200 / 300 = 400 px, then converted to dp.
                    if (width > 0 && v1 > 0) {
                        v1 = ZJScreen.px2dp(mContext, rootView.getWidth() * v1 / width); // 按照返回的宽高比例估算高度
                    }
                    // Upper bound taken from the root width times viewAdRatio(), converted through
                    // ZJScreen.
                    int maxHeight = ZJScreen.px2dp(mContext, (float) (rootView.getWidth() * viewAdRatio()));
                    WritableMap params = Arguments.createMap();
                    params.putInt("code", 0);

                    // A zero height falls back in turn to the container height, then the requested
                    // size y, then maxHeight.
                    v1 = v1 != 0 ? v1 : ZJScreen.px2dp(mContext, rootView.getHeight());
                    v1 = v1 != 0 ? v1 : getViewAdSize().y;
                    v1 = v1 != 0 ? v1 : maxHeight;
                    // The clamp to maxHeight applies only when no fixed height was requested (size
                    // y is 0); e.g. 400 with a maxHeight of 300 becomes 300.
                    v1 = getViewAdSize().y == 0 && v1 > maxHeight ? maxHeight : v1;

                    // The container is resized to the computed height only in that same case; a
                    // requested fixed height leaves the layout as it is.
                    if (getViewAdSize().y == 0) {
                        ViewGroup.LayoutParams params1 = rootView.getLayoutParams();
                        params1.height = ZJScreen.dp2px(mContext, v1);
                        rootView.setLayoutParams(params1);
                        rootView.requestLayout();
                    }

                    params.putInt("height", (int) v1);
                    if (null != getViewAdCb()) {
                        getViewAdCb().createView(null, XLXAdView.XLXAdCbType.LoadCb.getValue(), null, params);
                    }
                    // Storing the view before calling attachView(null) is what lets attachView
                    // pass its viewAd check and attach the view.
                    viewAd = adView;
                    attachView(null);
                }
            }
        });
    }


    @Override
    public void resetView() {
        ViewGroup rootView = null;
        if (null != getViewAdCb()) {
            // The container is fetched before super.resetView() runs; without a container, the
            // view is not detached.
            rootView = (ViewGroup) getViewAdCb().createView("", XLXAdView.XLXAdCbType.PreShow.getValue(), null, null);
        }

        super.resetView();
        // Called with the same (null, this) arguments as the ZJAppStateHelper call made when
        // attachView attached the view.
        ZJAppStateHelper.unregisterExtraCallbacks(null, this);
        LinearLayout container = null == rootView ? null : rootView.findViewById(R.id.context_container);
        if (null != viewAd && null != container) {
            container.removeView(viewAd);
        }
        if (null != nativeAd) {
            nativeAd.destroy();
        }
        // Clearing these references turns later SDK callbacks and lifecycle hooks into no-ops;
        // viewAd is cleared as well.
        nativeAd = null;
        nativeAdInfo = null;
        viewAd = null;
    }


    // ---------------------------------------------
    //   监听Activity生命周期的变化
    //  --------------------------------------------
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Resume and pause are forwarded only while an ad exists; the other lifecycle events are
        // ignored.
        if (null != nativeAd) {
            nativeAd.resume();
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (null != nativeAd) {
            nativeAd.pause();
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

}
