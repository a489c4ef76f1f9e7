/* Stand-in for the navigation SDK host (not in the tree, not served): the cloud configuration, with the multi-route durations in seconds. */
package com.baidu.navisdk.module.cloudconfig;

public class CloudConfigManager {
    private static final CloudConfigManager INSTANCE = new CloudConfigManager();
    public final MultiRouteConfig multiRouteConfig = new MultiRouteConfig();

    public static CloudConfigManager getInstance() { return INSTANCE; }

    public static class MultiRouteConfig {
        public int normalContentDuration = 5;
        public int preferContentDuration = 10;
    }
}
