/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's current-location helper. */
package com.baidu.navisdk.util.logic;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class LocationHelper {
    public static GeoPoint currentGeoPoint;

    public static GeoPoint getCurrentGeoPoint() { return currentGeoPoint; }
}
