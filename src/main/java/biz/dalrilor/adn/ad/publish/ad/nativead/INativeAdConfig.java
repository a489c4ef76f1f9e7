/*
 * Configures native feed ads, carrying only the shared AdConfig settings. Its builder reports
 * AdType.NATIVE. Besides the media, size and timeout setters, it also re-declares setAdCount, so
 * callers can request several ads per request and keep chaining on this builder type. Each
 * override casts the base setter's result back to this builder.
 */
package biz.dalrilor.adn.ad.publish.ad.nativead;

import biz.dalrilor.adn.ad.publish.ad.video.VideoPlayCondition;
import biz.dalrilor.adn.obf.AdConfig;
import biz.dalrilor.adn.obf.AdType;

/**
 * 信息流广告配置类，需要通过构建者模式创建
 */

public final class INativeAdConfig extends AdConfig {

    private INativeAdConfig(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdConfig.AdConfigBuilder<INativeAdConfig>{

        @Override
        public AdType adType() {
            return AdType.NATIVE;
        }

        @Override
        public INativeAdConfig createConfig(AdConfig.AdConfigBuilder<INativeAdConfig> builder) {
            // Builds from this builder itself; the argument is not read.
            return new INativeAdConfig(this);
        }

        @Override
        public Builder setAdCount(int adCount) {
            return (Builder) super.setAdCount(adCount);
        }

        @Override
        public Builder mediaPlaySilent(boolean playSilent) {
            return (Builder) super.mediaPlaySilent(playSilent);
        }

        @Override
        public Builder mediaPlayLoop(boolean playLoop) {
            return (Builder) super.mediaPlayLoop(playLoop);
        }

        @Override
        public Builder mediaWithCtrlUi(boolean withCtrlUi) {
            return (Builder) super.mediaWithCtrlUi(withCtrlUi);
        }

        @Override
        public Builder mediaAutoPlayCondition(VideoPlayCondition condition) {
            return (Builder) super.mediaAutoPlayCondition(condition);
        }

        @Override
        public Builder setExpressSizePixel(float width, float height){
            return (Builder) super.setExpressSizePixel(width, height);
        }

        @Override
        public Builder setTimeoutMillion(long timeoutMillion) {
            return (Builder) super.setTimeoutMillion(timeoutMillion);
        }
    }
}
