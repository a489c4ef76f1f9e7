/* Stand-in for the navigation SDK host (not in the tree, not served): the common speed view of the page frame, on the tree's BaseSpeedView. */
package com.baidu.navisdk.pronavi.ui.speed;

import android.util.AttributeSet;

import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.pronavi.ui.speed.base.BaseSpeedView;

public class CommonSpeedView extends BaseSpeedView {
    public CommonSpeedView(UiContext uiContext) { this(uiContext, null, 0); }
    public CommonSpeedView(UiContext uiContext, AttributeSet attrs, int defStyleAttr) { super(uiContext, attrs, defStyleAttr); }
}
