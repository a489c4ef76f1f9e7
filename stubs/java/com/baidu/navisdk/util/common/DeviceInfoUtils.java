/* Stand-in for the navigation SDK host (not in the tree, not served): device information for request parameters. */
package com.baidu.navisdk.util.common;

import android.os.Build;
import android.provider.Settings;

import com.baidu.navisdk.framework.FrameworkManager;

public class DeviceInfoUtils {
    public static String getCuid() {
        String id = Settings.Secure.getString(FrameworkManager.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getSvVersion() { return "1.0"; }
    public static int getOsVersion() { return Build.VERSION.SDK_INT; }
    public static String getPhoneBrand() { return Build.BRAND; }
}
