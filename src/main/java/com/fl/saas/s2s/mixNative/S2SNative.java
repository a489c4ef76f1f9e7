/*
 * Turns a server-to-server ad record into a native ad that the host lays out itself, and wires its
 * views to the record. `render` collects the click views, may add a centred shake-tips overlay,
 * creates a video view for video creatives, and then binds visibility and click handling. Touch
 * listeners write press and release positions and times into the ad record, and every click path
 * ends in a click report, an optional jump and a click event. The first time the view becomes
 * visible, one exposure is reported. `bindActionView` sets `mType`; if it runs before `render`,
 * the shake-tips overlay is skipped, and `destroy` reads `mType` as well.
 */
package com.fl.saas.s2s.mixNative;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.fl.saas.api.mixNative.NativeMaterial;
import com.fl.saas.api.mixNative.NativePrepareInfo;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.base.innterNative.ActionView;
import com.fl.saas.base.innterNative.BaseNativeAd;
import com.fl.saas.base.widget.RainTextureView;
import com.fl.saas.base.widget.ShakeView;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.common.util.ViewHelper;
import com.fl.saas.common.util.feature.Optional;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.s2s.R;
import com.fl.saas.s2s.sdk.helper.AdInfoPoJo;
import com.fl.saas.s2s.sdk.helper.CacheListener;
import com.fl.saas.s2s.sdk.helper.CommJumpHelper;
import com.fl.saas.s2s.sdk.helper.CommReportHelper;
import com.fl.saas.s2s.sdk.util.S2SVideoPlayListener;
import com.fl.saas.s2s.sdk.util.S2SVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also takes bidding outcomes and supplies interactive overlays (shake, tilt, slide, twist), which
 * the host places itself.
 */
public class S2SNative extends BaseNativeAd<AdInfoPoJo> implements BiddingResult, ActionView {
    private static final String TAG = CommConstant.getClassTag("S2S", S2SNative.class);
    /**
     * Set by `render`. Shake, tilt, slide and twist triggers click only the first entry that is
     * not a `RainTextureView`.
     */
    private List<View> clickViews;
    private S2SVideoView mediaView;
    /**
     * Stays null until `bindActionView` runs.
     */
    private ActionView.Type mType;
    /**
     * Once true, no further exposure is reported, and a later `bindNativeView` adds no visibility
     * listener.
     */
    private boolean isReportExposure = false;
    private final AdSource mAdSource;
    private final CacheListener mCacheListener;

    protected S2SNative(@NonNull Context context, @NonNull AdInfoPoJo adInfo, AdSource adSource, CacheListener listener) {
        super(context, adInfo);
        this.mAdSource = adSource;
        this.mCacheListener = listener;
    }

    /**
     * The listener is attached only while exposure is still pending, so rendering again after an
     * exposure has no effect here.
     */
    private void bindNativeView(AdInfoPoJo adInfo) {
        if (!isReportExposure) {
            getNativeAdView().setOnVisibilityChanged(isVisible -> reportExposureOnVisible(adInfo, isVisible));
        }
    }

    private void createMediaView(Activity activity, @NonNull AdInfoPoJo materialInfo) {
        // The video view is built at most once, and only when the record has a video URL and
        // creative type 2. Otherwise `mediaView` stays null and is passed as null to the material
        // builder.
        if (mediaView == null && !TextUtils.isEmpty(materialInfo.video_url) && materialInfo.creative.ctype == 2) {
            mediaView = new S2SVideoView(getContext());
            mediaView.setVideo(materialInfo);
            // Clicks on the video go through `onVideoClicked`, which records playback progress
            // before the normal click handling.
            mediaView.setOnClickListener(v -> onVideoClicked(materialInfo, activity, v));
            mediaView.setVideoPlayListener(new S2SVideoPlayListener() {

                @Override
                public void onVideoPlayStart() {
                    S2SNative.this.onAdVideoStartEvent();
                }

                @Override
                public void onVideoPlayComplete() {
                    S2SNative.this.onAdVideoEndEvent();
                }

                @Override
                public void onVideoPlayError(int code, int extra) {}
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindClickViews(Activity activity, List<View> views, AdInfoPoJo adInfo) {
        this.clickViews = views;
        for (View view : views) {
            // The listener returns false so the event carries on to the click listener. Absolute
            // coordinates add the view's screen offset to its local ones: a press at (30,40) in a
            // view placed at (100,500) gives abs_down (130,540).
            view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    adInfo.down_x = (int) event.getX();
                    adInfo.down_y = (int) event.getY();
                    int[] screen = new int[2];
                    v.getLocationOnScreen(screen);
                    adInfo.abs_down_x = adInfo.down_x + screen[0];
                    adInfo.abs_down_y = adInfo.down_y + screen[1];
                    adInfo.DOWN_TIME = System.currentTimeMillis();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    adInfo.up_x = (int) event.getX();
                    adInfo.up_y = (int) event.getY();
                    int[] screen = new int[2];
                    v.getLocationOnScreen(screen);
                    adInfo.abs_up_x = adInfo.up_x + screen[0];
                    adInfo.abs_up_y = adInfo.up_y + screen[1];
                    adInfo.UP_TIME = System.currentTimeMillis();
                }
                return false;
            });
            // Clicks pass through the single-click wrapper from `ViewHelper` before reaching
            // `adViewClickDispose`.
            ViewHelper.onSingleClickListener(view, v -> onAdViewClicked(activity, adInfo, v));
        }
    }

    private void onVideoClicked(AdInfoPoJo adInfo, Activity activity, View view) {
        // Progress is stored as read and also divided by 1000 to fill the seconds field.
        adInfo.PROGRESS = mediaView.getProgress();
        adInfo.PROGRESS_SEC = mediaView.getProgress() / 1000L;
        adViewClickDispose(activity, adInfo);
    }

    private void onAdViewClicked(Activity activity, AdInfoPoJo adInfo, View view) {
        adViewClickDispose(activity, adInfo);
    }

    private void handleInclineView(View view, Type mType, AdInfoPoJo adInfo) {
        // Passes the record's shake speed; each detected tilt is handled by `onInclineShake`.
        listenInclineView(view, false, mType, adInfo.getShakeSpeed(),
                (shake_x, shake_y, shake_z) -> onInclineShake(adInfo, mType, view, shake_x, shake_y, shake_z));
    }

    private void handleSharkView(View view, Type mType, AdInfoPoJo adInfo) {
        // Passes the record's shake speed; each detected shake is handled by `onShakeEvent`.
        listenShakeView(view, false, mType, adInfo.getShakeSpeed(),
                (shake_x, shake_y, shake_z) -> onShakeEvent(adInfo, mType, view, shake_x, shake_y, shake_z));
    }

    /**
     * Simulates a click on the first eligible click view, then detaches the tips overlay whether
     * or not a click happened, so it fires only once.
     */
    private void onShakeTipsShake(View view, int shake_x, int shake_y, int shake_z) {
        if (clickViews != null && !clickViews.isEmpty()) {
            for (View clickView : clickViews) {
                if (!(clickView instanceof RainTextureView)) {
                    clickView.performClick();
                    break;
                }
            }
        }
        ViewHelper.removeParent(view);
    }

    private void onShakeEvent(AdInfoPoJo adInfo, Type mType, View view, int x, int y, int z) {
        // The axis values are written before `performClick`, so the record already holds them when
        // the click path reports it.
        adInfo.shake_x = x;
        adInfo.shake_y = y;
        adInfo.shake_z = z;

        if (clickViews != null && !clickViews.isEmpty()) {
            for (View clickView : clickViews) {
                if (!(clickView instanceof RainTextureView)) {
                    clickView.performClick();
                    break;
                }
            }
        }
        // A splash overlay stays attached after firing; other container types detach it after the
        // first shake.
        if (mType != Type.Spread) {
            ViewHelper.removeParent(view);
        }
    }

    private void onInclineShake(AdInfoPoJo adInfo, Type mType, View view, int x, int y, int z) {
        adInfo.shake_x = x;
        adInfo.shake_y = y;
        adInfo.shake_z = z;

        if (clickViews != null && !clickViews.isEmpty()) {
            for (View clickView : clickViews) {
                if (!(clickView instanceof RainTextureView)) {
                    clickView.performClick();
                    break;
                }
            }
        }
        // As with shake, only a splash overlay survives a trigger.
        if (mType != Type.Spread) {
            ViewHelper.removeParent(view);
        }
    }

    /**
     * Used by the sliding overlay. It records no sensor values and leaves the overlay in place.
     */
    private void onSlidingTriggered() {
        if (clickViews != null && !clickViews.isEmpty()) {
            for (View clickView : clickViews) {
                if (!(clickView instanceof RainTextureView)) {
                    clickView.performClick();
                    break;
                }
            }
        }
    }

    /**
     * Used by the twisting overlay. It behaves like the sliding trigger.
     */
    private void onTwistingTriggered() {
        if (clickViews != null && !clickViews.isEmpty()) {
            for (View clickView : clickViews) {
                if (!(clickView instanceof RainTextureView)) {
                    clickView.performClick();
                    break;
                }
            }
        }
    }

    private void adViewClickDispose(Activity activity, AdInfoPoJo adInfo) {
        // The click is reported first, even when there is no activity and so no jump happens.
        CommReportHelper.getInstance().reportClick(adInfo);
        Optional.ofNullable(activity).ifPresent(act ->
                CommJumpHelper.getInstance().jump(activity, adInfo));
        // Copies the creative id into the ad source only when it is non-empty, so an existing id
        // is not replaced by a blank one.
        if (adInfo != null && adInfo.creative != null && !TextUtils.isEmpty(adInfo.creative.cid)) {
            mAdSource.creative_id = adInfo.creative.cid;
        }
        onAdClickedEvent();
    }

    //曝光上报
    private void reportExposureOnVisible(AdInfoPoJo adInfo, Boolean isVisible) {
        // Acts only on the first report of visibility: it unregisters the listener and sets the
        // flag before reporting, so later callbacks do nothing.
        if (!isReportExposure && isVisible) {
            getNativeAdView().unOnVisibilityChanged();
            isReportExposure = true;
            // The size is measured when the view becomes visible, so the report carries the
            // laid-out dimensions.
            adInfo.realWidth = getNativeAdView().getWidth();
            adInfo.realHeight = getNativeAdView().getHeight();
            //开始上报
            CommReportHelper.getInstance().reportDisplay(adInfo, mCacheListener.isCache());
            //展示事件
            onAdImpressedEvent();
            if (adInfo.creative != null && !TextUtils.isEmpty(adInfo.creative.cid)) {
                mAdSource.creative_id = adInfo.creative.cid;
            }
        }
    }

    @Override
    protected void init(@NonNull AdInfoPoJo adInfoPoJo) {

    }

    @Override
    protected void render(AdInfoPoJo adInfo, NativePrepareInfo nativePrepareInfo) {
        // Reads the ad held by the base class rather than the argument. If it is null, a failure
        // is raised and no view is bound.
        AdInfoPoJo adInfoPoJo = getNativeAd();
        if (adInfoPoJo == null) {
            onAdFailedEvent(YdError.create("S2SMixNative render but AdInfoPoJo is null"));
            return;
        }

        // Replaces any earlier click view list with the one from the prepare info.
        this.clickViews = nativePrepareInfo.getAllClickViews();

        //增加摇一摇提示视图
        if (mAdSource != null && mAdSource.needShowShakeTips() && mType == null && DeviceUtil.deviceHasAccelerometerSensor) {
            View shakeTipsView = getShakeTipsView();
            // A list is created when none was given, so the overlay can still join the click
            // views.
            if (this.clickViews == null) {
                this.clickViews = new ArrayList<>();
            }
            this.clickViews.add(shakeTipsView);
            ShakeView mShakeView = (ShakeView) shakeTipsView.findViewById(R.id.yd_shark_view);
            mShakeView.setCallback(true);
            // A detected shake triggers `onShakeTipsShake`, which clicks through and then removes
            // the overlay.
            mShakeView.setShakeListener(50, (x, y, z) -> onShakeTipsShake(shakeTipsView, x, y, z));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            getNativeAdView().addView(shakeTipsView, params);
        }

        createMediaView(nativePrepareInfo.getActivity(), adInfoPoJo);
        bindNativeView(adInfoPoJo);
        // Runs after the overlay has been added to `clickViews`, so the overlay also gets touch
        // recording and click handling.
        bindClickViews(nativePrepareInfo.getActivity(), this.clickViews, adInfoPoJo);
    }

    @Override
    protected NativeMaterial createNativeMaterial(@NonNull AdInfoPoJo adInfoPoJo) {
        // For non-video creatives `mediaView` is null at this point.
        return S2SMixNativeHandler.adInfoToNativeMaterial(adInfoPoJo, mediaView);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The download dialog is dismissed only for splash ads.
        if (mType == Type.Spread) {
            CommJumpHelper.getInstance().dismissDownLoadDialog();
        }
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    @Override
    public void biddingResult(boolean isWin, int winPrice, int failType, int dspCode) {
        // Does nothing when no ad is held. Otherwise it stores `winPrice` in the record for both
        // outcomes before reporting success or failure.
        getNativeAdOpt().ifPresent(adInfoPoJo -> {
            adInfoPoJo.price = winPrice;
            CommReportHelper instance = CommReportHelper.getInstance();
            if (isWin) {
                instance.reportApiBidSuccess(adInfoPoJo);
            } else {
                instance.reportApiBidFail(adInfoPoJo);
            }
        });
    }

    @Override
    public View bindActionView(Type mType) {
        // `mType` is stored before any early return, so even a null result still affects `render`
        // and `destroy`.
        this.mType = mType;
        AdInfoPoJo ad = getNativeAd();
        if (ad == null || !ad.isHotArea()) {
            return null;
        }
        View view = null;
        // Hot types 2 and 6 fall through to the shared shake listener at the end. Types 1, 4, 5
        // and 7 return their view directly, and type 4 gets a tilt listener instead.
        if (ad.getHotType() == 2) {
            if (DeviceUtil.deviceHasAccelerometerSensor) {
                if (mType == Type.Spread) {
                    view = getSpreadShakesView();
                    // Size is 200dp by default, 240dp for scale type 1 and 280dp for scale type 2,
                    // anchored bottom-centre with a 30dp bottom margin.
                    int size = DeviceUtil.dip2px(200);
                    if (ad.scale_type == 1) {
                        size = DeviceUtil.dip2px(240);
                    } else if (ad.scale_type == 2) {
                        size = DeviceUtil.dip2px(280);
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    params.setMargins(0, 0, 0, DeviceUtil.dip2px(10) * 3);
                    view.setLayoutParams(params);
                } else if (mType == Type.Interstitial) {
                    // Interstitial and template shake views keep whatever layout params they
                    // already have.
                    view = getInterstitalShakesView();
                } else if (mType == Type.Template) {
                    view = getTemplateShakesView();
                }
            }
        } else if (ad.getHotType() == 1) {
            if (mType == Type.Spread) {
                // Tips-only hot area: no sensor is required and no shake listener is attached.
                return getTipsView();
            }
        } else if (ad.getHotType() == 4) {
            if (mType == Type.Spread) {
                if (DeviceUtil.deviceHasAccelerometerSensor) {
                    // The tilt view uses the same size rules as the splash shake view.
                    view = getSpreadInlineView();
                    int size = DeviceUtil.dip2px(200);
                    if (ad.scale_type == 1) {
                        size = DeviceUtil.dip2px(240);
                    } else if (ad.scale_type == 2) {
                        size = DeviceUtil.dip2px(280);
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    params.setMargins(0, 0, 0, DeviceUtil.dip2px(10) * 3);
                    view.setLayoutParams(params);
                    handleInclineView(view, mType, ad);
                    return view;
                }
            }
        } else if (ad.getHotType() == 5) {
            if (mType == Type.Spread) {
                // The sliding view receives the scale type and shake speed, and calls
                // `onSlidingTriggered` when a slide completes.
                return getSpreadSlidingView(ad.scale_type, ad.getShakeSpeed(), this::onSlidingTriggered);
            }
        } else if (ad.getHotType() == 6) {
            if (mType == Type.Spread && DeviceUtil.deviceHasAccelerometerSensor) {
                view = getAreaShakesView();
                // The strip's height is a fraction of the screen height, or of 900dp when the
                // height is not positive. For a 2000px screen: 0.17 gives 340px, scale type 1
                // gives 680px and scale type 2 gives 1000px.
                int refPx = DeviceUtil.getMobileHeight();
                double cellRefPXRatio = 0.17;
                if (refPx <= 0) {
                    refPx = DeviceUtil.dip2px(900);
                }
                int marginPX = (int) (refPx * cellRefPXRatio);
                if (ad.scale_type == 1) {
                    cellRefPXRatio = 0.34;
                    marginPX = (int) (refPx * cellRefPXRatio);
                } else if (ad.scale_type == 2) {
                    cellRefPXRatio = 0.5;
                    marginPX = (int) (refPx * cellRefPXRatio);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        marginPX);
                params.gravity = Gravity.BOTTOM;
                params.setMargins(0, 0, 0, 0);
                view.setLayoutParams(params);
            }
        } else if (ad.getHotType() == 7) {
            if (mType == Type.Spread && DeviceUtil.deviceHasAccelerometerSensor) {
                // The twisting view needs an accelerometer and reports through
                // `onTwistingTriggered`.
                return getSpreadSlidingTwistingView(ad.scale_type, true, ad.getShakeSpeed(), this::onTwistingTriggered);
            }
        }
        // Reached with no view when the sensor is missing, the container type does not match, or
        // the hot type is not handled.
        if (view == null) {
            return null;
        }
        // Only shake and area-shake views reach this point and get the shake listener.
        handleSharkView(view, mType, ad);
        return view;
    }
}
