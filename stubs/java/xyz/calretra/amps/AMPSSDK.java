/* Stand-in for the Calretra ad SDK (not served): no ads are rebuilt here, every load answers "no ad" through the SDK's own failure callback. */
package xyz.calretra.amps;

import android.content.Context;

import xyz.calretra.amps.init.AMPSInitConfig;
import xyz.calretra.amps.init.inter.IAMPSInitCallback;

public class AMPSSDK {
    private static AMPSInitConfig initConfig;

    public static void init(Context context, AMPSInitConfig config, IAMPSInitCallback callback) {
        initConfig = config;
        if (callback != null) callback.successCallback();
    }

    public static AMPSInitConfig getInitConfig() { return initConfig; }

    public static void setPersonalRecommend(boolean enable) {
        if (initConfig != null) initConfig.personalRecommend = enable;
    }
}
