/* Stand-in for the navigation SDK host (not in the tree, not served): asks for a runtime permission; the host's answer goes to the callback. */
package com.baidu.navisdk.util.common;

public class PermissionRequester {
    public interface Callback {
        void onResult(int requestCode, boolean isGranted, String[] permissions);
    }

    private static final PermissionRequester INSTANCE = new PermissionRequester();
    private Callback pending;

    public static PermissionRequester getInstance() { return INSTANCE; }
    public void request(int requestCode, Callback callback) { pending = callback; }
    /** The host's answer to the last request. */
    public void onResult(int requestCode, boolean isGranted, String[] permissions) {
        if (pending != null) pending.onResult(requestCode, isGranted, permissions);
    }
}
