/* Stand-in for the navigation SDK host (not in the tree, not served): a side bucket of the route-guide page: a vertical column of item views, placed at its start or end. */
package com.baidu.navisdk.ui.widget.bucket;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BNViewPriorityBucket extends LinearLayout {
    public enum ItemLocation { START, END }

    public BNViewPriorityBucket(Context context) { this(context, null); }
    public BNViewPriorityBucket(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
