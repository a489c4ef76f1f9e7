/*
 * Draws a layered speed badge. It is a FrameLayout that inflates an outer ring, inner background,
 * inner base and inner front layers, plus speed and unit text, and restyles them on each speed
 * update. setCurSpeed writes the text, then takes the normal or over-speed path. That path stops
 * or starts the over-speed animation and calls setViewStyle, which reads every resource from the
 * open getters. Each resource goes to a setter that skips a repeat of the last applied id.
 * Subclasses change the look by overriding those getters, the layout id and the three ViewUtils
 * hooks.
 */
package com.baidu.navisdk.pronavi.ui.speed.base

import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.speed.helper.AnimationHelper
import com.baidu.navisdk.pronavi.ui.speed.helper.RealAnimationHelper
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.jar.JarUtils

open class BaseSpeedView @JvmOverloads constructor(
    var uiContext: UiContext, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(uiContext.getContext(), attrs, defStyleAttr) {

    /**
     * These hold the last applied ids, starting at 0. Each setter returns early when given the
     * same id again, so an id of 0 on the first call applies nothing.
     */
    @ColorRes
    private var curSpeedColor = 0

    @ColorRes
    private var speedUnitColor = 0

    @DrawableRes
    private var bgRes = 0

    @DrawableRes
    private var innerBgRes = 0

    @DrawableRes
    private var innerBgViewBgRes = 0

    @DrawableRes
    private var innerBaseBgViewBgRes = 0

    @DrawableRes
    private var outerViewBgRes = 0
    /**
     * Marks the over-speed animation as started, so repeated over-speed updates don't restart it.
     * stopAnimation clears it.
     */
    private var isOverSpeed = false

    // 为 true 时通过样式工具类设置颜色和背景
    private var useStyle = true
    private var speedUnitTypeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    /**
     * When false, over-speed updates still restyle the views, but startOverSpeedAnimation returns
     * before touching the helper.
     */
    private var supportAnimator = true

    /**
     * First used inside init through setCurSpeed, setNormalStyle and stopAnimation. mInnerView
     * must already be found by then, or the !! in getRealAnimationHelper throws.
     */
    private val animationHelper: AnimationHelper by lazy {
        getRealAnimationHelper()
    }


    protected var mOutView: View? = null
    protected var mInnerBgView: View? = null

    protected var mInnerView: View? = null
    protected var mInnerBaseBgView: View? = null
    private var curSpeedText: TextView? = null
    private var speedUnitText: TextView? = null


    /**
     * The open getters and inflateView run here, before any subclass constructor body, so
     * overrides must not rely on subclass fields.
     */
    init {
        inflateView(uiContext)
        mOutView = findViewById(R.id.bnav_rg_speed_out_circle_bg_layout)
        mInnerBgView = findViewById(R.id.bnav_rg_speed_inner_circle_bg_layout)

        mInnerView = findViewById(R.id.bnav_rg_speed_inner_circle_front_layout)
        mInnerBaseBgView = findViewById(R.id.bnav_rg_speed_inner_circle_base_bg_layout)

        curSpeedText = findViewById(R.id.bnav_rg_cp_cur_car_speed)
        speedUnitText = findViewById(R.id.bnav_rg_cp_cur_car_speed_unit)

        // 点击事件拦截消费
        setOnTouchListener { _, _ -> true }
        // The optional layers start hidden. Their setters show them only when a non-zero drawable
        // is applied.
        mInnerBgView?.visibility = View.GONE
        mInnerBaseBgView?.visibility = View.GONE
        mOutView?.visibility = View.GONE
        // Applies the initial normal style. With SpeedView, the background and inner front
        // drawable are set, while the other layers stay hidden because their getters return 0.
        setCurSpeed("0", false)
    }

    private fun setViewStyle(isOverSpeed: Boolean) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.e("BNSpeedView", "setViewStyle: $isOverSpeed")
        }
        setBg(getBgRes(isOverSpeed))
        setOuterViewBgRes(getOuterViewBgRes(isOverSpeed))
        setInnerBgViewBgRes(getInnerBgViewBgRes(isOverSpeed))
        setInnerBaseBgViewBgRes(getInnerBaseBgRes(isOverSpeed))
        setInnerBgRes(getInnerBgRes(isOverSpeed))
        setCurSpeedColor(getSpeedTextColor(isOverSpeed))
        // The unit text takes the same colour resource as the speed text.
        setSpeedUnitColor(getSpeedTextColor(isOverSpeed))
        setSpeedUnitStyle(getSpeedUnitStyle())
    }

    @ColorRes
    open fun getSpeedTextColor(isOverSpeed: Boolean): Int {
        return if (isOverSpeed) {
            R.color.bnav_speed_view_over_speed_text_color
        } else {
            R.color.bnav_smart_green_light_text_color
        }
    }

    /**
     * 获取背景图，默认无背景图
     */
    @DrawableRes
    open fun getBgRes(isOverSpeed: Boolean): Int {
        return 0
    }

    /**
     * 获取内内背景图片
     */
    @DrawableRes
    open fun getInnerBaseBgRes(isOverSpeed: Boolean): Int {
        return 0
    }

    /**
     * 获取内部背景图片
     */
    @DrawableRes
    open fun getInnerBgViewBgRes(isOverSpeed: Boolean): Int {
        return 0
    }

    /**
     * 获取内部背景图片
     */
    @DrawableRes
    open fun getInnerBgRes(isOverSpeed: Boolean): Int {
        return 0
    }

    /**
     * 外圈背景图
     */
    @DrawableRes
    open fun getOuterViewBgRes(isOverSpeed: Boolean): Int {
        return 0
    }

    open fun getSpeedUnitStyle(): Typeface {
        return Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    protected open fun getLayoutId(): Int {
        return R.layout.bnav_layout_rg_speed_view
    }

    /**
     * Animates the inner front layer, so the layout must contain that view.
     */
    open fun getRealAnimationHelper(): AnimationHelper {
        return RealAnimationHelper(this, mInnerView!!)
    }

    /**
     * Used by setCurSpeed whenever textSize is 0.
     */
    protected open fun getDefaultSpeedSize(): Int {
        return JarUtils.getResources()
            .getDimensionPixelSize(R.dimen.nsdk_rg_new_speed_text_size)
    }

    protected open fun inflateView(uiContext: UiContext) {
        ViewUtils.inflate(uiContext.getContext(), getLayoutId(), this, true)
    }

    /**
     * textSize is in pixels, and 0 means the default size. A null unit falls back to km/h, like
     * the default argument.
     */
    fun setCurSpeed(
        speed: String, isOverSpeed: Boolean, textSize: Int = 0, unit: String? = "km/h",
    ) {
        curSpeedText?.apply {
            // A "--" reading keeps normal spacing, while numbers are drawn slightly tightened.
            letterSpacing = if (speed == "--") 0f else -0.05f
            text = speed
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX, if (textSize == 0) getDefaultSpeedSize().toFloat()
                else textSize.toFloat()
            )
        }
        // Two over-speed calls in a row, e.g. 120 then 125, start the animation once, because
        // setOverSpeedStyle checks the flag first.
        if (isOverSpeed) {
            setOverSpeedStyle()
        } else {
            setNormalStyle()
        }
        speedUnitText?.text = unit ?: "km/h"
    }

    /**
     * With useStyle, a 0 id goes through clearBackground and then also resets the platform
     * background, and a non-zero id goes through setBackgroundRes. Without useStyle, the id goes
     * straight to setBackgroundResource. The layer setters below follow the same pattern.
     */
    fun setBg(@DrawableRes bgId: Int) {
        if (bgRes == bgId) {
            return
        }
        bgRes = bgId
        if (useStyle) {
            if (bgId == 0) {
                clearBackground(this)
                setBackgroundResource(bgId)
            } else {
                setBackgroundRes(this, bgId)
            }
        } else {
            setBackgroundResource(bgId)
        }
    }

    fun setInnerBgViewBgRes(@DrawableRes bgId: Int) {
        if (innerBgViewBgRes == bgId) {
            return
        }
        innerBgViewBgRes = bgId
        mInnerBgView?.also {
            if (useStyle) {
                if (bgId == 0) {
                    clearBackground(it)
                    it.setBackgroundResource(bgId)
                } else {
                    setBackgroundRes(it, bgId)
                }
            } else {
                it.setBackgroundResource(bgId)
            }
            // Visibility follows the id: 0 hides this layer, and any other id shows it.
            it.visibility = if (bgId == 0) View.GONE else View.VISIBLE
        }

    }

    fun setInnerBaseBgViewBgRes(@DrawableRes bgId: Int) {
        if (innerBaseBgViewBgRes == bgId) {
            return
        }
        innerBaseBgViewBgRes = bgId
        mInnerBaseBgView?.also {
            if (useStyle) {
                if (bgId == 0) {
                    clearBackground(it)
                    it.setBackgroundResource(bgId)
                } else {
                    setBackgroundRes(it, bgId)
                }
            } else {
                it.setBackgroundResource(bgId)
            }
            it.visibility = if (bgId == 0) View.GONE else View.VISIBLE
        }

    }

    /**
     * Unlike the other layers, the inner front view keeps its layout visibility whatever id is
     * applied.
     */
    fun setInnerBgRes(@DrawableRes bgId: Int) {
        if (innerBgRes == bgId) {
            return
        }
        innerBgRes = bgId
        mInnerView?.also {
            if (useStyle) {
                if (bgId == 0) {
                    clearBackground(it)
                    it.setBackgroundResource(bgId)
                } else {
                    setBackgroundRes(it, bgId)
                }
            } else {
                it.setBackgroundResource(bgId)
            }
        }
    }

    fun setOuterViewBgRes(@DrawableRes bgId: Int) {
        if (outerViewBgRes == bgId) {
            return
        }
        mOutView?.also {
            outerViewBgRes = bgId
            if (useStyle) {
                if (bgId == 0) {
                    clearBackground(it)
                    it.setBackgroundResource(bgId)
                } else {
                    setBackgroundRes(it, bgId)
                }
            } else {
                it.setBackgroundResource(bgId)
            }
            it.visibility = if (bgId == 0) View.GONE else View.VISIBLE
        }

    }

    /**
     * The colour is resolved from the resource id, either through setTextColorRes or directly via
     * ContextCompat, depending on useStyle.
     */
    private fun setCurSpeedColor(@ColorRes color: Int) {
        if (curSpeedColor == color) {
            return
        }
        curSpeedColor = color
        curSpeedText?.also {
            if (useStyle) {
                setTextColorRes(it, color)
            } else {
                it.setTextColor(ContextCompat.getColor(it.context, color))
            }
        }
    }

    private fun setSpeedUnitColor(@ColorRes color: Int) {
        if (speedUnitColor == color) {
            return
        }
        speedUnitColor = color
        speedUnitText?.also {
            if (useStyle) {
                setTextColorRes(it, color)
            } else {
                it.setTextColor(ContextCompat.getColor(it.context, color))
            }
        }
    }

    private fun setSpeedUnitStyle(typeface: Typeface) {
        if (speedUnitTypeface == typeface) {
            return
        }
        speedUnitTypeface = typeface
        speedUnitText?.also {
            it.typeface = typeface
        }
    }

    /**
     * Turning animation off also stops a running one and clears isOverSpeed through stopAnimation.
     */
    fun setSupportAnimator(supportAnimator: Boolean) {
        this.supportAnimator = supportAnimator
        if (!supportAnimator) {
            stopAnimation()
        }
    }

    /**
     * Stops the animation even if none is running.
     */
    private fun setNormalStyle() {
        isOverSpeed = false
        stopAnimation()
        setViewStyle(false)
    }

    private fun setOverSpeedStyle() {
        if (!isOverSpeed) {
            startOverSpeedAnimation()
        }
        isOverSpeed = true
        setViewStyle(true)
    }

    /**
     * 开启超速动画
     */
    private fun startOverSpeedAnimation() {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.e("BNSpeedView", "startOverSpeedAnim: $supportAnimator")
        }
        // The caller still sets the flag when animation is disabled. A later enable therefore
        // starts nothing until the next normal-to-over transition.
        if (!supportAnimator) {
            return
        }
        animationHelper.startAnimation()
    }

    /**
     * Clearing isOverSpeed here means the next over-speed update starts the animation again.
     */
    private fun stopAnimation() {
        isOverSpeed = false
        animationHelper.stopAnimation()
    }

    /**
     * Public way to stop the animation. The next over-speed setCurSpeed restarts it.
     */
    fun cancelAnimation() {
        stopAnimation()
    }

    /**
     * These hooks are used when useStyle is true. The defaults forward to ViewUtils, and
     * subclasses may route styling elsewhere.
     */
    protected open fun setTextColorRes(textView: TextView, @ColorRes colorRes: Int) {
        ViewUtils.setTextColor(textView, colorRes)
    }

    protected open fun setBackgroundRes(view: View, @DrawableRes bgId: Int) {
        ViewUtils.setBackground(view, bgId)
    }

    protected open fun clearBackground(view: View) {
        ViewUtils.clearBackground(view)
    }

    companion object {
    }
}
