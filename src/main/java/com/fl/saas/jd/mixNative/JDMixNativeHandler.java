/*
 * Loads JD ads for the mixed-native pipeline in one of two styles, chosen through the
 * MixNativeLoad annotation: an express feed (JADFeed) or a self-rendered native ad (JADNative).
 * init() must run first so the JD SDK manager is set up. Each loader stores its SDK object in
 * mJAD, which is the shared state that getC2SBiddingECPM() and destroy() later inspect by type.
 * Native results are split into one JDNative wrapper per material and handed to handleListAd.
 * JDNativeType feeds both the slot's ad type and every wrapper, so setJDNativeType only affects
 * loads started after it is called.
 */
package com.fl.saas.jd.mixNative;

import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.base.adapter.MixNativeAPI;
import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.annotation.MixNativeLoad;
import com.fl.saas.base.bidding.C2SBiddingECPM;
import com.fl.saas.base.innterNative.NativeStyle;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.jd.config.JDAdManagerHolder;
import com.fl.spi.SPI;
import com.jd.ad.sdk.bl.adload.IJADBase;
import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.IJADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.feed.JADFeed;
import com.jd.ad.sdk.nativead.JADNative;
import com.jd.ad.sdk.nativead.JADNativeLoadListener;

import java.util.List;
import java.util.Locale;

@Advertiser(keyClass = {JADFeed.class,JADNative.class}, value = 4)
@SPI(MixNativeAPI.class)
public class JDMixNativeHandler extends MixNativeHandler implements C2SBiddingECPM {

    private final static String TAG = CommConstant.getClassTag("JD", JDMixNativeHandler.class);

    // Holds whichever SDK object was loaded last, either a JADFeed or a JADNative. The callers
    // check its type because the two classes expose their price data through different methods,
    // getExtra() and getJADExtra().
    private IJADBase mJAD;

    // 类型
    private int JDNativeType = 2;

    @Override
    public void init() {
        JDAdManagerHolder.init(getContext(),getAppId());
    }

    // The express size comes straight from the ad params, and the close button is kept visible.
    @MixNativeLoad(style = NativeStyle.EXPRESS)
    private void loadExpress(){
        JADSlot mJADSlot = new JADSlot.Builder()
                .setSlotID(getPosId())
                .setSize(getAdParams().getExpressWidth(), getAdParams().getExpressHeight())
                .setCloseButtonHidden(false)
                .build();

        JADFeed mJADFeed = new JADFeed(getContext(),mJADSlot);

        // Assigned before loadAd so that bidding and destroy() can see the feed object even while
        // the load is still running.
        mJAD = mJADFeed;

        // JDExpress receives this handler and carries the express callbacks.
        mJADFeed.loadAd(new JDExpress(getContext(),this));
    }

    @MixNativeLoad(style = NativeStyle.NATIVE)
    private void loadNative(){

        // The accepted image width and height are run through DeviceUtil.dip2px before they go
        // into setImageSize.
        float mWidthDP = DeviceUtil.dip2px(getAdParams().getImageAcceptedWidth());
        float mHeightDP = DeviceUtil.dip2px(getAdParams().getImageAcceptedHeight());

        JADSlot mJADSlot = new JADSlot.Builder()
                .setSlotID(getPosId())
                .setImageSize(mWidthDP,mHeightDP)
                .setAdType(JDNativeType)
                .setSkipTime(7)
                .build();

        // Unlike JADFeed, this constructor takes no context, only the slot.
        JADNative mJADNative = new JADNative(mJADSlot);

        mJAD = mJADNative;

        mJADNative.loadAd(new JADNativeLoadListener() {
            @Override
            public void onLoadFailure(int code, String msg) {
                String newMsg = String.format(Locale.getDefault(),"onLoadFailure, errorCode:%d,msg:%s",code,msg);
                LogcatUtil.d(TAG,newMsg);
                // Failures go to onAdFailed with the SDK's code and message.
                onAdFailed(YdError.create(code,msg));
            }

            @Override
            public void onLoadSuccess() {
                if(mJADNative != null){
                    List<JADMaterialData> mList = mJADNative.getDataList();

                    // Each material in the list becomes its own JDNative, and all of them share
                    // the same JADNative loader.
                    handleListAd(mList, JADMaterialData -> createNativeAd(mJADNative,JADMaterialData));
                }
            }

            // The shake view is shown only when an ad source exists and it asks for shake tips;
            // with no ad source the flag is false.
            private NativeAd createNativeAd(JADNative JADNative,JADMaterialData JADMaterialData){
                return new JDNative(getContext(),JDNativeType,JADNative,JADMaterialData)
                        .setShowShakeView(getAdSource() != null && getAdSource().needShowShakeTips());
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // A cached handler keeps mJAD alive. Only a handler that is not cached destroys the SDK
        // object and clears the reference.
        if(!isCache()){
            if(mJAD != null){
                if(mJAD instanceof JADNative ){
                    ((JADNative) mJAD).destroy();
                }else if(mJAD instanceof JADFeed){
                    ((JADFeed) mJAD).destroy();
                }
                mJAD = null;
            }
        }
    }

    @Override
    public int getC2SBiddingECPM() {
        // Returns 0 unless the ad is a client-side bid ad. After that it reads the price from
        // whichever SDK object mJAD holds. If nothing has loaded yet, or the extra is null, it
        // returns 0. A loaded feed whose extra price is 150 returns 150.
        if(!isC2CBidAd()){
            return 0;
        }

        IJADExtra IJADExtra = null;

        if(mJAD instanceof JADNative ){
            IJADExtra = ((JADNative) mJAD).getJADExtra();
        }else if(mJAD instanceof JADFeed){
            IJADExtra = ((JADFeed) mJAD).getExtra();
        }

        return (IJADExtra != null) ? IJADExtra.getPrice() : 0;
    }

    // Only affects loadNative() calls made after it, since the value is read when the slot and the
    // wrappers are built.
    public void setJDNativeType(int JDNativeType) {
        this.JDNativeType = JDNativeType;
    }
}
