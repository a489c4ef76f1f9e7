/*
 * Speed view for 2D mode that resolves its default text size, layout, text color, background and
 * background clearing through the UiContext adapter under key "speed". The background resource is
 * fixed regardless of over-speed state.
 */
package com.baidu.navisdk.pronavi.smallscreen.speed

import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.speed.SpeedView

/**
 * 小屏速度view 2d
 */
open class TwoDSpeedView @JvmOverloads constructor(
    uiContext: UiContext,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SpeedView(uiContext, attrs, defStyleAttr) {
    /**
     * The size comes from the adapter under "speed", with nsdk_rg_ss_2d_speed_text_size as the
     * resource.
     */
    protected override fun getDefaultSpeedSize(): Int {
        return uiContext.adapter.getSizeByKey(
            "speed",
            R.dimen.nsdk_rg_ss_2d_speed_text_size
        )
    }

    protected override fun getLayoutId(): Int = R.layout.bnav_layout_rg_ss_2d_speed_view

    /**
     * Inflates getLayoutId() into this view with the application context of the UiContext.
     */
    protected override fun inflateView(uiContext: UiContext) {
        uiContext.getAdapter().inflate(
            uiContext.getApplicationContext(), getLayoutId(), this, true, "speed"
        )
    }

    /**
     * The overSpeed flag does not change the result; one drawable serves both states.
     */
    override fun getBgRes(overSpeed: Boolean): Int {
        return R.drawable.bnav_ss_common_speed_bg
    }

    /**
     * The styling calls below delegate only to the adapter and never to the parent.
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
