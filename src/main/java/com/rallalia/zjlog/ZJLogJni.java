/*
 * Loads the native ZJLog library when the class loads, catching a link failure, and exposes one
 * native logging switch.
 */
package com.rallalia.zjlog;

public class ZJLogJni {
    static {
        try {
            System.loadLibrary("ZJLog");
        } catch (UnsatisfiedLinkError e) {
            ZJLog.config.getTag();
            e.getMessage();
        }
    }

    public static native void OpenLog(boolean open);
}
