/*
 * An alternate two-dimensional interval speed view built on TwoDSpeedAltView, inflated through the
 * UI adapter under the "interval_speed" key and animated with SpeedAnimationHelperImpl.
 */
package com.baidu.navisdk.pronavi.smallscreen.intervalSpeed

import android.util.AttributeSet

import com.baidu.navisdk.pronavi.smallscreen.speed.TwoDSpeedAltView
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.speed.helper.AnimationHelper
import com.baidu.navisdk.pronavi.ui.speed.helper.SpeedAnimationHelperImpl

class IntervalSpeedPanelView @JvmOverloads constructor(
    uiContext: UiContext,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TwoDSpeedAltView(uiContext, attrs, defStyleAttr) {

    override fun inflateView(uiContext: UiContext) {
        // attachToRoot is true, so the inflated layout becomes this view's child.
        uiContext.uiAdapter.inflate(uiContext.context, getLayoutId(), this, true, "interval_speed");
    }

    override fun getRealAnimationHelper(): AnimationHelper {
        // The !! throws if mInnerView is still null at this point.
        return SpeedAnimationHelperImpl(this, mInnerView!!)
    }
}
