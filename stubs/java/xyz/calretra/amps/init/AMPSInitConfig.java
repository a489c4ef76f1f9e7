/* Stand-in for the Calretra ad SDK (not served): no ads are rebuilt here, every load answers "no ad" through the SDK's own failure callback. */
package xyz.calretra.amps.init;

import xyz.calretra.amps.config.AMPSPrivacyConfig;

public class AMPSInitConfig {
    public String appId;
    public String appName;
    public AMPSPrivacyConfig privacyConfig;
    public boolean personalRecommend = true;

    public boolean isPersonalRecommend() { return personalRecommend; }

    public static class Builder {
        private final AMPSInitConfig config = new AMPSInitConfig();
        public Builder setAppId(String appId) { config.appId = appId; return this; }
        public Builder setAppName(String appName) { config.appName = appName; return this; }
        public Builder setAMPSPrivacyConfig(AMPSPrivacyConfig privacyConfig) { config.privacyConfig = privacyConfig; return this; }
        public AMPSInitConfig build() { return config; }
    }
}
