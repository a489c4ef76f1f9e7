/*
 * Supplies the concrete resources for the speed badge: BaseSpeedView calls these getters on every
 * speed update and applies the returned ids to its layered views.
 */
package com.baidu.navisdk.pronavi.ui.speed

import android.graphics.Typeface
import android.util.AttributeSet
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.speed.base.BaseSpeedView
import com.baidu.navisdk.pronavi.util.ProNaviStyleUtil

open class SpeedView @JvmOverloads constructor(
    uiContext: UiContext,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseSpeedView(uiContext, attrs, defStyleAttr) {
    override fun getSpeedUnitStyle(): Typeface {
        return Typeface.defaultFromStyle(Typeface.BOLD)
    }

    override fun getSpeedTextColor(isOverSpeed: Boolean): Int {
        return if (isOverSpeed) {
            R.color.bnav_speed_view_over_speed_text_color
        } else {
            R.color.bnav_speed_view_normal_speed_text_color
        }
    }

    override fun getLayoutId(): Int {
        // Read during construction, when BaseSpeedView inflates its layout.
        return if (ProNaviStyleUtil.isICarStyle()) {
            R.layout.bnav_layout_rg_icar_speed_view
        } else {
            R.layout.bnav_layout_rg_2d_speed_view
        }
    }

    override fun getBgRes(isOverSpeed: Boolean): Int {
        return R.drawable.bnav_common_speed_bg
    }

    override fun getInnerBaseBgRes(isOverSpeed: Boolean): Int {
        // When not over speed, 0 keeps the inner base layer hidden. Over speed, that layer becomes
        // visible with the same drawable as the inner front.
        return if (isOverSpeed) R.drawable.bn_rg_ic_2d_speed_over_inner else 0
    }

    override fun getInnerBgRes(isOverSpeed: Boolean): Int {
        return if (isOverSpeed) R.drawable.bn_rg_ic_2d_speed_over_inner else R.drawable.bn_rg_ic_2d_speed_normal_inner
    }

    /**
     * 0 keeps the outer ring hidden in both states, since the base view starts it as GONE.
     */
    override fun getOuterViewBgRes(isOverSpeed: Boolean): Int {
        return 0
    }
}
