/* Stand-in for the navigation SDK host (not in the tree, not served): the engine's device API (phone model). */
package com.baidu.navisdk.vi;

import android.os.Build;

public class VDeviceAPI {
    public static String getPhoneType() { return Build.MODEL; }
}
