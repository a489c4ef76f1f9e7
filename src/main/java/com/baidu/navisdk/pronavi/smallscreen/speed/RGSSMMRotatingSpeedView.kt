/*
 * Adapts the rotating speed view so that layout inflation, speed text size, background and text
 * color go through the adapter of a UiContext under the key "ace_speed" when one is supplied. Each
 * override first checks for a UiContext or adapter and otherwise falls back to the parent's
 * behaviour or to plain resources. As a result, the same view also works when it is built without
 * a UiContext.
 */
package com.baidu.navisdk.pronavi.smallscreen.speed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMRotatingSpeedView

/**
 * 小屏旋转速度view
 */
class RGSSMMRotatingSpeedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    uiContext: UiContext? = null
) : RGMMRotatingSpeedView(context, attrs, defStyleAttr, uiContext) {
    /**
     * This constructor takes its Context from uiContext.getApplicationContext(), so the view built
     * here always holds a non-null UiContext.
     */
    constructor(uiContext: UiContext, attrs: AttributeSet?) : this(
        uiContext.getApplicationContext(), attrs, uiContext = uiContext
    )

    /**
     * With no UiContext the parent's inflation runs and the method returns. Otherwise layoutId is
     * inflated into this view through the adapter.
     */
    protected override fun inflateLayout(context: Context, uiContext: UiContext?) {
        if (uiContext == null) {
            super.inflateLayout(context, uiContext)
            return
        }
        uiContext!!.getAdapter().inflate(
            context,
            layoutId,
            this,
            true,
            "ace_speed"
        )
    }

    /**
     * Returns the adapter's size for res under "ace_speed". With no UiContext or adapter, it
     * returns the dimension's pixel offset from resources.
     */
    protected override fun getSpeedTextSize(speed: String): Int {
        val res: Int = R.dimen.nsdk_rg_ss_green_speed_speed_text_size
        val adapter = uiContext?.getAdapter()
        if (adapter != null) {
            return adapter.getSizeByKey("ace_speed", res)
        }
        return context.resources.getDimensionPixelOffset(res)
    }

    protected override val layoutId: Int
        protected get() = R.layout.nsdk_layout_rg_ss_green_light_top_speed_part

    /**
     * The adapter applies the background when present; otherwise the parent does.
     */
    protected override fun setBackgroundRes(view: View, resId: Int) {
        val adapter = if (uiContext != null) uiContext!!.getAdapter() else null
        if (adapter != null) {
            adapter!!.setBackgroundRes(view, resId)
        } else {
            super.setBackgroundRes(view, resId)
        }
    }

    /**
     * The adapter applies the text color when present; otherwise the parent does.
     */
    protected override fun setTextColorRes(textView: TextView, resId: Int) {
        val adapter = if (uiContext != null) uiContext!!.getAdapter() else null
        if (adapter != null) {
            adapter!!.setTextColorRes(textView, resId)
        } else {
            super.setTextColorRes(textView, resId)
        }
    }
}
