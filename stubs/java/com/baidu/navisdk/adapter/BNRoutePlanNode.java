package com.baidu.navisdk.adapter;

/** Stand-in for the Baidu navigation SDK's BNRoutePlanNode: one stop of a route. */
public class BNRoutePlanNode {
    public double latitude, longitude;
    public String name;
    public boolean isMyLocation;

    public static class Builder {
        private final BNRoutePlanNode node = new BNRoutePlanNode();

        public Builder latitude(double latitude) {
            node.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            node.longitude = longitude;
            return this;
        }

        public Builder name(String name) {
            node.name = name;
            return this;
        }

        public Builder isMyLocation(boolean isMyLocation) {
            node.isMyLocation = isMyLocation;
            return this;
        }

        public BNRoutePlanNode build() {
            return node;
        }
    }
}
