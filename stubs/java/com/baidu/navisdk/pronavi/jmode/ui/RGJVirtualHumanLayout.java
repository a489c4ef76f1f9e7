/* Stand-in for the navigation SDK host (not in the tree, not served): the voice panel's background layout. */
package com.baidu.navisdk.pronavi.jmode.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class RGJVirtualHumanLayout extends ConstraintLayout {
    public RGJVirtualHumanLayout(Context context, AttributeSet attrs) { super(context, attrs); }
}
