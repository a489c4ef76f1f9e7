/* Stand-in for the navigation SDK host (not in the tree, not served): small-screen helpers: a dimension of the page's resources in pixels. */
package com.baidu.navisdk.pronavi.smallscreen.utils;

import com.baidu.navisdk.pronavi.ui.base.UiContext;

public class SmallScreenUtils {
    public static int getDimensionPx(UiContext context, int dimenRes) {
        return context.getContext().getResources().getDimensionPixelSize(dimenRes);
    }
}
