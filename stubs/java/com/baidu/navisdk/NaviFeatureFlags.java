/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's feature switches. */
package com.baidu.navisdk;

public class NaviFeatureFlags {
    public static boolean enabled, virtualHumanEnabled;

    public static boolean isEnabled() { return enabled; }

    public static boolean isVirtualHumanEnabled() { return virtualHumanEnabled; }

    public static boolean jModeSupported = true;
    public static boolean simpleMode, hideMode, disabled;
    public static boolean isDisabled() { return disabled; }
    public static boolean isSimpleMode() { return simpleMode; }
    public static boolean isHideMode() { return hideMode; }
    public static boolean isJModeSupported() { return jModeSupported; }
}
