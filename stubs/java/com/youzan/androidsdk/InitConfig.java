/* Stand-in for the Youzan shop SDK's init settings (the SDK is not served by any registry). */
package com.youzan.androidsdk;

import com.youzan.androidsdkx5.YouZanSDKX5Adapter;

/**
 * Holds immutable settings copied from Builder at build(); YouzanSDK.init reads them and calls
 * initCallBack only when it is non-null.
 */
public class InitConfig {
    final String clientId;
    final String appkey;
    final YouZanSDKX5Adapter adapter;
    final InitCallBack initCallBack;

    private InitConfig(Builder builder) {
        clientId = builder.clientId;
        appkey = builder.appkey;
        adapter = builder.adapter;
        initCallBack = builder.initCallBack;
    }

    public static class Builder {
        private String clientId;
        private String appkey;
        private YouZanSDKX5Adapter adapter;
        private InitCallBack initCallBack;

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder appkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Builder adapter(YouZanSDKX5Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder initCallBack(InitCallBack initCallBack) {
            this.initCallBack = initCallBack;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
