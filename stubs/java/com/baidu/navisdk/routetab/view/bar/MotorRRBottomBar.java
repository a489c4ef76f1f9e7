/* Stand-in for the navigation SDK host (not in the tree, not served): the motorbike route result page's bottom bar. */
package com.baidu.navisdk.routetab.view.bar;

import android.content.Context;
import android.util.AttributeSet;

public class MotorRRBottomBar extends AbsRRBottomBar {
    public MotorRRBottomBar(Context context, AttributeSet attrs) { super(context, attrs); }
}
