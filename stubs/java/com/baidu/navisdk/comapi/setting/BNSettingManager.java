/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's settings (via-point limit, last end node). */
package com.baidu.navisdk.comapi.setting;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

public class BNSettingManager {
    private static int viaPointCount = 3;
    private static RoutePlanNode endNode;

    public static int getViaPointCount() { return viaPointCount; }
    public static void setViaPointCount(int count) { viaPointCount = count; }
    public static RoutePlanNode getEndNode() { return endNode; }
    public static void setEndNode(RoutePlanNode node) { endNode = node; }
}
