/* Stand-in for the navigation SDK host (not in the tree, not served): route-guide switches (the bottom bar's more button). */
package com.baidu.navisdk.pronavi.util;

public class ProNaviUtil {
    public static boolean isMoreBtnEnabled = true;
}
