/*
 * Configures banner ads. A builder collects the shared AdConfig settings plus a refresh interval,
 * and createConfig turns it into a config that exposes that interval through the IntervalProvider
 * contract. The overridden setters only narrow the return type, so chained calls stay on this
 * builder and can still reach setIntervalSec.
 */
package biz.dalrilor.adn.ad.publish.ad.banner;

import biz.dalrilor.adn.ad.publish.ad.video.VideoPlayCondition;
import biz.dalrilor.adn.obf.AdConfig;
import biz.dalrilor.adn.obf.AdType;
import biz.dalrilor.adn.obf.IntervalProvider;

/**
 * Banner广告配置类，需要通过构建者模式创建
 */

public final class IBannerAdConfig extends AdConfig implements IntervalProvider {

    /**
     * Interval in milliseconds. It stays 0 if setIntervalSec is never called.
     */
    public final long intervalMillion;

    private IBannerAdConfig(IBannerAdConfig.Builder builder) {
        super(builder);
        intervalMillion = builder.intervalMillion;
    }

    @Override
    public long getIntervalMillion() {
        return intervalMillion;
    }

    public static class Builder extends AdConfig.AdConfigBuilder<IBannerAdConfig>{

        public long intervalMillion;

        @Override
        public AdType adType() {
            return AdType.BANNER;
        }

        @Override
        public IBannerAdConfig createConfig(AdConfig.AdConfigBuilder<IBannerAdConfig> builder) {
            return new IBannerAdConfig(this);
        }

        @Override
        public IBannerAdConfig.Builder mediaPlaySilent(boolean playSilent) {
            return (IBannerAdConfig.Builder) super.mediaPlaySilent(playSilent);
        }

        @Override
        public IBannerAdConfig.Builder mediaPlayLoop(boolean playLoop) {
            return (IBannerAdConfig.Builder) super.mediaPlayLoop(playLoop);
        }

        @Override
        public IBannerAdConfig.Builder mediaWithCtrlUi(boolean withCtrlUi) {
            return (IBannerAdConfig.Builder) super.mediaWithCtrlUi(withCtrlUi);
        }

        @Override
        public IBannerAdConfig.Builder mediaAutoPlayCondition(VideoPlayCondition condition) {
            return (IBannerAdConfig.Builder) super.mediaAutoPlayCondition(condition);
        }

        @Override
        public IBannerAdConfig.Builder setExpressSizePixel(float width, float height){
            return (IBannerAdConfig.Builder) super.setExpressSizePixel(width, height);
        }
        @Override
        public IBannerAdConfig.Builder setTimeoutMillion(long timeoutMillion) {
            return (IBannerAdConfig.Builder) super.setTimeoutMillion(timeoutMillion);
        }

        public IBannerAdConfig.Builder setIntervalSec(int intervalSec) {
            // Multiplying by 1000L makes the product a long, so it cannot overflow int. For
            // example, 30 seconds gives 30000 ms. A negative input stays negative.
            this.intervalMillion = intervalSec*1000L;
            return (IBannerAdConfig.Builder) this;
        }

    }
}
