/*
 * Exposes interstitial ads as a thin layer over BaseAd. The constructor hands the context and
 * config to the base class, loadAd and showAd forward to its load and show, and the ad type is
 * fixed to INTERSTITIAL.
 */
package biz.dalrilor.adn.ad.publish.ad.intersitital;

import android.content.Context;

import biz.dalrilor.adn.ad.publish.ad.IAdListener;
import biz.dalrilor.adn.obf.AdType;
import biz.dalrilor.adn.obf.BaseAd;

/**
 * 插屏广告类
 */

public final class InterstitialAd extends BaseAd<IInterstitialAdConfig, IAdListener> {

    public final static String AD_TYPE = AdType.INTERSTITIAL.getTypeName();

    public InterstitialAd(Context context, IInterstitialAdConfig itstConfig){
        super(context, itstConfig);
    }

    @Override
    public String getRequestSessionID() {
        return super.getRequestSessionID();
    }

    @Override
    public AdType getAdType() {
        return AdType.INTERSTITIAL;
    }

    public void loadAd(IAdListener listener) {
        super.load(listener);
    }

    public void showAd(Context context){
        super.show(context);
    }

}
