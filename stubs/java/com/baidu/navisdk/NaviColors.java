/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's shared colours (the dimmed backdrop behind a panel). */
package com.baidu.navisdk;

public class NaviColors {
    public static int getBackgroundColor() { return 0x80000000; }
}
