/* Stand-in for the navigation SDK host (not in the tree, not served): the parameters of a route search: start, vias, end, preference, entry and extras. */
package com.baidu.navisdk.model.datastruct;

import android.os.Bundle;

import java.util.ArrayList;

public class RoutePlanParam {
    protected RoutePlanNode startNode, endNode;
    protected ArrayList<RoutePlanNode> approachNodeList = new ArrayList<>();
    protected int calcPreference, driveStrategy, entry;
    protected Bundle extraData;

    public RoutePlanNode getStartNode() { return startNode; }
    public void setStartNode(RoutePlanNode node) { startNode = node; }
    public RoutePlanNode getEndNode() { return endNode; }
    public void setEndNode(RoutePlanNode node) { endNode = node; }
    public ArrayList<RoutePlanNode> getApproachNodeList() { return approachNodeList; }
    public void setApproachNodeList(ArrayList<RoutePlanNode> list) { approachNodeList = list; }
    public void addApproachNode(int index, RoutePlanNode node) { approachNodeList.add(index, node); }
    public int getCalcPreference() { return calcPreference; }
    public void setCalcPreference(int preference) { calcPreference = preference; }
    public int getDriveStrategy() { return driveStrategy; }
    public int getEntry() { return entry; }
    public void setEntry(int entry) { this.entry = entry; }
    public Bundle getExtraData() { return extraData; }
    public void setExtraData(Bundle extraData) { this.extraData = extraData; }

    /** The nodes this search knows: start, vias and end. */
    public ArrayList<RoutePlanNode> getCachedNodeList() {
        ArrayList<RoutePlanNode> nodes = new ArrayList<>();
        if (startNode != null) nodes.add(startNode);
        if (approachNodeList != null) nodes.addAll(approachNodeList);
        if (endNode != null) nodes.add(endNode);
        return nodes;
    }

    /** A copy with its own via list and extras; the nodes are shared. */
    @Override
    public RoutePlanParam clone() {
        RoutePlanParam p = new RoutePlanParam();
        p.startNode = startNode;
        p.endNode = endNode;
        p.approachNodeList = approachNodeList == null ? null : new ArrayList<>(approachNodeList);
        p.calcPreference = calcPreference;
        p.driveStrategy = driveStrategy;
        p.entry = entry;
        p.extraData = extraData == null ? null : new Bundle(extraData);
        return p;
    }
}
