/*
 * Reports network status by asking ReachabilityManager. checkURL and getNetType answer through the
 * engine bridge, while isNetConnected answers synchronously.
 */
package com.brirodor.Engine.API;

import androidx.annotation.Nullable;

import com.rallalia.ZJBaseUtils.Net.ReachabilityManager;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.brirodor.Engine.XLXEMethod;
import com.brirodor.Engine.XLXEngineBridge;

public class XLXNet extends XLXEBaseModule {

    @XLXEMethod
    public void checkURL(final XLXEngineBridge bridge){
        // The URL is taken from bridge.extraInfo, not from params, and the reachability result is
        // sent back as it is.
        String urlString = bridge.extraInfo;
        bridge.sendSuccess(ReachabilityManager.checkUrlReachable(urlString));
    }

    @XLXEMethod
    public void getNetType(final XLXEngineBridge bridge) {
        // Maps the integer type to a label: 2 gives "wifi", 1 gives "4G" for any mobile
        // connection, and 0 gives "nonet". -1 and every other value fall through to "unknown".
        switch (ReachabilityManager.getCurrentNetworkType(bridge.reactContext)) {
            case 2://wifi
                bridge.sendSuccess("wifi");
                break;
            case 1://移动网络
                bridge.sendSuccess("4G");
                break;
            case 0://没有网络
                bridge.sendSuccess("nonet");
                break;
            case -1://未知
            default:
                bridge.sendSuccess("unknown");
                break;
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isNetConnected(){
        return ReachabilityManager.getInstance().isAvailable();
    }

    @Override
    @ReactMethod(isBlockingSynchronousMethod = true)
    @Nullable
    public WritableMap constants() {
        return super.constants();
    }

}
