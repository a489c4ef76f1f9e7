/* Stand-in for the navigation SDK host (not in the tree, not served): a start, via or end node of a route plan. */
package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * Holds a route node's fields in public form; the coordinate getters give Integer.MIN_VALUE when
 * no point is set.
 */
public class RoutePlanNode {
    public String mName;
    public String uid, floorId, cityName, description;
    public GeoPoint geoPoint;
    public int from, nodeType, districtID, parkType, iconType;
    public boolean isUserPokingPoint;

    public RoutePlanNode() {
    }

    public RoutePlanNode(GeoPoint geoPoint, int from, String name, String description) {
        this.geoPoint = geoPoint;
        this.from = from;
        this.mName = name;
        this.description = description;
    }

    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public void setNodeType(int nodeType) { this.nodeType = nodeType; }
    public int getLatitudeE6() { return geoPoint == null ? Integer.MIN_VALUE : geoPoint.latitudeE6; }
    public int getLongitudeE6() { return geoPoint == null ? Integer.MIN_VALUE : geoPoint.longitudeE6; }

    @Override
    public String toString() {
        return "RoutePlanNode(" + mName + ", " + uid + ", " + geoPoint + ", from=" + from + ", type=" + nodeType + ")";
    }
}
