/* Stand-in for the navigation SDK host (not in the tree, not served): a route calculation request for the engine. */
package com.baidu.navisdk.comapi.routeplan.v2;

import android.os.Bundle;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;

public class RouteCalcRequest {
    public RoutePlanNode startNode, endNode;
    public ArrayList<RoutePlanNode> viaNodeList;
    public int calcPreference, driveStrategy, entry, netMode, sourceType, rpIntent;
    public Object extObject;
    public Bundle extraBundle;
}
