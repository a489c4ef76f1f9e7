/*
 * Displays a speed number and unit over a background and an optional circle. Text size, letter
 * spacing and layout depend on the iCar flag and the length of the speed text. The child view
 * fields are never assigned in this class, and every setter skips a view that is still null. When
 * supportNightMode is true, colours and backgrounds go through ViewUtils; otherwise they are
 * loaded directly from JarUtils resources.
 */
package com.baidu.navisdk.speed.speedview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.util.jar.JarUtils

class BNRotatingSpeedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var mSpeedNumView: TextView? = null
    var mSpeedUnitView: TextView? = null
    var mOverSpeedAnimBgView: View? = null
    var mCircleBgView: View? = null
    var mAttrs: AttributeSet? = null
    /**
     * Selects the icar text size in getSpeedTextSize and the icar layout in getLayoutId, and takes
     * precedence over the speed text length.
     */
    var iCar: Boolean = false
    var supportNightMode: Boolean = true // 默认支持夜间模式

    /**
     * With night mode support, the colour is applied through ViewUtils; otherwise the resource
     * colour is resolved once and set as a plain colour. Nothing happens while mSpeedNumView is
     * null.
     */
    private fun setCurSpeedColor(@ColorRes colorId: Int) {
        mSpeedNumView?.let {
            if (supportNightMode)
                ViewUtils.setTextColor(
                    it,
                    colorId
                )
            else it.setTextColor(JarUtils.getResources().getColor(colorId))
        }
    }

    private fun setSpeedUnitColor(@ColorRes colorId: Int) {
        mSpeedUnitView?.let {
            if (supportNightMode)
                ViewUtils.setTextColor(
                    it,
                    colorId
                )
            else it.setTextColor(JarUtils.getResources().getColor(colorId))
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun setBg(@DrawableRes bgId: Int) {
        // Zero means no background: the view is cleared through ViewUtils, and
        // setBackgroundResource(0) then removes any drawable.
        if (bgId == 0) {
            ViewUtils.clearBackground(this)
            setBackgroundResource(bgId)
        } else {
            if (supportNightMode)
                ViewUtils.setBackgroundResource(
                    this,
                    bgId
                )
            else setBackground(JarUtils.getResources().getDrawable(bgId, null))
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun setCircleBg(@DrawableRes bgId: Int) {
        mCircleBgView?.let {
            // Follows the same rule as setBg, applied to the circle view; nothing happens while
            // mCircleBgView is null.
            if (bgId == 0) {
                ViewUtils.clearBackground(it)
                it.setBackgroundResource(bgId)
            } else {
                if (supportNightMode)
                    ViewUtils.setBackgroundResource(
                        it,
                        bgId
                    )
                else it.setBackground(JarUtils.getResources().getDrawable(bgId, null))
            }
        }
    }


    /**
     * 设置当前车速值
     * @param speed 车速值
     * @param unit 车速单位
     */
    @JvmOverloads
    fun setSpeedAndUnit(speed: String, unit: String = "km/h") {
        if (mSpeedNumView != null) {
            // The placeholder "--" keeps normal spacing, while any real value is drawn slightly
            // tighter, at -0.05 em.
            val paddingFloat: Float = if (speed == "--") 0.0f else -0.05f
            mSpeedNumView?.letterSpacing = paddingFloat
        }

        mSpeedNumView?.text = speed
        mSpeedUnitView?.text = unit
        // The size depends on the new text, so it is recomputed on every call, in pixels.
        val textSize = getSpeedTextSize(speed)
        mSpeedNumView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
    }

    /**
     * 获取车速字体尺寸（位数变化，尺寸变化）
     */
    fun getSpeedTextSize(speed: String): Int {
        // There are three cases. iCar always uses the icar size. Otherwise, text longer than two
        // characters, such as "120", uses the new speed size, and text of up to two characters,
        // such as "60" or "--", uses 28dp.
        return if(iCar) {
            JarUtils.getResources()
                .getDimensionPixelSize(R.dimen.nsdk_rg_icar_green_text_size)
        } else if (speed.length > 2) {
            JarUtils.getResources()
                .getDimensionPixelSize(R.dimen.nsdk_rg_new_speed_text_size)
        } else {
            JarUtils.getResources()
                .getDimensionPixelSize(R.dimen.navi_dimens_28dp)
        }
    }

    init {
        // Only the attribute set is stored at construction; no layout is inflated and no child
        // view is looked up here.
        this.mAttrs = attrs
    }

    /**
     * Returns the layout resource that matches iCar; this class does not inflate it itself.
     */
    fun getLayoutId(): Int {
        return if (iCar) {
            R.layout.nsdk_layout_rg_icar_green_light_top_speed_part
        } else {
            R.layout.nsdk_layout_rg_green_light_top_speed_part
        }
    }

    @JvmOverloads
    fun setSpeed(speed: String) {
        // The unit falls back to the default "km/h".
        setSpeedAndUnit(speed)
    }


}
