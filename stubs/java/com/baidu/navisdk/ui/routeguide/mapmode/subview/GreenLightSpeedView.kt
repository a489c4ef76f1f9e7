/* Stand-in for the navigation SDK host (not in the tree, not served): the speed view of the green-light (smart traffic) advice: it shows the advised speed range. */
package com.baidu.navisdk.ui.routeguide.mapmode.subview

import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.ui.base.UiContext

open class GreenLightSpeedView(val uiContext: UiContext, attrs: AttributeSet?, defStyle: Int) :
    FrameLayout(uiContext.getContext(), attrs, defStyle) {
    protected var mRangeView: TextView? = null

    protected open val layoutId: Int
        get() = R.layout.nsdk_layout_rg_green_light_top_speed_part

    init {
        inflateLayout(uiContext)
        mRangeView = findViewById(R.id.bnav_rg_cp_cur_car_speed)
    }

    protected open fun inflateLayout(uiContext: UiContext) {
        LayoutInflater.from(uiContext.getContext()).inflate(layoutId, this, true)
    }

    protected open fun getDimensionSize(resId: Int): Int = resources.getDimensionPixelSize(resId)

    open fun setRange(low: Int, high: Int) {
        mRangeView?.text = "$low~$high"
        mRangeView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionSize(R.dimen.nsdk_rg_icar_green_text_size).toFloat())
    }
}
