/*
 * Adapts the CalreTra AMPS SDK to the XLXAdBaseManager contract through one shared instance that
 * initialises the SDK and then loads interstitial, reward video and splash ads. It holds at most
 * one live SDK object of each kind in its fields. Each request first asks the base class whether
 * it may go ahead, then builds AMPSRequestParameters, creates the SDK ad with a listener and calls
 * loadAd. The listeners pass events to base-class hooks and to the registered callback as
 * event-name strings with integer codes, and free the ad with destroy. A splash ad is either shown
 * straight into a container, or loaded early, parked in tempSplashAd and shown by a later
 * showSplashAD call.
 */
package com.torbetra.zhianxing.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.rallalia.ZJBaseUtils.Activity.ZJAppStateHelper;
import com.rallalia.ZJBaseUtils.System.ZJSystem;
import com.rallalia.ZJBaseUtils.Thread.ZJThreadUI;
import com.brirodor.Engine.Lienster.XLXRNNormalLienster;
import com.brirodor.Engine.Tool.DisplayUtils;
import com.brirodor.ads.XLXAdBaseManager;
import com.brirodor.ads.XLXAdsManager;
import com.brirodor.utils.XLXNoObscure;

import java.util.Map;

import xyz.calretra.amps.AMPSSDK;
import xyz.calretra.amps.ad.interstitial.AMPSInterstitialAd;
import xyz.calretra.amps.ad.interstitial.AMPSInterstitialLoadEventListener;
import xyz.calretra.amps.ad.reward.AMPSRewardVideoAd;
import xyz.calretra.amps.ad.reward.AMPSRewardVideoLoadEventListener;
import xyz.calretra.amps.ad.splash.AMPSSplashAd;
import xyz.calretra.amps.ad.splash.AMPSSplashLoadEventListener;
import xyz.calretra.amps.common.AMPSError;
import xyz.calretra.amps.config.AMPSPrivacyConfig;
import xyz.calretra.amps.config.AMPSRequestParameters;
import xyz.calretra.amps.init.AMPSInitConfig;
import xyz.calretra.amps.init.inter.IAMPSInitCallback;
import xyz.calretra.amps.tool.util.AMPSScreenUtil;

@XLXNoObscure
public class XLXCalretraAdManager extends XLXAdBaseManager {
    /**
     * Created lazily by shared(), which is synchronized so that two first calls at the same time
     * still create only one instance.
     */
    private static XLXCalretraAdManager mInstance;
    /**
     * Activity the current splash was requested for. Listeners pass it to stopSplash because
     * only a non-null activity makes that method destroy the splash; it is cleared when the splash
     * is destroyed.
     */
    private Activity splashActivity = null;
    private AMPSInterstitialAd interstitialAd = null;
    private AMPSRewardVideoAd videoAd = null;
    private AMPSSplashAd splashAd = null;
    /**
     * A splash that loaded with no container to show it in, kept for a later showSplashAD call. It
     * is cleared by stopSplash or once it has been shown.
     */
    private AMPSSplashAd tempSplashAd = null;

    @XLXNoObscure
    public synchronized static XLXCalretraAdManager shared() {
        if(mInstance == null) {
            mInstance = new XLXCalretraAdManager();
        }
        return mInstance;
    }

    @Override
    public boolean init(Context context, XLXAdsManager.PlatformType platformType, String platformId) {
        // If the base class already counts the context as valid, the SDK is treated as initialised
        // and AMPSSDK.init is not called a second time.
        if(super.isInitialized(context)) {
            return true;
        };
        // The platformType and platformId arguments are ignored, and the manager always registers
        // as Calretra with the id "calretra". appId() is read after this succeeds.
        boolean ret = super.init(context, XLXAdsManager.PlatformType.Calretra, "calretra");
        if(!ret) {
            return false;
        };

        AMPSInitConfig adscopInitConfig = new AMPSInitConfig.Builder()
                .setAppId(this.getConfigValue("appId"))
                .setAppName(ZJSystem.getAppName(context))
                .setAMPSPrivacyConfig(new AMPSPrivacyConfig() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        return super.isCanUsePhoneState();
                    }
                })
                .build();
        // The SDK reports its result asynchronously, and that result goes to the base setInitialized
        // or initFail.
        AMPSSDK.init(context, adscopInitConfig, new IAMPSInitCallback() {
            @Override
            public void successCallback() {
                XLXCalretraAdManager.this.setInitialized();
            }

            @Override
            public void failCallback(AMPSError failInfo) {
                XLXCalretraAdManager.this.initFail();
            }
        });

        // When the base init state is still 0 after AMPSSDK.init returns, success is reported at
        // once instead of waiting for successCallback. A later SDK callback then calls setInitialized
        // or initFail again.
        if(this.status == 0) {
            this.setInitialized();
        }

        // Returns true once init has been started, whatever the SDK later reports.
        return true;
    }

    @Override
    public boolean canShow(Context context, XLXAdsManager.AdType adType) {
        // adType is ignored, so every ad type has the same validity check.
        return super.isInitialized(context);
    }

    @Override
    public int getStatus() {
        // Reads the flag from the config used at init time. Before init the config is null and the
        // method reports 0, which is the same as disabled.
        AMPSInitConfig config = AMPSSDK.getInitConfig();
        if(config != null) {
            return config.isPersonalRecommend() ? 1 : 0;
        };
        return 0;
    }

    @Override
    public void resetFront(boolean force) {
        // On the force path the destroy is passed to ZJThreadUI.post. Every listener in
        // this class uses the force path.
        super.resetFront(force);
        if (force) {
            final AMPSInterstitialAd oldAd = this.interstitialAd;
            ZJThreadUI.post(new Runnable() {
                @Override
                public void run() {

                    // The ad is captured when the runnable is posted, so a newer interstitial
                    // held by the field at run time is left alone.
                    if (oldAd != null) {
                        oldAd.destroy();
                        if (XLXCalretraAdManager.this.interstitialAd == oldAd) {
                            XLXCalretraAdManager.this.interstitialAd = null;
                        }
                    }
                }
            });
            return;
        }

        // Without force, the ad is destroyed at once on the calling thread.
        if(this.interstitialAd != null) {
            this.interstitialAd.destroy();
            this.interstitialAd = null;
        }
    }

    @Override
    public void resetVideo() {
        super.resetVideo();
        if(this.videoAd != null) {
            this.videoAd.destroy();
            this.videoAd = null;
        }
    }

    @Override
    public boolean showInterstitial(Activity currentActivity, XLXRNNormalLienster callback) {
        // The base class decides whether a request is allowed, and on false no SDK object is
        // created.
        if(!super.showInterstitial(currentActivity, callback)) {
            return false;
        };
        // A null activity falls back to the current top activity, which also supplies the window
        // used for the size.
        if(currentActivity == null) {
            currentActivity = ZJAppStateHelper.getCurrentActivity();
        }
        Activity finalCurrentActivity = currentActivity;
        // The width and height are the decor view's current size in pixels. A decor view that has
        // not been laid out yet gives 0.
        AMPSRequestParameters parameters = new AMPSRequestParameters.Builder()
                .setSpaceId(this.getInterstitialId())
                .setTimeOut(5000)
                .setWidth(finalCurrentActivity.getWindow().getDecorView().getWidth())
                .setHeight(finalCurrentActivity.getWindow().getDecorView().getHeight()).build();

        // Codes sent to the callback: onDidLoadData 0 for a load and -1 for a failure; onDidClose
        // 0 for dismiss, 1 for click and 2 for skip.
        this.interstitialAd = new AMPSInterstitialAd(currentActivity, parameters, new AMPSInterstitialLoadEventListener() {
            @Override
            public void onAmpsAdLoaded() {
                // Success is reported only once readiness is checked; a load that is not ready
                // sends onDidLoadData with -1 instead.

                // The ad is shown on whatever activity is on top now, which may not be the one it
                // was built with.
                Activity topActivity = ZJAppStateHelper.getCurrentActivity();
                if(topActivity
                        != null
                        && XLXCalretraAdManager.this.interstitialAd
                        != null
                        && XLXCalretraAdManager.this.interstitialAd.isReady()) {
                    if(XLXCalretraAdManager.this.getInterstitialCb() != null) {
                        XLXCalretraAdManager.this
                                .getInterstitialCb()
                                .onMessageCallback("onDidLoadData", 0, null);
                    }
                    XLXCalretraAdManager.this.interstitialAd.show(topActivity);
                } else {
                    if(XLXCalretraAdManager.this.getInterstitialCb() != null) {
                        XLXCalretraAdManager.this
                                .getInterstitialCb()
                                .onMessageCallback("onDidLoadData", -1, null);
                    };
                    XLXCalretraAdManager.this.resetFront(true);
                }
            }

            @Override
            public void onAmpsAdClicked() {
                // A click is treated as closing the ad: the callback gets onDidClose with 1 and
                // the ad is destroyed.
                XLXCalretraAdManager.this.clickedInterstitialAD();
                if(XLXCalretraAdManager.this.getInterstitialCb() != null) {
                    XLXCalretraAdManager.this
                            .getInterstitialCb()
                            .onMessageCallback("onDidClose", 1, null);
                };
                XLXCalretraAdManager.this.resetFront(true);
            }

            @Override
            public void onAmpsAdDismiss() {
                if(XLXCalretraAdManager.this.getInterstitialCb() != null) {
                    XLXCalretraAdManager.this
                            .getInterstitialCb()
                            .onMessageCallback("onDidClose", 0, null);
                };
                XLXCalretraAdManager.this.resetFront(true);
            }

            @Override
            public void onAmpsAdShow() {
                if(XLXCalretraAdManager.this.getInterstitialCb() != null) {
                    XLXCalretraAdManager.this
                            .getInterstitialCb()
                            .onMessageCallback("onDidShow", 0, null);
                };
                // The base hook runs after the callback has been told the ad is showing.
                XLXCalretraAdManager.this.showInterstitialAD();
            }

            @Override
            public void onAmpsSkippedAd() {
                // A skip reports onDidClose 2 but does not remove the ad itself.
                if(XLXCalretraAdManager.this.getInterstitialCb() != null) {
                    XLXCalretraAdManager.this
                            .getInterstitialCb()
                            .onMessageCallback("onDidClose", 2, null);
                };
            }

            @Override
            public void onAmpsVideoPlayStart() {
            }

            @Override
            public void onAmpsVideoPlayEnd() {
            }

            @Override
            public void onAmpsAdFailed(AMPSError errorInfo) {
                if(XLXCalretraAdManager.this.getInterstitialCb() != null) {
                    XLXCalretraAdManager.this
                            .getInterstitialCb()
                            .onMessageCallback("onDidLoadData", -1, null);
                };
                XLXCalretraAdManager.this.resetFront(true);
            }
        });

        // Loading is asynchronous, so true means only that the request was started.
        this.interstitialAd.loadAd();
        return true;
    }

    @Override
    public boolean loadInterstitialNow(Activity currentActivity) {
        if(super.loadInterstitialNow(currentActivity) == false) {
            return false;
        };
        // With splashMode 2 or more, showSplashAD(activity, null) starts a load with no container.
        // When it loads, the ad is parked in tempSplashAd and weakupSplashMethod runs. Lower modes
        // call weakupSplashMethod straight away.
        if(XLXAdsManager.getInstance().splashMode >= 2) {
            this.showSplashAD(currentActivity, null);
        } else {
            this.weakupSplashMethod(currentActivity);
        };
        return true;
    }

    @Override
    public boolean loadVideo(XLXRNNormalLienster callback) {
        // A refused request sends code -2, which tells it apart from the -1 load and play
        // failures.
        if(super.loadVideo(callback) == false) {
            if(this.getVideoCb() != null) {
                this.getVideoCb().onMessageCallback("onDidLoadData", -2, "didPrepared");
            };
            return false;
        };

        // The top activity is captured once and used both to build the ad and later to show it.
        Activity topActivity = ZJAppStateHelper.getCurrentActivity();
        // Asks for a single ad, with a timeout twice as long as the interstitial and splash
        // requests.
        AMPSRequestParameters parameters = new AMPSRequestParameters.Builder()
                .setSpaceId(this.getVideoId())
                .setTimeOut(10000)
                .setAdCount(1)
                .build();
        this.videoAd = new AMPSRewardVideoAd(topActivity, parameters, new AMPSRewardVideoLoadEventListener() {
            @Override
            public void onAmpsAdCached() {
               //广告缓存成功回调
            }

            // When the ad is ready, onDidLoadData 0 is sent and then the ad is shown. Otherwise
            // the callback gets -1 with "didPrepared" and the ad is removed.
            @Override
            public void onAmpsAdLoad() {
                //广告数据加载成功回调
                if(XLXCalretraAdManager.this.videoAd != null && XLXCalretraAdManager.this.videoAd.isReady()) {
                    if(XLXCalretraAdManager.this.getVideoCb() != null) {
                        XLXCalretraAdManager.this
                                .getVideoCb()
                                .onMessageCallback("onDidLoadData", 0, null);
                    };
                    XLXCalretraAdManager.this.videoAd.show(topActivity);
                } else {
                    if(XLXCalretraAdManager.this.getVideoCb() != null) {
                        XLXCalretraAdManager.this
                                .getVideoCb()
                                .onMessageCallback("onDidLoadData", -1, "didPrepared");
                    };
                    XLXCalretraAdManager.this.resetVideo();
                }
            }

            @Override
            public void onAmpsAdShow() {
                if(XLXCalretraAdManager.this.getVideoCb() != null) {
                    XLXCalretraAdManager.this
                            .getVideoCb()
                            .onMessageCallback("onDidShow", 0, null);
                };
                XLXCalretraAdManager.this.showVideoAD();
            }

            // A click is reported as onDidClose with code 1, but the ad is not removed.
            @Override
            public void onAmpsAdVideoClick() {
                //视频广告点击回调
                if(XLXCalretraAdManager.this.getVideoCb() != null) {
                    XLXCalretraAdManager.this
                            .getVideoCb()
                            .onMessageCallback("onDidClose", 1, null);
                };
            }

            // Finishing playback reports onDidClose with code 2 and leaves the ad in place.
            @Override
            public void onAmpsAdVideoComplete() {
                //广告视频播放完成回调
                if(XLXCalretraAdManager.this.getVideoCb() != null) {
                    XLXCalretraAdManager.this
                            .getVideoCb()
                            .onMessageCallback("onDidClose", 2, null);
                };
            }

            // A playback error uses the detail "didFai", the same as a load failure, instead of
            // the "didPrepared" used for an ad that is not ready.
            @Override
            public void onAmpsAdVideoError() {
                //广告视频播放失败回调
                if(XLXCalretraAdManager.this.getVideoCb() != null) {
                    XLXCalretraAdManager.this
                            .getVideoCb()
                            .onMessageCallback("onDidLoadData", -1, "didFai");
                };
                XLXCalretraAdManager.this.resetVideo();
            }

            @Override
            public void onAmpsAdFailed(AMPSError errorInfo) {
                if(XLXCalretraAdManager.this.getVideoCb() != null) {
                    XLXCalretraAdManager.this
                            .getVideoCb()
                            .onMessageCallback("onDidLoadData", -1, "didFai");
                };
                XLXCalretraAdManager.this.resetVideo();
            }

            // onDidReward is sent only when paramBoolean is true, but rewardVideoAD is always
            // called. paramInt and map are not read.
            @Override
            public void onAmpsAdRewardArrived(boolean paramBoolean, int paramInt, Map map) {
                if(XLXCalretraAdManager.this.getVideoCb() != null) {
                    if(paramBoolean == true) {
                        XLXCalretraAdManager.this
                                .getVideoCb()
                                .onMessageCallback("onDidReward", 0, null);
                    }
                };
                XLXCalretraAdManager.this.rewardVideoAD();
            }
        });

        this.videoAd.loadAd();
        return true;
    }

    @Override
    public void setTestMode(boolean enable) {
        // Passes the setting to the SDK directly; personalizedRecommend reads it back from the
        // init config instead.
        AMPSSDK.setPersonalRecommend(enable);
    }

    @Override
    public boolean showSplashAD(Activity currentActivity, FrameLayout rootViewCtl) {
        // With no splash in progress, a new load starts. Otherwise the call can only show an ad
        // already parked in tempSplashAd.
        if(this.splashAd == null) {
            this.splashActivity = currentActivity;
            // The larger of the two screen heights is used. For example, if AMPS reports 2340 and
            // DisplayUtils reports 2400, the request asks for 2400.
            int realHeight = AMPSScreenUtil.getScreenHeight(currentActivity);
            int winHeight = DisplayUtils.getScreenSize(currentActivity).y;
            if(winHeight > realHeight) {
                realHeight = winHeight;
            };
            AMPSRequestParameters parameters = new AMPSRequestParameters.Builder()
                    .setSpaceId(this.getSplashId())
                    .setTimeOut(5000)
                    .setWidth(AMPSScreenUtil.getScreenWidth(currentActivity))
                    .setHeight(realHeight).build();

            this.splashAd = new AMPSSplashAd(currentActivity, parameters, new AMPSSplashLoadEventListener() {
                @Override
                public void onAmpsAdLoaded() {
                    //开始展示广告操作
                    if(XLXCalretraAdManager.this.splashAd != null && XLXCalretraAdManager.this.splashAd.isReady()) {
                        //展示广告图片逻辑。
                        if(rootViewCtl != null) {
                            //开屏广告位界面迁移到容器中去
                            XLXCalretraAdManager.this.splashAd.show(rootViewCtl);
                        } else {
                            //记录之前开屏广告
                            XLXCalretraAdManager.this.tempSplashAd = XLXCalretraAdManager.this.splashAd;
                            // With no container, the loaded ad waits in tempSplashAd, and
                            // weakupSplashMethod is expected to lead to a second showSplashAD call
                            // that shows it.
                            XLXCalretraAdManager.this.weakupSplashMethod(XLXCalretraAdManager.this.splashActivity);
                        }
                    } else {
                        // The splash is not ready; splashActivity is non-null here, so
                        // stopSplash destroys it.
                        XLXCalretraAdManager.this.stopSplash(splashActivity);
                    }
                }

                @Override
                public void onAmpsAdFailed(AMPSError errorInfo) {
                    XLXCalretraAdManager.this.stopSplash(splashActivity);
                }

                @Override
                public void onAmpsAdShow() {
                    //广告展示成功回调
                    XLXCalretraAdManager.this.stopSplash(null);
                    // The earlier stopSplash(null) clears the parked ad and the base state but
                    // returns before destroy, so the splash that is showing stays alive. The base
                    // class is then told it is showing.
                    XLXCalretraAdManager.super.showSplashAD(splashActivity, rootViewCtl);
                }

                @Override
                public void onAmpsAdClicked() {
                    //广告点击回调
                    XLXCalretraAdManager.this.notifyClick();
                    // The click flag is set after the base hook runs.
                    XLXCalretraAdManager.this.isClickedSplash = true;
                }

                // Closing destroys the splash through stopSplash with the stored activity.
                @Override
                public void onAmpsAdDismiss() {
                    //广告关闭回调
                    XLXCalretraAdManager.this.stopSplash(splashActivity);
                }
            });

            this.splashAd.loadAd();
            return true;
        };

        // A splash exists but nothing is parked, meaning it is still loading or already shown, so
        // there is nothing to show.
        if(this.tempSplashAd == null) {
            return false;
        };

        this.splashActivity = currentActivity;
        // Shows the parked ad in the given container and then clears it, so a second call returns
        // false.
        this.tempSplashAd.show(rootViewCtl);
        this.tempSplashAd = null;
        return true;
    }

    @Override
    public void stopSplash(Activity currentActivity) {
        // tempSplashAd is always cleared. A null activity keeps splashAd alive, which onAmpsAdShow
        // relies on, while a non-null activity destroys it and clears splashActivity.
        super.stopSplash(currentActivity);
        this.tempSplashAd = null;
        if(this.splashAd != null) {
            if(currentActivity == null) {
                return;
            }
            this.splashAd.destroy();
            this.splashAd = null;
            this.splashActivity = null;
        };
    }
}
