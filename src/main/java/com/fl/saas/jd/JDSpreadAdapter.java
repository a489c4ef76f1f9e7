/*
 * Loads and shows a JD splash ad. handle() initialises the JD SDK, builds a slot from the position
 * ID and size, and stores the created JADSplash in mJADSplash before starting the load. The load
 * listener sends load or render failures to disposeError, reports a loaded splash only once
 * rendering hands back a view, and maps exposure, click and close to the base class events. On
 * load success it registers a price reader for client-side bidding, and that reader also uses
 * mJADSplash. destroy() releases the SDK object and clears the field, after which the price reads
 * as 0.
 */
package com.fl.saas.jd;

import android.app.Activity;
import android.view.View;

import com.fl.saas.base.adapter.AdViewSpreadAdapter;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.common.util.feature.Optional;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.jd.config.JDAdManagerHolder;
import com.fl.spi.SPI;
import com.jd.ad.sdk.dl.model.IJADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.splash.JADSplash;
import com.jd.ad.sdk.splash.JADSplashListener;

import java.util.Locale;

@Advertiser(keyClass = JADSplash.class, value = 4)
@SPI(AdapterAPI.class)
public class JDSpreadAdapter extends AdViewSpreadAdapter {

    private final static String TAG = CommConstant.getClassTag("JD", JDSpreadAdapter.class);

    /**
     * Set in handle(), read by getAdPrice() inside the load listener, and released and set to null
     * by destroy().
     */
    private JADSplash mJADSplash;

    @Override
    protected void handle(Activity activity){
        // Runs on every handle() call, before any JD slot or splash object is created.
        JDAdManagerHolder.init(getContext(),getAppId());

        JADSlot slot = new JADSlot.Builder()
                .setSlotID(getPosId())
                .setSize(getWidthDP(), getHeightDP())
                .setTolerateTime(3.5f)  //设置最大超时时间（单位为 s）
                .setSkipTime(5) //设置支持跳过的时间（单位为 s）
                .setSkipButtonHidden(false) // 设置是否隐藏跳过按钮
                .build();

        // Stored in the field before loadAd so that the listener's getAdPrice() can reach this
        // instance through mJADSplash.
        mJADSplash = new JADSplash(getContext(), slot);

        mJADSplash.loadAd(new JADSplashListener() {
            @Override
            public void onLoadFailure(int i, String s) {
                String errMsg = String.format(Locale.getDefault(),"onLoadFailure, code:%d,msg:%s",i,s);
                LogcatUtil.d(TAG,errMsg);
                disposeError(YdError.create(i,s));
            }

            @Override
            public void onLoadSuccess() {
                LogcatUtil.d(TAG,"onLoadSuccess");

                // Passes a method reference rather than a number, so the price is read whenever
                // the bound supplier is called, not at this moment.
                bindC2SBidECPM(this::getAdPrice);
            }

            @Override
            public void onRenderFailure(int i, String s) {
                String errMsg = String.format(Locale.getDefault(),"onRenderFailure, code:%d,msg:%s",i,s);
                LogcatUtil.d(TAG,errMsg);
                disposeError(YdError.create(i,s));
            }

            @Override
            public void onRenderSuccess(View view) {
                LogcatUtil.d(TAG,"onRenderSuccess");
                // Only render success reports the ad as loaded, and it hands over the rendered
                // view; load success alone never calls onSpreadLoadedEvent.
                onSpreadLoadedEvent(view);
            }

            @Override
            public void onExposure() {
                LogcatUtil.d(TAG,"onExposure");
                onShowEvent();
            }

            @Override
            public void onClick() {
                LogcatUtil.d(TAG,"onClick");
                onClickedEvent();
            }

            @Override
            public void onClose() {
                LogcatUtil.d(TAG,"onClose");
                onClosedEvent();
            }

            // Yields 0 when the splash is null (for example after destroy()) or when it has no
            // extra data. Otherwise it yields the extra's price, so a price of 120 is returned as
            // 120.
            private Integer getAdPrice(){
                return Optional.ofNullable(mJADSplash)
                        .map(JADSplash::getJADExtra)
                        .map(IJADExtra::getPrice)
                        .orElse(0);
            }
        });
    }

    @Override
    public void destroy() {
        // The base cleanup runs first, then the SDK splash is destroyed and the field cleared, so
        // a second destroy() call skips the SDK call.
        super.destroy();
        if(mJADSplash != null){
            mJADSplash.destroy();
            mJADSplash = null;
        }
    }
}
