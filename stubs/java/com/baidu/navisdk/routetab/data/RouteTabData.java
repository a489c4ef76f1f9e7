/* Stand-in for the navigation SDK host (not in the tree, not served): the routes of a route plan, one tab each. */
package com.baidu.navisdk.routetab.data;

import java.util.ArrayList;
import java.util.List;

public class RouteTabData {
    protected final List<RouteTabItemData> items = new ArrayList<>();

    public RouteTabData(List<RouteTabItemData> items) { this.items.addAll(items); }

    public int getRouteCount() { return items.size(); }

    public RouteTabItemData getItemData(int index) { return index >= 0 && index < items.size() ? items.get(index) : null; }
}
