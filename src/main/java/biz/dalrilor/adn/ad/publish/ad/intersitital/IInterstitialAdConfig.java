/*
 * Configures interstitial ads using only the settings AdConfig already provides, with no fields of
 * its own. The builder reports AdType.INTERSTITIAL and re-declares the media and timeout setters
 * so each returns this builder type for chaining. Base setters it does not override, such as
 * setExpressSizePixel, return the base builder type instead.
 */
package biz.dalrilor.adn.ad.publish.ad.intersitital;

import biz.dalrilor.adn.ad.publish.ad.video.VideoPlayCondition;
import biz.dalrilor.adn.obf.AdConfig;
import biz.dalrilor.adn.obf.AdType;

/**
 * 插屏广告配置类，需要通过构建者模式创建
 */

public final class IInterstitialAdConfig extends AdConfig {

    private IInterstitialAdConfig(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdConfigBuilder<IInterstitialAdConfig> {

        @Override
        public AdType adType() {
            return AdType.INTERSTITIAL;
        }

        @Override
        public IInterstitialAdConfig createConfig(AdConfigBuilder<IInterstitialAdConfig> builder) {
            // Builds from this builder itself, not from the argument passed in.
            return new IInterstitialAdConfig(this);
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
        public Builder setTimeoutMillion(long timeoutMillion) {
            return (Builder) super.setTimeoutMillion(timeoutMillion);
        }

    }
}
