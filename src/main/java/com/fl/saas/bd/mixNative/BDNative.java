/*
 * Wraps a Baidu native ad response as this SDK's self-rendered native ad. It exposes the
 * response's fields through a lazily built NativeMaterial, builds a Feed or Draw video view, and
 * registers the host's click views with the response. Impression, click, exposure failure and
 * video start and end are forwarded to the base class event methods. bindActionView and render
 * both read the AdSource hotspot settings, so setAdSource must run before either of them. render
 * also stores the click views that the slide and tilt gestures later click. Bidding outcome, eCPM
 * and validity are read through getNativeAdOpt, which falls back to a default when no response is
 * held.
 */
package com.fl.saas.bd.mixNative;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.FeedPortraitVideoView;
import com.baidu.mobads.sdk.api.IFeedPortraitListener;
import com.baidu.mobads.sdk.api.INativeVideoListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.fl.saas.api.mixNative.NativeAdAppInfo;
import com.fl.saas.api.mixNative.NativeMaterial;
import com.fl.saas.api.mixNative.NativePrepareInfo;
import com.fl.saas.baidu.R;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.base.bidding.C2SBiddingECPM;
import com.fl.saas.base.innterNative.ActionView;
import com.fl.saas.base.innterNative.BaseNativeAd;
import com.fl.saas.base.innterNative.NativeType;
import com.fl.saas.base.interfaces.AdMaterial;
import com.fl.saas.base.interfaces.AdValid;
import com.fl.saas.base.widget.RainTextureView;
import com.fl.saas.base.widget.ShakeView;
import com.fl.saas.bd.config.BdAdManagerHolder;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.common.util.StringUtils;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class BDNative extends BaseNativeAd<NativeResponse> implements BiddingResult, C2SBiddingECPM, AdValid, AdMaterial, ActionView {
    private static final String TAG = CommConstant.getClassTag("BD", BDNative.class);
    /**
     * Set by render from the prepare info, and possibly extended with the shake tips view; null
     * until render runs, in which case gesture-triggered clicks do nothing.
     */
    private List<View> clickViews;
    /**
     * Chooses which media view createMediaView builds; any type other than Feed or Draw yields no
     * media view.
     */
    private final NativeType mNativeType;
    private AdSource mAdSource;
    /**
     * Holds the type passed to the last bindActionView call; render only adds its centered shake
     * tips overlay while this is still null.
     */
    private ActionView.Type mType;

    protected BDNative(@NonNull Context context, NativeType type, @NonNull NativeResponse adNative) {
        super(context, adNative);
        mNativeType = type;
    }

    /**
     * Nothing is prepared up front; the material and media view are built lazily by
     * createNativeMaterial and getAdMediaView.
     */
    @Override
    protected void init(@NonNull NativeResponse adNative) {
    }

    @Override
    public View bindActionView(ActionView.Type type) {
        // Stored before any hotspot check, so even a call that returns null stops render from
        // adding the shake tips overlay.
        this.mType = type;
        View actionView = null;
        AdSource adSource = mAdSource;
        // Without an AdSource, or with hotspot off, the result is null; unmatched combinations
        // (for example hotspot_type 1 with a Template type) also fall through to null.
        if (adSource != null && adSource.isHotSpot()) {
            int hotSpotType = mAdSource.hotspot_type;
            // Shake overlays need an accelerometer; on devices without one this branch is skipped
            // and nothing is returned.
            if (hotSpotType == 2 && DeviceUtil.deviceHasAccelerometerSensor) {
                //摇一摇
                if (type == ActionView.Type.Spread) {
                    //开屏
                    actionView = getSpreadShakesView();
                    if (actionView != null) {
                        // Square size depends on scale_type: 1 gives 240dp, 2 gives 280dp, any
                        // other value 200dp; the view sits bottom-centered with a bottom margin of
                        // three times the pixel value of 10dp.
                        int size = DeviceUtil.dip2px(200);
                        if (mAdSource.scale_type == 1) {
                            size = DeviceUtil.dip2px(240);
                        } else if (mAdSource.scale_type == 2) {
                            size = DeviceUtil.dip2px(280);
                        }
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
                        layoutParams.gravity = Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL;
                        layoutParams.setMargins(0, 0, 0, DeviceUtil.dip2px(10) * 3);
                        actionView.setLayoutParams(layoutParams);
                    }
                } else if (type == ActionView.Type.Interstitial) {
                    //全屏
                    actionView = getInterstitalShakesView();
                } else if (type == ActionView.Type.Template) {
                    actionView = getTemplateShakesView();
                }
                // Enables the shake callback for whichever of the three shake layouts was
                // produced.
                if (actionView != null) {
                    ShakeView shakeView = actionView.findViewById(R.id.yd_shake_view);
                    if (shakeView != null) {
                        shakeView.setCallback(true);
                    }
                }
            } else if (hotSpotType == 1) {
                // The tips view is only offered for splash placements.
                if (type == ActionView.Type.Spread) {
                    actionView = getTipsView();
                }
            } else if (hotSpotType == 4 && type == ActionView.Type.Spread && DeviceUtil.deviceHasAccelerometerSensor) {
                //陀螺仪
                actionView = getSpreadInlineView();

                if (actionView != null) {
                    int size = DeviceUtil.dip2px(200);
                    if (mAdSource.scale_type == 1) {
                        size = DeviceUtil.dip2px(240);
                    } else if (mAdSource.scale_type == 2) {
                        size = DeviceUtil.dip2px(280);
                    }
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
                    layoutParams.gravity = Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL;
                    layoutParams.setMargins(0, 0, 0, DeviceUtil.dip2px(10) * 3);
                    actionView.setLayoutParams(layoutParams);

                    // The tilt view uses the AdSource sensitivity; once a tilt is sensed the
                    // rotation values are passed on, and onInclineSensed turns the gesture into a
                    // click.
                    listenInclineView(actionView, true, type, mAdSource.sensitivity, (rotationX, rotationY, rotationZ) -> {
                        onInclineSensed(rotationX,  rotationY, rotationZ);
                    });
                }

            } else if (hotSpotType == 5 && type == ActionView.Type.Spread) {
                //滑一滑
                actionView = getSpreadSlidingView(mAdSource.scale_type, mAdSource.sensitivity, () -> {
                    // A completed slide is turned into a click on the first usable click view.
                    performFirstClick();
                });
            } else if (hotSpotType == 6 && type == ActionView.Type.Spread && DeviceUtil.deviceHasAccelerometerSensor) {
                //综合区域
                actionView = getAreaShakesView();

                // The area view spans the full width at the bottom; its height is 300dp for
                // scale_type 1, 450dp for 2, otherwise 150dp.
                int size = DeviceUtil.dip2px(150);
                if (mAdSource.scale_type == 1) {
                    size = DeviceUtil.dip2px(300);
                } else if (mAdSource.scale_type == 2) {
                    size = DeviceUtil.dip2px(450);
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, size);
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.setMargins(0, 0, 0, 0);
                actionView.setLayoutParams(layoutParams);

                if (actionView != null) {
                    ShakeView shakeView = actionView.findViewById(R.id.yd_shake_view);
                    if (shakeView != null) {
                        shakeView.setCallback(true);
                    }
                }
            }
        }
        return actionView;
    }

    // Clicks the first registered click view that is not a RainTextureView
    private void performFirstClick() {
        // Does nothing when render has not run or every view is a RainTextureView; the loop stops
        // after one click, so later views are never clicked.
        if (clickViews != null && !clickViews.isEmpty()) {
            for (View view : clickViews) {
                if (!(view instanceof RainTextureView)) {
                    view.performClick();
                    return;
                }
            }
        }
    }

    /**
     * Rotation values are not used; any sensed tilt clicks the first click view that is not a
     * RainTextureView, in the same way as performFirstClick.
     */
    private void onInclineSensed(int x, int y, int z) {
        if (clickViews != null && !clickViews.isEmpty()) {
            for (View view : clickViews) {
                if (!(view instanceof RainTextureView)) {
                    view.performClick();
                    return;
                }
            }
        }
    }

    /**
     * Builds the video view for the response: Feed gets a muted XNativeView, Draw gets an unmuted,
     * clickable FeedPortraitVideoView, and any other type returns null; getAdMediaView caches the
     * result, so this runs at most once per material.
     */
    private View createMediaView(@NonNull NativeResponse response) {
        View view = null;
        if (mNativeType == NativeType.Feed) {
            XNativeView bdView = new XNativeView(getContext());
            bdView.setNativeItem(response);
            bdView.setVideoMute(true);
            bdView.setNativeVideoListener(new INativeVideoListener() {
                @Override
                public void onCompletion() {
                    // Playback completion is reported as the ad's video end event.
                    onAdVideoEndEvent();
                }

                @Override
                public void onError() {
                    LogcatUtil.d(TAG, "INativeVideoListener onError");
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onResume() {

                }

                @Override
                public void onRenderingStart() {
                    // The first rendered frame is reported as the video start event.
                    onAdVideoStartEvent();
                }
            });
            // Called after the item and listener are set.
            bdView.render();
            view = bdView;
        } else if (mNativeType == NativeType.Draw) {
            FeedPortraitVideoView bdView = new FeedPortraitVideoView(getContext());
            bdView.setAdData(response);
            bdView.setCanClickVideo(true);
            bdView.setVideoMute(false);
            bdView.setFeedPortraitListener(new IFeedPortraitListener() {
                @Override
                public void playCompletion() {
                    // Portrait video completion maps to the same end event as the feed view.
                    onAdVideoEndEvent();
                }

                @Override
                public void playError() {

                }

                @Override
                public void playPause() {

                }

                @Override
                public void playResume() {

                }

                @Override
                public void pauseBtnClick() {

                }

                @Override
                public void playRenderingStart() {
                    // Portrait rendering start maps to the same start event as the feed view.
                    onAdVideoStartEvent();
                }
            });
            view = bdView;
        }
        return view;
    }

    @Override
    protected NativeMaterial createNativeMaterial(@NonNull NativeResponse response) {
        return new NativeMaterial() {
            // Cached per material instance, so the logo bitmap, media view and app info are each
            // built on first request and reused afterwards.
            private Bitmap adlogo;
            private View mediaView;
            private NativeAdAppInfo mAdAppInfo;

            @Override
            public Bitmap getAdLogo() {
                // Decoded from the bundled drawable on first use; later calls return the same
                // bitmap.
                if (adlogo == null) {
                    adlogo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.yd_saas_bd_logo);
                }
                return adlogo;
            }

            @Override
            public String getAdLogoUrl() {
                return response.getBaiduLogoUrl();
            }

            @Override
            public String getTitle() {
                return response.getTitle();
            }

            @Override
            public String getDescription() {
                return response.getDesc();
            }

            @Override
            public String getCallToAction() {
                return response.getActButtonString();
            }

            @Override
            public String getIconUrl() {
                return response.getIconUrl();
            }

            @Override
            public String getMainImageUrl() {
                return response.getImageUrl();
            }

            @Override
            public List<String> getImageUrlList() {
                return response.getMultiPicUrls();
            }

            @Override
            public View getAdMediaView() {
                if (mediaView == null) {
                    mediaView = createMediaView(response);
                }
                return mediaView;
            }

            @Override
            public double getVideoDuration() {
                // The response duration is scaled by 1000 and returned as a double, so a duration
                // of 15 becomes 15000.0.
                return response.getDuration() * 1000;
            }

            @Override
            public String getVideoUrl() {
                return response.getVideoUrl();
            }

            @Override
            public boolean isNativeAppAd() {
                int adType = response.getAdActionType();
                // Only action type 2 is reported as an app ad; every other value returns false.
                return adType == 2;
            }

            @Override
            public NativeAdAppInfo getAdAppInfo() {
                // App info is created once per material; each getter reads straight from the
                // response at call time.
                if (mAdAppInfo == null) {
                    mAdAppInfo = new NativeAdAppInfo() {
                        private ClickEvent permissionClick;
                        private ClickEvent privacyClick;
                        private ClickEvent functionClick;

                        @Override
                        public String getAppName() {
                            return response.getBrandName();
                        }

                        @Override
                        public String getAppVersion() {
                            return response.getAppVersion();
                        }

                        @Override
                        public String getPublisher() {
                            return response.getPublisher();
                        }

                        @Override
                        public String getAppPermissionUrl() {
                            return response.getAppPermissionLink();
                        }

                        @Override
                        public String getAppPrivacyUrl() {
                            return response.getAppPrivacyLink();
                        }

                        @Override
                        public String getFunctionUrl() {
                            return response.getAppFunctionLink();
                        }

                        @Override
                        public ClickEvent getPermissonClick() {
                            if (permissionClick == null) {
                                // A method reference bound to the response, so invoking the
                                // ClickEvent calls response.permissionClick; created on first
                                // request and then reused, as are the privacy and function
                                // handlers.
                                permissionClick = response::permissionClick;
                            }
                            return permissionClick;
                        }

                        @Override
                        public ClickEvent getPrivacyClick() {
                            if (privacyClick == null) {
                                privacyClick = response::privacyClick;
                            }
                            return privacyClick;
                        }

                        @Override
                        public ClickEvent getFunctionClick() {
                            if (functionClick == null) {
                                functionClick = response::functionClick;
                            }
                            return functionClick;
                        }
                    };
                }
                return mAdAppInfo;
            }

            @Override
            public int getAdType() {
                // The ad type is derived by the handler from the material type, the multi-picture
                // list and the main image URL.
                return BDMixNativeHandler.formatAdType(response.getMaterialType(), response.getMultiPicUrls(), response.getImageUrl());
            }
        };
    }

    /**
     * Availability is asked of the response with the current context; isValid relies on this.
     */
    private Boolean isNativeAdAvailable(NativeResponse response) {
        return response.isAdAvailable(getContext());
    }

    @Override
    protected void render(NativeResponse nativeResponse, NativePrepareInfo prepareInfo) {
        // Replaces any earlier click view list with the one from the prepare info.
        clickViews = prepareInfo.getClickViewList();
        List<View> ctaViewList = prepareInfo.getCtaViewList();

        // The shake tips overlay is added only when the AdSource asks for it, no action view has
        // been bound, and the device has an accelerometer.
        if (mAdSource != null && mAdSource.needShowShakeTips() && mType == null && DeviceUtil.deviceHasAccelerometerSensor) {
            View shakeTipsView = getShakeTipsView();
            // A null list from the prepare info is replaced by an empty one so the tips view can
            // still be registered as clickable.
            if (clickViews == null) {
                clickViews = new ArrayList<>();
            }
            clickViews.add(shakeTipsView);

            // The ShakeView here is found under yd_shark_view in the tips layout and has its
            // callback enabled.
            ShakeView shakeView = shakeTipsView.findViewById(R.id.yd_shark_view);
            shakeView.setCallback(true);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            // The overlay is centered inside the native ad container at its natural size.
            getNativeAdView().addView(shakeTipsView, lp);
        }

        // Registers the container, click views and call-to-action views with the response; its
        // callbacks drive the impression, click and failure events.
        nativeResponse.registerViewForInteraction(getNativeAdView(), clickViews, ctaViewList, new NativeResponse.AdInteractionListener() {

            @Override
            public void onADExposureFailed(int i) {
                // The failure code is put into the message, so code 5 yields "BD Native,
                // onADExposureFailed,code:5", which is logged and passed on as the error.
                String msg = String.format(Locale.getDefault(), "BD Native, onADExposureFailed,code:%s", i);
                LogcatUtil.d(TAG, msg);
                onAdFailedEvent(YdError.create(msg));
            }

            @Override
            public void onADExposed() {
                onAdImpressedEvent();
            }

            @Override
            public void onADStatusChanged() {
            }


            @Override
            public void onAdClick() {
                onAdClickedEvent();
            }

            @Override
            public void onAdUnionClick() {
            }
        });
    }

    @Override
    public void biddingResult(boolean success, int i, int winnerPrice, int secondPrice) {
        // Does nothing when no response is held; a win reports the winner price as a string, and a
        // loss always sends the fixed reason "203".
        getNativeAdOpt().ifPresent(it -> {
            if (success) {
                it.biddingSuccess(String.valueOf(winnerPrice));
            } else {
                it.biddingFail("203");
            }
        });
    }

    @Override
    public int getC2SBiddingECPM() {
        // The response's eCPM level string is converted with strToInt; 0 is returned when no
        // response is held.
        return getNativeAdOpt().map(it -> {
            String eCPMLevel = it.getECPMLevel();
            return StringUtils.strToInt(eCPMLevel);
        }).orElse(0);
    }

    @Override
    public boolean isValid() {
        // An ad without a response is treated as invalid.
        return getNativeAdOpt().map(it -> isNativeAdAvailable(it)).orElse(false);
    }

    @Override
    public boolean isNativeExpress() {
        // Always self-rendered from the material, never a template express ad.
        return false;
    }

    @Nullable
    @Override
    public AdMaterial.AdMaterialData getAdMaterialData() {
        // Material data is parsed from the held response by the holder, using the field names
        // "mAdInstanceInfo" and "ah".
        return BdAdManagerHolder.parseAdMaterialData(getNativeAd(), "mAdInstanceInfo", "ah");
    }

    /**
     * Returns this so it can be chained after construction; it must be called before
     * bindActionView and render for the hotspot and shake tips settings to apply.
     */
    public BDNative setAdSource(AdSource adSource) {
        mAdSource = adSource;
        return this;
    }
}
