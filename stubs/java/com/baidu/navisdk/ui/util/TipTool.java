/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's toast helper. */
package com.baidu.navisdk.ui.util;

import android.content.Context;
import android.widget.Toast;

public class TipTool {
    public static void onCreateToastDialog(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
