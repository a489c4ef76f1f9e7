/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's toast helper; it knows whether the app is in the foreground. */
package com.baidu.navisdk.ui.util;

import android.content.Context;
import android.widget.Toast;

public class TipTool {
    private static boolean foreground = true;

    public static void setIsForeground(boolean isForeground) { foreground = isForeground; }
    public static boolean isForeground() { return foreground; }

    public static void onCreateToastDialog(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
