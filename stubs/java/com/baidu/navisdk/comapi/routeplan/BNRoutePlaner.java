/* Stand-in for the navigation SDK host (not in the tree, not served): the route planner engine front; keeps the engine's node list and the requests it is sent. */
package com.baidu.navisdk.comapi.routeplan;

import android.os.Bundle;

import com.baidu.navisdk.comapi.routeplan.v2.RouteCalcRequest;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;
import java.util.List;

public class BNRoutePlaner {
    private static final BNRoutePlaner INSTANCE = new BNRoutePlaner();
    protected boolean yawSuccess;
    protected RoutePlanNode endNode;
    protected int state, operationType, updateType;
    protected String currentRouteId = "";
    public final List<Bundle> routeNodes = new ArrayList<>();
    public final List<RouteCalcRequest> requests = new ArrayList<>();

    public static BNRoutePlaner getInstance() { return INSTANCE; }

    public boolean isYawSuccess() { return yawSuccess; }
    public void setYawSuccess(boolean yawSuccess) { this.yawSuccess = yawSuccess; }
    public RoutePlanNode getEndNode() { return endNode; }
    public void setEndNode(RoutePlanNode endNode) { this.endNode = endNode; }
    public int getState() { return state; }
    public void setOperationType(int type) { operationType = type; }
    public int getOperationType() { return operationType; }
    public void setUpdateType(int type) { updateType = type; }
    public String getCurrentRouteId() { return currentRouteId; }

    /** The nodes of the current route as engine bundles: start first, end last. */
    public void getRouteNodeList(ArrayList<Bundle> out) { out.addAll(routeNodes); }

    /** Sends the request to the engine; an accepted one becomes the current route's node list. */
    public boolean calcRoute(RouteCalcRequest request, boolean inNavi) {
        requests.add(request);
        if (request.startNode == null || request.endNode == null) return false;
        routeNodes.clear();
        routeNodes.add(toBundle(request.startNode));
        if (request.viaNodeList != null) {
            for (RoutePlanNode via : request.viaNodeList) routeNodes.add(toBundle(via));
        }
        routeNodes.add(toBundle(request.endNode));
        return true;
    }

    private static Bundle toBundle(RoutePlanNode node) {
        Bundle b = new Bundle();
        b.putString("keyword", node.getName());
        b.putString("uid", node.uid);
        if (node.geoPoint != null && node.geoPoint.isValid()) {
            b.putDouble("x", node.geoPoint.longitudeE6 / 100000.0);
            b.putDouble("y", node.geoPoint.latitudeE6 / 100000.0);
        }
        b.putInt("cityId", node.districtID);
        return b;
    }
}
