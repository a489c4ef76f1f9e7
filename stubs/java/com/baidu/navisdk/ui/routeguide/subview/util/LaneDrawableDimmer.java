/* Stand-in for the navigation SDK host (not in the tree, not served): dims a lane icon (half transparent). */
package com.baidu.navisdk.ui.routeguide.subview.util;

import android.graphics.drawable.Drawable;

public class LaneDrawableDimmer {
    public static Drawable a(Drawable drawable) {
        Drawable dimmed = drawable.mutate();
        dimmed.setAlpha(128);
        return dimmed;
    }
}
