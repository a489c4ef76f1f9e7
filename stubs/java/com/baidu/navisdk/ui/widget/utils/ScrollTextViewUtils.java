/* Stand-in for the navigation SDK host (not in the tree, not served): the helper that shows a long message in a TextView as a marquee. */
package com.baidu.navisdk.ui.widget.utils;

import android.text.TextUtils;
import android.widget.TextView;

public class ScrollTextViewUtils {
    protected final int speed;
    protected final TextView textView;

    public ScrollTextViewUtils(int speed, TextView textView) {
        this.speed = speed;
        this.textView = textView;
    }

    public void start(CharSequence text) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setText(text);
        textView.setSelected(true);
    }
}
