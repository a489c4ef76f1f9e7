/*
 * Common speed view whose default text size, layout inflation, text color, background and
 * background clearing are all routed through the UiContext adapter under key "speed". The
 * background drawable does not change with over-speed state. It uses the same layout and size
 * dimension as TwoDSpeedView.
 */
package com.baidu.navisdk.pronavi.smallscreen.speed

import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.speed.CommonSpeedView

/**
 * 小屏速度view 2d
 */
open class TwoDSpeedAltView @JvmOverloads constructor(
    uiContext: UiContext,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CommonSpeedView(uiContext, attrs, defStyleAttr) {
    /**
     * Size is looked up through the adapter under "speed", with nsdk_rg_ss_2d_speed_text_size as
     * the resource.
     */
    protected override fun getDefaultSpeedSize(): Int {
        return uiContext.adapter.getSizeByKey(
            "speed",
            R.dimen.nsdk_rg_ss_2d_speed_text_size
        )
    }

    protected override fun getLayoutId(): Int = R.layout.bnav_layout_rg_ss_2d_speed_view

    protected override fun inflateView(uiContext: UiContext) {
        uiContext.getAdapter().inflate(
            uiContext.getApplicationContext(), getLayoutId(), this, true, "speed"
        )
    }

    /**
     * Returns the same drawable whether overSpeed is true or false.
     */
    override fun getBgRes(overSpeed: Boolean): Int {
        return R.drawable.bnav_ss_common_speed_bg
    }

    /**
     * The color, background and clear calls below go only through the adapter, with no fallback to
     * the parent.
     */
    protected override fun setTextColorRes(textView: TextView, resId: Int) {
        uiContext.adapter.setTextColorRes(textView, resId)
    }

    protected override fun setBackgroundRes(view: View, resId: Int) {
        uiContext.adapter.setBackgroundRes(view, resId)
    }

    protected override fun clearBackground(view: View) {
        uiContext.adapter.clearBackground(view)
    }
}
