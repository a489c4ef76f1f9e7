/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide style switch (car-screen style or phone style). */
package com.baidu.navisdk.pronavi.util;

public class ProNaviStyleUtil {
    public static boolean iCarStyle;

    public static boolean isICarStyle() { return iCarStyle; }
}
