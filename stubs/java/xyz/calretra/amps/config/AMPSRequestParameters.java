/* Stand-in for the Calretra ad SDK (not served): no ads are rebuilt here, every load answers "no ad" through the SDK's own failure callback. */
package xyz.calretra.amps.config;

public class AMPSRequestParameters {
    public String spaceId;
    public int timeOut;
    public int width;
    public int height;
    public int adCount = 1;

    public static class Builder {
        private final AMPSRequestParameters parameters = new AMPSRequestParameters();
        public Builder setSpaceId(String spaceId) { parameters.spaceId = spaceId; return this; }
        public Builder setTimeOut(int timeOut) { parameters.timeOut = timeOut; return this; }
        public Builder setWidth(int width) { parameters.width = width; return this; }
        public Builder setHeight(int height) { parameters.height = height; return this; }
        public Builder setAdCount(int adCount) { parameters.adCount = adCount; return this; }
        public AMPSRequestParameters build() { return parameters; }
    }
}
