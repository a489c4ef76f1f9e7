/* Stand-in for the navigation SDK host (not in the tree, not served): device checks of the navigation page; this machine is no flip device with an outer
   screen. */
package com.baidu.navisdk.pronavi.util;

public class NavUtil {
    public static boolean isFlipDevice() { return false; }
}
