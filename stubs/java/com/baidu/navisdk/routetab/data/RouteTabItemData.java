/* Stand-in for the navigation SDK host (not in the tree, not served): what one route tab shows: its label, time and distance. */
package com.baidu.navisdk.routetab.data;

public class RouteTabItemData {
    public final String label, time, distance;

    public RouteTabItemData(String label, String time, String distance) {
        this.label = label;
        this.time = time;
        this.distance = distance;
    }
}
