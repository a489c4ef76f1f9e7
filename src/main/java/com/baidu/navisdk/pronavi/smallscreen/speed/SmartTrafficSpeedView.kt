/*
 * Green-light speed view that shows the speed range as "low~high" text and picks the text size
 * from how long that text is. Every dimension and the layout inflation go through the UiContext
 * adapter under key "ace_speed", with no fallback. mRangeView must be non-null before setRange is
 * called.
 */
package com.baidu.navisdk.pronavi.smallscreen.speed

import android.util.AttributeSet
import android.util.TypedValue

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.routeguide.mapmode.subview.GreenLightSpeedView

/**
 * 小屏-智能交通-绿灯速度view
 */
class SmartTrafficSpeedView @JvmOverloads constructor(
    uiContext: UiContext, attrs: AttributeSet? = null, defStyle: Int = 0
) : GreenLightSpeedView(uiContext, attrs, defStyle) {
    /**
     * For example, 30 and 50 give "30~50" (5 characters), which uses the 20dp size. 100 and 120
     * give "100~120" (7 characters), which uses the 18dp size. Either size is set in pixels.
     */
    override fun setRange(low: Int, high: Int) {
        mRangeView!!.setText(low.toString() + "~" + high)
        if (mRangeView!!.getText().length > 5) {
            mRangeView!!.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getDimensionSize(R.dimen.nsdk_rg_ss_navi_dimens_18dp).toFloat()
            )
        } else {
            mRangeView!!.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getDimensionSize(R.dimen.nsdk_rg_ss_navi_dimens_20dp).toFloat()
            )
        }
    }

    /**
     * This override is what makes the sizes in setRange come from the adapter rather than directly
     * from resources.
     */
    protected override fun getDimensionSize(resId: Int): Int {
        return uiContext.getAdapter().getSizeByKey("ace_speed", resId)
    }

    /**
     * Inflates layoutId into this view using the application context taken from the UiContext.
     */
    protected override fun inflateLayout(uiContext: UiContext) {
        uiContext.getAdapter().inflate(
            uiContext.getApplicationContext(),
            layoutId,
            this,
            true,
            "ace_speed"
        )
    }

    protected override val layoutId: Int
        protected get() = R.layout.nsdk_layout_rg_ss_smart_traffic_green_light_speed_view
}
