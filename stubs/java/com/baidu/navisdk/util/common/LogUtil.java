/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's plain logger. */
package com.baidu.navisdk.util.common;

import android.util.Log;

public class LogUtil {
    public static boolean LOGGABLE = true;

    public static void e(String tag, String msg) {
        if (LOGGABLE) Log.e(tag, msg);
    }
}
