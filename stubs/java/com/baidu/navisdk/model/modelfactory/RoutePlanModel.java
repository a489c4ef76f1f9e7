/* Stand-in for the navigation SDK host (not in the tree, not served): the route plan model: the planned start, end, preference and extras. */
package com.baidu.navisdk.model.modelfactory;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

/**
 * Holds the planned nodes, preference and extras; the name getters ignore their arguments and give
 * an empty string for a missing node or name.
 */
public class RoutePlanModel {
    protected RoutePlanNode startNode, endNode;
    protected int calcPreference;
    protected Object destExtra;
    protected String permitInfoIds;

    public RoutePlanNode getStartNode() { return startNode; }
    public void setStartNode(RoutePlanNode node) { startNode = node; }
    public void setEndNode(RoutePlanNode node) { endNode = node; }
    public String getStartName(android.content.Context context, boolean withMyLocation) { return name(startNode); }
    public String getEndName(boolean withMyLocation) { return name(endNode); }

    private static String name(RoutePlanNode node) {
        return node == null || node.getName() == null ? "" : node.getName();
    }
    public int getCalcPreference() { return calcPreference; }
    public void setCalcPreference(int v) { calcPreference = v; }
    public Object getDestExtra() { return destExtra; }
    public void setDestExtra(Object extra) { destExtra = extra; }
    public String getPermitInfoIds() { return permitInfoIds; }
    public void setPermitInfoIds(String ids) { permitInfoIds = ids; }
}
