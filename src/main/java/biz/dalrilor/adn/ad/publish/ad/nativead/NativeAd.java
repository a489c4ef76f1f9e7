/*
 * Exposes native feed ads on top of BaseNativeAd. It passes the context and config to the base
 * class, fixes the type to NATIVE, and loadAd forwards an INativeAdListener to the base load.
 * Unlike the interstitial ad, it declares no show method.
 */
package biz.dalrilor.adn.ad.publish.ad.nativead;

import android.content.Context;

import biz.dalrilor.adn.obf.AdType;
import biz.dalrilor.adn.obf.BaseNativeAd;

/**
 * 信息流广告类
 */

public final class NativeAd extends BaseNativeAd<INativeAdConfig, INativeAdListener> {

    public final static String AD_TYPE = AdType.NATIVE.getTypeName();

    public NativeAd(Context context, INativeAdConfig nativeConfig){
        super(context, nativeConfig);
    }

    @Override
    public String getRequestSessionID() {
        return super.getRequestSessionID();
    }

    @Override
    public AdType getAdType() {
        return AdType.NATIVE;
    }

    public void loadAd(INativeAdListener listener) {
        super.load(listener);
    }
}
