/*
 * Checks and requests a single Android runtime permission for an activity. checkPermission asks
 * hasPermission first and only calls requestPermissions when the permission is missing, passing
 * the fixed request code so the activity's result callback can match the answer.
 */
package com.brivofen.baidu_map.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class IFYAppUtil {
    /**
     * Request code handed to requestPermissions; the user's answer reaches the activity's
     * permission result callback with this value.
     */
    public static final int CODE_ASK_PERMISSIONS=1000;

    /**
     * @param activity
     * @param permission 单个权限名
     *                   例如：Manifest.permission.CALL_PHONE
     */
    public static void checkPermission(Activity activity, String permission) {
        //检查当前Android版本是否不低于23 且targetSdkVersion不低于23
        if (Build.VERSION.SDK_INT >= 23 && activity.getApplicationInfo().targetSdkVersion >= 23) {
            if (!hasPermission(activity, permission)) {
                    // The request is asynchronous, so the method returns before the user decides.
                    ActivityCompat.requestPermissions(activity, new String[]{permission},
                            CODE_ASK_PERMISSIONS);
                    return;
            }
            return;
        }
    }

    /**
     * 判断是否有访问权限
     * @param activity
     * @param permission
     * @return
     */
    public static boolean hasPermission(Activity activity, String permission) {
        int perm  = ContextCompat.checkSelfPermission(activity,
                permission);
        return perm  == PackageManager.PERMISSION_GRANTED;
    }

}
