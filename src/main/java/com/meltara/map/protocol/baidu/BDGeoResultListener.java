/*
 * Reports one reverse-geocoding result from Baidu search to a React Native callback; forward
 * geocoding results are ignored.
 */
package com.meltara.map.protocol.baidu;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.facebook.react.bridge.Callback;

public class BDGeoResultListener implements OnGetGeoCoderResultListener {

    private Callback callback;

    public BDGeoResultListener(Callback callback){
        this.callback = callback;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {
        // The callback is nulled once a result is delivered, so any later result returns here; a
        // React Native callback may be invoked only once.
        if (callback == null){
            return;
        }

        // Success passes true, the full address, the semantic description and the province; a null
        // result or any error code passes only false.
        if (res != null && res.error == SearchResult.ERRORNO.NO_ERROR) {
            // 详细地址信息
            String locationAddress = res.getAddress();
            // 语义化地址表达
            String semanticAddress = res.getSematicDescription();
            callback.invoke(true,locationAddress,semanticAddress,res.getAddressDetail().province);
            callback = null;
        } else {
            callback.invoke(false);
            callback = null;
        }
    }
}
