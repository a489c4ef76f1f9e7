/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's feature switches. */
package com.baidu.navisdk;

public class NaviFeatureFlags {
    public static boolean virtualHumanEnabled;

    public static boolean isVirtualHumanEnabled() { return virtualHumanEnabled; }
}
