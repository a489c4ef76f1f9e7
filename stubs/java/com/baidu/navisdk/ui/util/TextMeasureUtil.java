/* Stand-in for the navigation SDK host (not in the tree, not served): measures the width of a text in a text view's paint. */
package com.baidu.navisdk.ui.util;

import android.widget.TextView;

public class TextMeasureUtil {
    public static int measureTextWidth(TextView view, String text) { return getTextWidth(view, text); }

    public static int getTextWidth(TextView view, String text) {
        return text == null ? 0 : (int) Math.ceil(view.getPaint().measureText(text));
    }
}
