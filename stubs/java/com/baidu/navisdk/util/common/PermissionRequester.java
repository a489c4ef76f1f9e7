/* Stand-in for the navigation SDK host (not in the tree, not served): asks the host for a runtime permission, whose answer goes to the callback. */
package com.baidu.navisdk.util.common;

public class PermissionRequester {
    public interface Callback {
        void onResult(int requestCode, boolean isGranted, String[] permissions);
    }

    private static final PermissionRequester INSTANCE = new PermissionRequester();

    public static PermissionRequester getInstance() { return INSTANCE; }
    /** The host answers through the callback; no host answers here. */
    public void request(int requestCode, Callback callback) { }
}
