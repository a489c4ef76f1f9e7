/* Stand-in for the navigation SDK host (not in the tree, not served): sets a view's top or bottom margin when its layout parameters have margins. */
package com.baidu.navisdk.pronavi.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewMarginUtils {
    public static void setTopMargin(View view, int margin) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = margin;
            view.requestLayout();
        }
    }

    public static void setBottomMargin(View view, int margin) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = margin;
            view.requestLayout();
        }
    }
}
