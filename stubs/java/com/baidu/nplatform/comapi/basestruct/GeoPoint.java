/* Stand-in for the navigation SDK host (not in the tree, not served): a map coordinate in degrees times 100000 (the engine's E6 fields). */
package com.baidu.nplatform.comapi.basestruct;

public class GeoPoint {
    public int longitudeE6, latitudeE6;

    public GeoPoint() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public GeoPoint(int longitudeE6, int latitudeE6) {
        this.longitudeE6 = longitudeE6;
        this.latitudeE6 = latitudeE6;
    }

    public boolean isValid() {
        return longitudeE6 != Integer.MIN_VALUE && latitudeE6 != Integer.MIN_VALUE
                && !(longitudeE6 == 0 && latitudeE6 == 0);
    }

    /** Within about 50 m (5 units of 1e-5 degree on each axis). */
    public boolean approximate(GeoPoint other) {
        return other != null && Math.abs((long) longitudeE6 - other.longitudeE6) <= 50
                && Math.abs((long) latitudeE6 - other.latitudeE6) <= 50;
    }

    @Override
    public String toString() {
        return "GeoPoint(" + longitudeE6 + ", " + latitudeE6 + ")";
    }
}
