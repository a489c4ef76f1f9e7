/*
 * A two-dimensional speed view for interval speed on the small screen: it inflates its layout
 * through the UI adapter under the "interval_speed" key and animates its inner view with
 * SpeedAnimationHelperImpl.
 */
package com.baidu.navisdk.pronavi.smallscreen.intervalSpeed

import android.util.AttributeSet

import com.baidu.navisdk.pronavi.smallscreen.speed.TwoDSpeedView
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.speed.helper.AnimationHelper
import com.baidu.navisdk.pronavi.ui.speed.helper.SpeedAnimationHelperImpl

class IntervalSpeedContentView @JvmOverloads constructor(
    uiContext: UiContext,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TwoDSpeedView(uiContext, attrs, defStyleAttr) {

    override fun inflateView(uiContext: UiContext) {
        // attachToRoot is true, so the inflated layout is added straight into this view.
        uiContext.uiAdapter.inflate(uiContext.context, getLayoutId(), this, true, "interval_speed")
    }

    override fun getRealAnimationHelper(): AnimationHelper {
        // mInnerView must already be set when this is called, or the !! throws.
        return SpeedAnimationHelperImpl(this, mInnerView!!)
    }
}
