/* Stand-in for the navigation SDK host (not in the tree, not served): the rotating (green-light) speed view of the map mode: current speed, its unit, and normal or over-speed colours. */
package com.baidu.navisdk.ui.routeguide.mapmode.subview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.ui.base.UiContext

open class RGMMRotatingSpeedView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, var uiContext: UiContext?) :
    FrameLayout(context, attrs, defStyleAttr) {
    protected open val layoutId: Int
        get() = R.layout.nsdk_layout_rg_green_light_top_speed_part

    init {
        inflateLayout(context, uiContext)
    }

    protected open fun inflateLayout(context: Context, uiContext: UiContext?) {
        LayoutInflater.from(context).inflate(layoutId, this, true)
    }

    protected open fun getSpeedTextSize(speed: String): Int =
        context.resources.getDimensionPixelSize(if (speed.length > 2) R.dimen.nsdk_rg_new_speed_text_size else R.dimen.navi_dimens_28dp)

    protected open fun setBackgroundRes(view: View, resId: Int) = view.setBackgroundResource(resId)

    protected open fun setTextColorRes(textView: TextView, resId: Int) = textView.setTextColor(context.getColor(resId))

    fun setSpeed(speed: String, overSpeed: Boolean) {
        val speedView = findViewById<TextView>(R.id.bnav_rg_cp_cur_car_speed) ?: return
        speedView.text = speed
        speedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSpeedTextSize(speed).toFloat())
        val color = if (overSpeed) R.color.bnav_speed_view_over_speed_text_color else R.color.bnav_smart_green_light_text_color
        setTextColorRes(speedView, color)
        findViewById<TextView>(R.id.bnav_rg_cp_cur_car_speed_unit)?.let { setTextColorRes(it, color) }
        setBackgroundRes(this, if (overSpeed) R.drawable.bnav_rg_panel_red_bg else R.drawable.bnav_common_speed_bg)
    }
}
