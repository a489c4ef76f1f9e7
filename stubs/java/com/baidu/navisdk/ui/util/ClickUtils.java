/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's double-click guard. */
package com.baidu.navisdk.ui.util;

import android.os.SystemClock;

public class ClickUtils {
    private static long lastClick;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = lastClick != 0 && now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}
