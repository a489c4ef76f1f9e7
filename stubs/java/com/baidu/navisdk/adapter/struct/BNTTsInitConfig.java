package com.baidu.navisdk.adapter.struct;

import android.content.Context;

import com.baidu.navisdk.tts.ITTSInitListener;

/** Stand-in for the Baidu navigation SDK's BNTTsInitConfig: the voice engine's credentials. */
public class BNTTsInitConfig {
    public Context context;
    public String appId, appKey, secretKey, authSn;
    public ITTSInitListener listener;

    public static class Builder {
        private final BNTTsInitConfig config = new BNTTsInitConfig();

        public Builder context(Context context) {
            config.context = context;
            return this;
        }

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder secretKey(String secretKey) {
            config.secretKey = secretKey;
            return this;
        }

        public Builder authSn(String authSn) {
            config.authSn = authSn;
            return this;
        }

        public Builder listener(ITTSInitListener listener) {
            config.listener = listener;
            return this;
        }

        public BNTTsInitConfig build() {
            return config;
        }
    }
}
