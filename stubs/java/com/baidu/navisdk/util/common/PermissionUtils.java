/* Stand-in for the navigation SDK host (not in the tree, not served): checks a runtime permission. */
package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
