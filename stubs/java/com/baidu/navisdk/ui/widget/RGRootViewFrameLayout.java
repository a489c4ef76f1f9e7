/* Stand-in for the navigation SDK host (not in the tree, not served): the root view layout of a route-guide UI frame. */
package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RGRootViewFrameLayout extends FrameLayout {
    public RGRootViewFrameLayout(Context context, AttributeSet attrs) { super(context, attrs); }
}
