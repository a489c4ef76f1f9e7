/*
 * Loads the ad SDK's native ads for the mixed-native framework and turns each loaded object into a
 * QMNative wrapper through handleAd. It also provides parseAdMaterialData, a static helper that
 * the interstitial, splash and native classes use to export an ad's raw data as a JSON string. A
 * missing request object and an SDK load failure are both reported through onAdFailed.
 */
package com.fl.saas.qtt.mixNative;

import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.base.adapter.MixNativeAPI;
import com.fl.saas.base.adapter.MixNativeHandler;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.annotation.MixNativeLoad;
import com.fl.saas.base.interfaces.AdMaterial;
import com.fl.saas.common.util.CommConstant;
import com.fl.saas.common.util.ReflectUtils;
import com.fl.saas.common.util.feature.Optional;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.qtt.QttAdManagerHolder;
import com.fl.spi.SPI;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;

import org.json.JSONObject;

@Advertiser(value = 10,keyClass = {AdRequestParam.class,AiClkAdManager.class})
@SPI(MixNativeAPI.class)
public class QMMixNativeHandler extends MixNativeHandler {

    // Passed as the version field of every exported material record.
    private final static String QMVer = "3.459.10.425";

    private void reportRequestNull(){
        this.onAdFailed(YdError.create("IMultiAdRequest is null"));
    }

    @Override
    public void init() {
        QttAdManagerHolder.init(getContext());
    }

    // Reads a field named adConvertor, then a field whose type is named AdsObject, then calls that
    // object's marshal method. If any step yields null, the chain stops and the JSON stays empty.
    // A record is returned even for a null ad, e.g. null input gives advertiser id 10 with an
    // empty string.
    public static AdMaterial.AdMaterialData parseAdMaterialData(Object ad){
        String json = "";
        if (ad != null) {
            json= Optional.ofNullable(ad)
                    .map(adObj->{
                        return ReflectUtils.getFieldValue(adObj, "adConvertor");
                    })
                    .map(convertor->{
                        return ReflectUtils.getFieldValueByTypeName(convertor, "AdsObject");
                    })
                    .map(adsObject->{
                        return (JSONObject)ReflectUtils.callMethodByName(adsObject, "marshal");
                    })
                    .map(JSONObject::toString)
                    .orElse("");
        }

        return AdMaterial.AdMaterialData.create(
                10,
                QMVer,
                json
        );
    }

    // Does not set up the manager holder itself; that happens in init.
    @MixNativeLoad
    protected void handle(){
        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(getPosId())
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {
                        // Each loaded object goes to the base class with a factory that wraps it
                        // in QMNative, carrying this handler's style and ad source.
                        handleAd(iMultiAdObject, iObject->{
                            return createNativeAd(iObject);
                        });
                    }

                    @Override
                    public void onAdFailed(String s) {
                        LogcatUtil.e(TAG, "onAdFailed,msg:" + s);
                        QMMixNativeHandler.this.onAdFailed(YdError.create(s));
                    }
                }).build();

        Optional.ofNullable(AiClkAdManager.getInstance().createAdRequest())
                .ifPresentOrElse(it->{
                    it.invokeADV(adRequestParam);
                }, ()->{
                    reportRequestNull();
                });
    }

    // Declared after handle uses it, which works because handle only runs on an instance, after
    // static initialisation.
    private final static String TAG = CommConstant.getClassTag("QM",QMMixNativeHandler.class);

    private NativeAd createNativeAd(IMultiAdObject adObject){
        return new QMNative(getContext(), getAdStyle(), adObject)
                .setAdSource(getAdSource());
    }
}
