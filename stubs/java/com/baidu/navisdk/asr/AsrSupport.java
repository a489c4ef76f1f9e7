/* Stand-in for the navigation SDK host (not in the tree, not served): whether this device supports speech recognition. */
package com.baidu.navisdk.asr;

public class AsrSupport {
    public static boolean supported = true;

    public static boolean isSupported() { return supported; }
}
