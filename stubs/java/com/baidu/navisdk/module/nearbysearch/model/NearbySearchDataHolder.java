/* Stand-in for the navigation SDK host (not in the tree, not served): the nearby-search results chosen as via points. */
package com.baidu.navisdk.module.nearbysearch.model;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;
import java.util.List;

public class NearbySearchDataHolder {
    private static final List<RoutePlanNode> VIA_NODES = new ArrayList<>();

    public static List<RoutePlanNode> getViaNodeList() { return VIA_NODES; }
}
