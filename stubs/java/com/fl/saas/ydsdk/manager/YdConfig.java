/* Stand-in for the ad aggregator's public splash/interstitial API (its core is not in the tree): no ads are rebuilt here, every request answers "no ad" through the SDK's own failure callback. */
package com.fl.saas.ydsdk.manager;

import android.content.Context;

public class YdConfig {
    private static final YdConfig instance = new YdConfig();
    private String appId;

    public static YdConfig getInstance() { return instance; }

    public void init(Context context, String appId) { this.appId = appId; }
}
