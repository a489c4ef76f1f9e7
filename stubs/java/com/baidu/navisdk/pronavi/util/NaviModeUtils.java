/* Stand-in for the navigation SDK host (not in the tree, not served): the navigation mode (car-screen mode or phone). */
package com.baidu.navisdk.pronavi.util;

public class NaviModeUtils {
    public static boolean icarMode;

    public static boolean isIcarMode() { return icarMode; }
}
