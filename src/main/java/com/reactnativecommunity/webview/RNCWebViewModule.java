package com.reactnativecommunity.webview;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import com.tencent.smtt.sdk.QbSdk;

/**
 * The web-view module's switch between the system WebView and Tencent's X5 engine, and the
 * version of the one in use.
 */
public class RNCWebViewModule {

    private static boolean useX5 = false;

    /**
     * Asks for X5; it stays in use only while its core is loaded (see isUseX5).
     */
    public static void useX5() {
        useX5 = true;
    }

    /**
     * Whether X5 is in use. Asked for but with no loaded core, the switch falls back to the
     * system WebView.
     */
    public static boolean isUseX5() {
        useX5 = useX5 && QbSdk.isTbsCoreInited();
        return useX5;
    }

    /**
     * "x5 " and the X5 core version while X5 is in use, else the system WebView package's version
     * ("" when it is unknown).
     */
    public static String webviewVersion(Context context) {
        if (isUseX5()) {
            return "x5 " + QbSdk.getTbsVersion(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageInfo info = WebView.getCurrentWebViewPackage();
            if (info != null && info.versionName != null) {
                return info.versionName;
            }
        }
        return "";
    }
}
