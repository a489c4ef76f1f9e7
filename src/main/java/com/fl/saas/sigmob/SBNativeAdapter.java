/*
 * Loads Sigmob native ads and converts each one into the objects that the base native adapter
 * reports. handle initialises the shared holder, resets adDataList and starts a load. The load
 * listener copies the returned items into adDataList, converts each with SigMobPojoTransfer
 * together with an index and a price, and reports the whole converted list at once. reportClick
 * and reportExposure forward per-item events by index, and destroy releases every stored item
 * unless the adapter is cached.
 */
package com.fl.saas.sigmob;

import android.app.Activity;

import com.fl.saas.base.adapter.AdViewNativeAdapter;
import com.fl.saas.base.annotation.Advertiser;
import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.sigmob.config.SBAdManagerHolder;
import com.fl.spi.SPI;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.WindNativeAdData;
import com.sigmob.windad.natives.WindNativeAdRequest;
import com.sigmob.windad.natives.WindNativeUnifiedAd;

import java.util.ArrayList;
import java.util.List;

@Advertiser(keyClass = {WindNativeUnifiedAd.class}, value = 7)
@SPI(AdapterAPI.class)
public class SBNativeAdapter extends AdViewNativeAdapter {

    private WindNativeUnifiedAd mAdManager;
    private List<WindNativeAdData> adDataList;

    @Override
    public void destroy() {
        super.destroy();
        // Cached adapters keep their items alive for later display; the list itself is not cleared
        // here.
        if (adDataList != null && !isCache()) {
            for (WindNativeAdData ad : adDataList) {
                ad.destroy();
            }
        }
    }

    @Override
    public void handle(Activity activity) {
        LogcatUtil.d("YdSDK-SB-Native", "handle");
        adDataList = new ArrayList<>();
        SBAdManagerHolder.init(getContext(), getAdSource().app_id, getAdSource().app_key);
        final WindNativeAdRequest adRequest = new WindNativeAdRequest(getAdSource().tagid, "", null);
        mAdManager = new WindNativeUnifiedAd(adRequest);
        mAdManager.setNativeAdLoadListener(new WindNativeUnifiedAd.WindNativeAdLoadListener() {
            @Override
            public void onAdError(WindAdError error, String placementId) {
                LogcatUtil.d("YdSDK-SB-Native", "onNoAD:" + placementId);
                disposeError(new YdError(error.getErrorCode(), error.getMessage()));
            }

            @Override
            public void onAdLoad(List<WindNativeAdData> list, String s) {
                LogcatUtil.d("YdSDK-SB-Native", "onADLoaded");
                // A null or empty list, or a manager that is already gone, is treated as a failed
                // load.
                if (mAdManager != null && list != null && list.size() > 0) {
                    if (adDataList != null) {
                        adDataList.clear();
                        adDataList.addAll(list);
                    }
                    List ydAdLst = new ArrayList<>();
                    // Uses the source's price when it is positive and its floor otherwise: price 0
                    // with bidfloor 150 gives 150, and price 200 gives 200.
                    int sbFinalPrice = getAdSource().price > 0 ? getAdSource().price : getAdSource().bidfloor;
                    for (WindNativeAdData nativeUnifiedADData : adDataList) {
                        // indexOf gives each item its position in the list, so three loaded items
                        // get indexes 0, 1 and 2.
                        int index = adDataList.indexOf(nativeUnifiedADData);
                        final SigMobPojoTransfer transfer = new SigMobPojoTransfer();
                        ydAdLst.add(transfer.sbToYd(getContext(), index, nativeUnifiedADData, isShowLogo(), SBNativeAdapter.this, sbFinalPrice));
                    }
                    onLoadedEvent(ydAdLst);
                } else {
                    disposeError(new YdError("sigmob native load erro"));
                }
            }
        });
        // Bidding sources load by token; otherwise getAdCount sets how many items to request.
        if (getAdSource().isSDKBidAd) {
            mAdManager.loadAd(getAdSource().token);
        } else {
            mAdManager.loadAd(getAdCount());
        }
    }

    void reportClick(int index) {
        onClickedEvent(index);
    }

    void reportExposure(int index) {
        onShowEvent(index);
    }
}
