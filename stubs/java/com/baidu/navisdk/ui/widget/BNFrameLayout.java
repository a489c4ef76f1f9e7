/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's base FrameLayout. */
package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BNFrameLayout extends FrameLayout {
    public BNFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
