/*
 * Keeps a static logging switch; setLoggerEnable stores it and also sets the JPush SDK's debug
 * mode to the same value, so the two change together.
 */
package com.meltara.push.common;

import cn.jpush.android.api.JPushInterface;

public class JLogger {
    private static boolean isLoggerEnable = false;
    public static final String TAG = "JPush";

    public static void setLoggerEnable(boolean enable) {
        isLoggerEnable = enable;
        JPushInterface.setDebugMode(enable);
    }

    public static void d(String str) {
    }

    public static void v(String str) {
    }

    public static void i(String str) {
    }

    public static void w(String str) {
    }

    public static void e(String str) {
    }
}
