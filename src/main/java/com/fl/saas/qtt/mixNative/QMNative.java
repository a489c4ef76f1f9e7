/*
 * Adapts one loaded SDK native ad object to the framework's native ad model. init attaches state
 * and video listeners to the object. render binds either the whole view (express style) or the
 * caller's click views. The material object built in createNativeMaterial reads title, images, app
 * info and logos lazily from the same object. Bidding reads the object's eCPM and sends win or
 * loss notices. The ad source from setAdSource and the type from bindActionView together decide
 * whether render adds a shake hint view.
 */
package com.fl.saas.qtt.mixNative;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.module_ad_qtt.R;
import com.fl.saas.api.mixNative.NativeAdAppInfo;
import com.fl.saas.api.mixNative.NativeMaterial;
import com.fl.saas.api.mixNative.NativePrepareInfo;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.base.bidding.C2SBiddingECPM;
import com.fl.saas.base.innterNative.ActionView;
import com.fl.saas.base.innterNative.AdAppInfo;
import com.fl.saas.base.innterNative.BaseNativeAd;
import com.fl.saas.base.innterNative.NativeStyle;
import com.fl.saas.base.interfaces.AdMaterial;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.qumeng.advlib.core.AppInformation;
import com.qumeng.advlib.core.IMultiAdObject;

import java.util.List;

public class QMNative extends BaseNativeAd<IMultiAdObject> implements BiddingResult, C2SBiddingECPM, AdMaterial, ActionView
{

    private final static String TAG = CommConstant.getClassTag("QM", QMNative.class);

    /**
     * Fixed at construction. EXPRESS selects SDK-rendered binding, and any other style binds the
     * caller's own views.
     */
    private final NativeStyle mStyle;
    /**
     * Null unless setAdSource was called; in that case render skips the shake hint.
     */
    private AdSource mAdSource;

    public QMNative(@NonNull Context context, NativeStyle style, @NonNull IMultiAdObject ad) {
        super(context, ad);
        mStyle = style;
    }

    @Override
    public int getC2SBiddingECPM() {
        // Falls back to 0 when there is no wrapped ad.
        return getNativeAdOpt().map(IMultiAdObject::getECPM).orElse(0);
    }

    @Override
    public void biddingResult(boolean isWin, int price, int lossPrice, int reason) {
        // There is no client-side bidding check here; any present ad gets the notice. The reason
        // mapping is the same as in the adapters: 10 gives "qumeng", and an unlisted code such as
        // 5 gives "zs".
        getNativeAdOpt().ifPresent(it->{
            if (isWin) {
                it.winNotice(lossPrice);
            } else {
                it.lossNotice(price, "101" ,
                        reason != 1
                        ? reason != 2
                        ? reason != 3
                        ? reason != 4 ? reason != 6 ? reason != 7 ? reason != 10 ? "zs" : "qumeng" : "sigmob" : "baidu" : "jingdong"
                        : "kuaishou" : "gdt" : "toutiao");
            }
        });
    }

    @Override
    protected void init(@NonNull IMultiAdObject ad) {
        // handleAdState passes only state 2 on to the framework, as a close event; all other
        // states are dropped.
        ad.setADStateListener((i, bundle) -> handleAdState(i, bundle));

        // Only video start and completion are forwarded; pause, ready, resume and stop are
        // accepted and ignored.
        ad.setOnMediaStateListener(new IMultiAdObject.MediaStateListener() {
            @Override
            public void onVideoCompleted() {
                onAdVideoEndEvent();
            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoReady() {

            }

            @Override
            public void onVideoResume() {

            }

            @Override
            public void onVideoStart() {
                onAdVideoStartEvent();
            }

            @Override
            public void onVideoStop() {

            }
        });
    }

    @Override
    public boolean isNativeExpress() {
        return mStyle == NativeStyle.EXPRESS;
    }

    // state 2 means the ad was closed
    private void handleAdState(int i, Bundle bundle){
        if(i == 2){
            onAdCloseEvent();
        }
    }

    @Override
    protected void render(IMultiAdObject nativeAd, NativePrepareInfo prepareInfo) {
        if (mStyle == NativeStyle.EXPRESS) {
            // Express ads bind the whole native ad view. The other branch stores the caller's
            // click views and binds them as the click area.
            nativeAd.bindView(getNativeAdView(), new QMNativeEventListener());
        } else {
            clickViews = prepareInfo.getAllClickViews();
            // The shake hint from getTwistView is centred in the ad view only when the source asks
            // for it and bindActionView has not supplied a type. So calling bindActionView before
            // render suppresses it.
            if(mAdSource != null
                    && mAdSource.needShowShakeTips()
                    && mType == null){
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                p.gravity = Gravity.CENTER;
                ViewGroup viewGroup = getNativeAdView();
                viewGroup.addView(nativeAd.getTwistView(getContext()), p);
            }
            nativeAd.bindEvent(getNativeAdView(), clickViews, new QMNativeEventListener());
        }
    }

    @Override
    protected NativeMaterial createNativeMaterial(@NonNull IMultiAdObject nativeAd) {
        return new NativeMaterial() {
            // Cached after the first decode, so the bundled logo resource is decoded at most once
            // per material object.
            Bitmap adlogo;

            @Override
            public String getTitle() {
                return nativeAd.getTitle();
            }

            @Override
            public String getIconUrl() {
                return nativeAd.getAppLogoUrl();
            }

            @Override
            public String getVideoUrl() {
                return null;
            }

            @Override
            public List<String> getImageUrlList() {
                return nativeAd.getImageUrls();
            }

            // Built on the first call that finds app information, then reused. Its getters keep
            // reading the information object captured at that first call.
            private NativeAdAppInfo mAdAppInfo;
            @Override
            public NativeAdAppInfo getAdAppInfo() {

                AppInformation info = nativeAd.getAppInformation();

                if (info == null) {
                    return null;
                }

                if (mAdAppInfo == null) {
                    mAdAppInfo = new AdAppInfo() {
                        @Override
                        public String getAppName() {
                            return nativeAd.getAppName();
                        }

                        @Override
                        public String getAppVersion() {
                            return info.getAppVersion();
                        }

                        @Override
                        public String getAppPrivacyUrl() {
                            return info.getPrivacyProtocolUrl();
                        }

                        @Override
                        public String getPublisher() {
                            return info.getDevelopers();
                        }

                        @Override
                        public String getAppPermissionUrl() {
                            return info.getPermissionProtocolUrl();
                        }

                        @Override
                        public String getFunctionUrl() {
                            return info.getFunctionDescUrl();
                        }
                    };
                }
                return mAdAppInfo;
            }
            @Override
            public boolean isNativeAppAd() {
                // Here interaction type 2 marks an app ad.
                return nativeAd.getInteractionType() == 2;
            }

            @Override
            public String getDescription() {
                return nativeAd.getDesc();
            }
            @Override
            public int getAdType() {
                // Video types return 3; otherwise the image count decides. For example, three URLs
                // give 2, one gives 1, and an empty list falls through to 0.
                int type = nativeAd.getInteractionType();
                // interaction types 4 and 9 are video ads
                if(type == 4 || type == 9){
                    return 3;
                }else{
                    if (!getImageUrlList().isEmpty()) {
                        return getImageUrlList().size() > 1 ? 2 : 1;
                    }
                }
                return 0;
            }

            @Override
            public String getCallToAction() {
                return null;
            }


            @Override
            public double getVideoDuration() {
                return nativeAd.getVideoDuration();
            }

            @Override
            public String getMainImageUrl() {
                return null;
            }

            @Override
            public Bitmap getAdLogo() {
                if(adlogo == null){
                    adlogo =  BitmapFactory.decodeResource(QMNative.this.getContext().getResources(), R.drawable.yd_saas_qm_logo);
                }
                return adlogo;
            }


            @Override
            public String getAdLogoUrl() {
                return nativeAd.getQMLogo();
            }
            // Created once per material object by a separate getTwistView call, apart from any
            // hint view that render adds.
            View mediaVide;
            @Override
            public View getAdMediaView() {
                if (mediaVide == null) {
                    mediaVide = nativeAd.getTwistView(QMNative.this.getContext());
                }
                return mediaVide;
            }
        };
    }

    /**
     * Forwards exposure, click and failure from the SDK to the base event methods; render uses it
     * for both express and non-express binding.
     */
    class QMNativeEventListener implements IMultiAdObject.ADEventListener {
        @Override
        public void onADExposed() {
            onAdImpressedEvent();
        }

        @Override
        public void onAdClick() {
            onAdClickedEvent();
        }

        @Override
        public void onAdFailed(String s) {
            LogcatUtil.e(TAG, "onAdFailed,msg:" + s);
            onAdFailedEvent(YdError.create(s));
        }
    }

    /**
     * Null until bindActionView runs; any non-null value turns off the shake hint in render.
     */
    private ActionView.Type mType;
    @Override
    public View bindActionView(Type type) {
        mType = type;
        // No view is returned; the call only records the type.
        return null;
    }

    private List<View> clickViews;

    @Nullable
    @Override
    public AdMaterial.AdMaterialData getAdMaterialData() {
        // Exports the wrapped ad through the shared reflection helper, with an empty JSON string
        // when the data can't be read.
        return QMMixNativeHandler.parseAdMaterialData(getNativeAd());
    }

    /**
     * Returns this so the handler can chain it onto the constructor.
     */
    public QMNative setAdSource(AdSource source){
        mAdSource = source;
        return this;
    }
}
