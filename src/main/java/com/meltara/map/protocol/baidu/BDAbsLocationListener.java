/*
 * Adapts Baidu's abstract location listener to the small nested XLXLocationListener interface,
 * forwarding each received location unchanged to the one listener given at construction.
 */
package com.meltara.map.protocol.baidu;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

public class BDAbsLocationListener extends BDAbstractLocationListener {

    public interface XLXLocationListener{
        void onReceiveLocation(BDLocation bdLocation);
    }

    private XLXLocationListener listener;
    public BDAbsLocationListener(XLXLocationListener listener){
        this.listener = listener;
    }

    @Override
    public void onReceiveLocation(final BDLocation bdLocation) {
        // A null listener turns every update into a no-op.
        if (listener == null){
            return;
        }
        listener.onReceiveLocation(bdLocation);
    }
}
