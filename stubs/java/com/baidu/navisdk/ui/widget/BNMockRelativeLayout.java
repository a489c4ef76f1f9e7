/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's relative layout widget. */
package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BNMockRelativeLayout extends RelativeLayout {
    public BNMockRelativeLayout(Context context, AttributeSet attrs) { super(context, attrs); }
}
