/*
 * Renders the left part of a navigation bottom bar. A main layer shows remaining distance and
 * time, a traffic-light count, an arrival time and an optional tag image, and a via-point layer is
 * inflated from a ViewStub when first needed. Callers run initView first, then push
 * DestinationShowModel and ViaPointShowModel data; each push rewrites the text and re-decides
 * whether the count fits, and a per-layer TrafficLightCalc cache skips repeat measurements. While
 * via data exists, a looper message swaps the two layers with shared animations. Orientation and
 * mIsICar select one of three styles.
 */
package com.baidu.navisdk.pronavi.ui.newnavi.bottom

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.framework.FrameworkManager
import com.baidu.navisdk.pronavi.data.DestinationShowModel
import com.baidu.navisdk.pronavi.data.ViaPointShowModel
import com.baidu.navisdk.ui.routeguide.utils.DimenUtils
import com.baidu.navisdk.ui.util.TextMeasureUtil
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.ui.widget.BNRelativeLayout
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.common.LogUtil
import com.baidu.navisdk.util.jar.JarUtils
import com.baidu.navisdk.util.worker.lite.LiteWorkerCenter
import com.baidu.navisdk.util.worker.lite.LiteWorkerTask
import com.baidu.navisdk.util.worker.loop.LooperHandler

/**
 * @Description 新版底tab，左侧内容
 */
class RGNewNaviEtaView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BNRelativeLayout(context, attrs, defStyle) {

    /**
     * 主层试图
     */
    private var timeAndDistLayout: View? = null

    /**
     * 主层剩余时间距离
     */
    private var remainTimeAndDist: TextView? = null

    /**
     * 主层路口数
     */
    private var trafficLightCount: TextView? = null

    /**
     * 主层到达时间
     */
    private var arriveTime: TextView? = null

    /**
     * 副层试图
     */
    private var viaTimeAndDistLayout: View? = null

    /**
     * 副层小白路标
     */
    private var viaRookieModeTag: ImageView? = null

    /**
     * 副层路口数
     */
    private var viaTrafficLightCount: TextView? = null

    /**
     * 副层剩余距离时间
     */
    private var viaRemainTimeAndDist: TextView? = null

    /**
     * 副层到达标题
     */
    private var viaArriveTitle: TextView? = null

    /**
     * 目的地到达时间切换动效/辅助点切换动效
     * 共享变量 使用时将所有的动效均清成null
     */
    private var switchInAnim: Animation? = null
    /**
     * The out animation is bound to whichever layer is leaving and the in animation to the one
     * arriving. startViaEtaAnim compares the via layer's current animation with switchOutAnim to
     * tell which layer is showing.
     */
    private var switchOutAnim: Animation? = null
    /**
     * Holds both animations so one start call runs them together. resetViaEta sets all three
     * fields to null, and the next startViaEtaAnim loads fresh copies.
     */
    private var animSet: AnimationSet? = null

    /**
     * Created lazily by initHandler and set to null by release. Its only message drives the layer
     * swap.
     */
    private var handler: Handler? = null

    /**
     * One width cache per layer. Each is created on the first positive count, and reset clears it
     * on orientation change and release.
     */
    private var destTrafficLightCalc: TrafficLightCalc? = null
    private var viaTrafficLightCalc: TrafficLightCalc? = null

    private var rookieModeTag: ImageView? = null
    private var isInited = false

    /**
     * The last counts received. They are kept so the delayed task and the layer swap can re-apply
     * them without new data.
     */
    private var destTrafficLight = 0
    private var viaTrafficLight = 0

    /**
     * Selects the tag image: 0 hides it, 1 shows the convoy drawable and 2 the rookie-mode
     * drawable. Any other value leaves both tags as they are.
     */
    private var tagType = 0

    /**
     * True in portrait, set by onOrientationChanged. In every style method, portrait styling takes
     * priority over mIsICar.
     */
    var mIsPort = false

    /**
     * Only changes styling in landscape, where it selects dedicated sizes, a bold typeface and its
     * own arrive-time margin.
     */
    var mIsICar = false

    /**
     * Restyles unless isInited is set while in landscape, so in portrait it always restyles. It
     * also queues a delayed traffic-light re-check, because new text sizes change the widths that
     * check measures.
     */
    private fun updateStyleIfNeeded() {
        if (isInited && !mIsPort) {
            return
        }
        updateTextSize()
        updateTypeface()
        postTrafficLightUpdate()
        updateArriveTimeMargin()
    }

    /**
     * Requires the layout to be inflated into this view first, as initView does. The via layer's
     * views are not looked up here because they live inside a ViewStub.
     */
    private fun initEtaView() {
        if (LogModule.PRO_NAV.isDebugOn()) {
            LogModule.PRO_NAV.logDebug(
                TAG,
                "initEtaView> isOrientationPortrait = $mIsPort"
            )
        }
        timeAndDistLayout =
            findViewById(R.id.bnav_rg_toolbox_time_and_dist_ly)
        remainTimeAndDist =
            findViewById(R.id.bnav_rg_toolbox_remain_time_and_dist)
        arriveTime =
            findViewById(R.id.bnav_rg_toolbox_arrive_time)
        trafficLightCount =
            findViewById(R.id.bnav_rg_toolbox_traffic_light_count)
        rookieModeTag =
            findViewById(R.id.bnav_rg_toolbox_rookie_mode_tag)
    }

    /**
     * Creates the handler once. Its message calls startViaEtaAnim, which posts the same message
     * again, so the layers keep alternating until the message is removed.
     */
    private fun initHandler() {
        if (handler == null) {
            handler = object : LooperHandler("RGNewNaviEtaView") {
                override fun onMessage(msg: Message) {
                    when (msg.what) {
                        MSG_WHAT_HIDE_VIA_ETA_VIEW -> startViaEtaAnim()
                    }
                }
            }
        }
    }

    /**
     * Inflating replaces the stub, so a later call finds no stub and reuses the inflated layout by
     * its id. An exception during inflation is only logged, and the lookups below then find
     * nothing.
     */
    private fun initViaEtaView() {
        try {
            val viewStub: ViewStub? =
                findViewById(R.id.bnav_rg_toolbox_via_time_dist_ly_stub)
            if (viewStub != null) {
                ViewUtils.inflateViewStub(viewStub)
            }
        } catch (e: Exception) {
            if (LogModule.PRO_NAV.isDebugOn()) {
                LogModule.PRO_NAV.logDebug(TAG, "initViaPointView ViewStub exception: $e")
            }
            if (LogModule.PRO_NAV.isExceptionOn()) {
                LogModule.PRO_NAV.logException("load initViaPointView exception", e)
            }
        }
        val viaTimeAndDistLayout =
            findViewById<View>(R.id.bnav_rg_toolbox_via_time_and_dist_ly)
        if (LogUtil.LOGGABLE) {
            LogUtil.e(TAG_VIA, "initViaEtaView->parent=$parent")
        }
        if (viaTimeAndDistLayout != null) {
            this.viaTimeAndDistLayout = viaTimeAndDistLayout
            viaRemainTimeAndDist =
                findViewById(R.id.bnav_rg_toolbox_via_remain_time_and_dist)
            viaArriveTitle =
                findViewById(R.id.bnav_rg_toolbox_via_arrive_title)
            viaRookieModeTag =
                findViewById(R.id.bnav_rg_toolbox_via_rookie_mode_tag)
            viaTrafficLightCount =
                findViewById(R.id.bnav_rg_toolbox_via_traffic_light_count)
            // The via layer starts hidden; the first startViaEtaAnim call is what reveals it.
            viaTimeAndDistLayout.visibility = View.GONE
        }
        // Styles are re-applied because the newly found via views missed the earlier styling
        // passes.
        updateTextSize()
        updateTypeface()
        updateViaTagView()
        updateArriveTimeMargin()
    }

    /**
     * Feeds isTrafficLightWidthEnough, where a visible tag takes space away from the count.
     */
    private fun isRookieTagVisible(): Boolean {
        return rookieModeTag != null && rookieModeTag!!.visibility == VISIBLE
    }

    /**
     * Resetting leaves each cache with empty text, which always means recalculation, so the next
     * update of each layer measures again.
     */
    private fun clearTrafficLightCalc() {
        if (destTrafficLightCalc != null) {
            destTrafficLightCalc!!.reset()
        }
        if (viaTrafficLightCalc != null) {
            viaTrafficLightCalc!!.reset()
        }
    }

    /**
     * Runs from the handler message and creates the via layer if needed. The direction comes from
     * the via layer's current animation. None, or switchOutAnim, means the main layer is showing,
     * so the via layer slides in and becomes visible. switchInAnim means the via layer is showing,
     * so it slides out and becomes GONE. Example: the first call finds no animation and reveals
     * the via layer; DELAY_HIDE_VIA_ETA later its animation is switchInAnim, so the main layer
     * returns.
     */
    private fun startViaEtaAnim() {
        if (LogUtil.LOGGABLE) {
            LogUtil.e(TAG_VIA, "startViaEtaAnim")
        }
        if (viaTimeAndDistLayout == null) {
            initViaEtaView()
        }
        val timeAndDistLayout: View? = this.timeAndDistLayout
        val viaTimeAndDistLayout: View? = this.viaTimeAndDistLayout
        if (timeAndDistLayout != null && viaTimeAndDistLayout != null) {
            // Rebuilt when resetViaEta has nulled any part. AnimationSet(true) makes the children
            // share the set's interpolator, and fillAfter keeps the end state once the animation
            // ends.
            if (animSet == null || switchInAnim == null || switchOutAnim == null) {
                animSet = AnimationSet(true)
                animSet!!.fillAfter = true
                switchInAnim = AnimationUtils.loadAnimation(
                    FrameworkManager.getInstance().getContext(),
                    R.anim.nsdk_anim_toolbox_eta_switch_in
                )
                switchOutAnim = AnimationUtils.loadAnimation(
                    FrameworkManager.getInstance().getContext(),
                    R.anim.nsdk_anim_toolbox_eta_switch_out
                )
                animSet!!.addAnimation(switchInAnim)
                animSet!!.addAnimation(switchOutAnim)
            }
            if (viaTimeAndDistLayout.animation != null && viaTimeAndDistLayout.animation !== switchOutAnim) {
                timeAndDistLayout.clearAnimation()
                viaTimeAndDistLayout.clearAnimation()
                viaTimeAndDistLayout.animation = switchOutAnim
                timeAndDistLayout.animation = switchInAnim
                viaTimeAndDistLayout.visibility = GONE
            } else {
                timeAndDistLayout.clearAnimation()
                viaTimeAndDistLayout.clearAnimation()
                timeAndDistLayout.animation = switchOutAnim
                viaTimeAndDistLayout.animation = switchInAnim
                viaTimeAndDistLayout.visibility = VISIBLE
            }
            // The via tag and count are re-applied just before the animation starts, using the
            // cached viaTrafficLight.
            updateViaTagView()
            updateViaPointTrafficLight(viaTrafficLight)
            animSet!!.start()
            // Any pending swap is dropped and one new one is queued, so each run leaves exactly
            // one swap scheduled.
            initHandler()
            if (handler != null) {
                handler!!.takeIf { it.hasMessages(MSG_WHAT_HIDE_VIA_ETA_VIEW) }
                    ?.removeMessages(MSG_WHAT_HIDE_VIA_ETA_VIEW)
                handler!!.sendEmptyMessageDelayed(MSG_WHAT_HIDE_VIA_ETA_VIEW, DELAY_HIDE_VIA_ETA)
            }
        }
    }

    /**
     * The cast requires the parent to supply MarginLayoutParams. Landscape ICar uses its own top
     * margin and every other mode uses 1dp, and requestLayout makes the new margin take effect.
     */
    private fun updateArriveTimeMargin() {
        val view = this.arriveTime
        if (view != null) {
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin =
                if (mIsICar && !mIsPort) JarUtils.getResources().getDimensionPixelSize(R.dimen.nsdk_rg_icar_eta_arrive_time_margin_top) else JarUtils.getResources()
                    .getDimensionPixelSize(R.dimen.navi_dimens_1dp)
            view.requestLayout()
        }
    }

    /**
     * Sets the same height on both tag images: 19dp in portrait, the ICar dimension in landscape
     * ICar, and 16dp otherwise. Reassigning the layout params lets the views pick up the changed
     * height.
     */
    private fun updateTagHeight() {
        val layoutParams = rookieModeTag?.layoutParams
        val layoutParams2 = viaRookieModeTag?.layoutParams
        if (mIsPort) {
            layoutParams?.height = ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_19dp)
            layoutParams2?.height = ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_19dp)
        } else {
            if (mIsICar) {
                layoutParams?.height = ViewUtils.getDimensionPixelSize(R.dimen.nsdk_rg_icar_eta_rookie_height)
                layoutParams2?.height = ViewUtils.getDimensionPixelSize(R.dimen.nsdk_rg_icar_eta_rookie_height)
            } else {
                layoutParams?.height = ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_16dp)
                layoutParams2?.height = ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_16dp)
            }
        }
        rookieModeTag?.layoutParams = layoutParams
        viaRookieModeTag?.layoutParams = layoutParams2
    }

    /**
     * tagType: 0 无标签，1 车队，2 新手模式
     */
    private fun updateTagView() {
        // Null tag views are skipped silently, so before initView a setTagType call only records
        // tagType.
        when (tagType) {
            0 -> rookieModeTag?.visibility = GONE
            1 -> {
                rookieModeTag?.visibility = VISIBLE
                rookieModeTag?.setImageDrawable(
                    ViewUtils.getDrawable(R.drawable.nsdk_rg_bottombar_convoy_bg)
                )
            }
            2 -> {
                rookieModeTag?.visibility = VISIBLE
                rookieModeTag?.setImageDrawable(
                    ViewUtils.getDrawable(R.drawable.nsdk_rg_bottombar_rookie_mode_bg)
                )
            }
            else -> {}
        }
    }

    /**
     * Re-applies the cached counts 500 ms later, so the width checks measure the layout after a
     * text-size or tag change rather than before it. The destination part returns early if this
     * task does not run on the main looper.
     */
    private fun postTrafficLightUpdate() {
        LiteWorkerCenter.postDelayed(object :
            LiteWorkerTask("BNWorkerCenter:updateDestinationTrafficLight") {
            override fun run() {
                updateDestinationTrafficLight(destTrafficLight)
                updateViaPointTrafficLight(viaTrafficLight)
            }
        }, 500)
    }

    /**
     * Same mapping as updateTagView, for the via layer's tag. It does nothing until the via layer
     * has been inflated.
     */
    private fun updateViaTagView() {
        when (tagType) {
            0 -> viaRookieModeTag?.visibility = GONE
            1 -> {
                viaRookieModeTag?.visibility = VISIBLE
                viaRookieModeTag?.setImageDrawable(
                    ViewUtils.getDrawable(R.drawable.nsdk_rg_bottombar_convoy_bg)
                )
            }
            2 -> {
                viaRookieModeTag?.visibility = VISIBLE
                viaRookieModeTag?.setImageDrawable(
                    ViewUtils.getDrawable(R.drawable.nsdk_rg_bottombar_rookie_mode_bg)
                )
            }
            else -> {}
        }
    }

    /**
     * Three styles. Portrait uses 20/20/16 for the main layer and 18/18/20 for the via layer.
     * Landscape phone uses 17/17/15 and 15/15/17. Landscape ICar reads its own dimensions. Tag
     * height is updated here too because it follows the same mode.
     */
    private fun updateTextSize() {
        if (mIsPort) {
            remainTimeAndDist?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.INSTANCE.getDimension(R.dimen.navi_dimens_20dp)
            )
            trafficLightCount?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.INSTANCE.getDimension(R.dimen.navi_dimens_20dp)
            )
            arriveTime?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.INSTANCE.getDimension(R.dimen.navi_dimens_16dp)
            )
            viaTrafficLightCount?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.INSTANCE.getDimension(R.dimen.navi_dimens_18dp)
            )
            viaRemainTimeAndDist?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.INSTANCE.getDimension(R.dimen.navi_dimens_18dp)
            )
            viaArriveTitle?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.INSTANCE.getDimension(R.dimen.navi_dimens_20dp)
            )
        } else if (!mIsICar) {
            remainTimeAndDist?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.INSTANCE.getDimension(R.dimen.navi_dimens_17dp)
            )
            trafficLightCount?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.INSTANCE.getDimension(R.dimen.navi_dimens_17dp)
            )
            arriveTime?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.INSTANCE.getDimension(R.dimen.navi_dimens_15dp)
            )
            viaTrafficLightCount?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.INSTANCE.getDimension(R.dimen.navi_dimens_15dp)
            )
            viaRemainTimeAndDist?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.INSTANCE.getDimension(R.dimen.navi_dimens_15dp)
            )
            viaArriveTitle?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.INSTANCE.getDimension(R.dimen.navi_dimens_17dp)
            )
        } else {
            // ICar sizes are pixel offsets from the resources converted to float. They are passed
            // with COMPLEX_UNIT_PX so they are not scaled again.
            remainTimeAndDist?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.nsdk_rg_icar_eta_remain_time_txt_size)
                    .toFloat()
            )
            trafficLightCount?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.nsdk_rg_icar_eta_traffic_light_txt_size)
                    .toFloat()
            )
            arriveTime?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.nsdk_rg_icar_eta__arrive_time_txt_size)
                    .toFloat()
            )
            viaTrafficLightCount?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.nsdk_rg_icar_eta_via_txt_size)
                    .toFloat()
            )
            viaRemainTimeAndDist?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.nsdk_rg_icar_eta_via_txt_size)
                    .toFloat()
            )
            viaArriveTitle?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.nsdk_rg_icar_eta_via_title_txt_size)
                    .toFloat()
            )
        }
        updateTagHeight()
    }

    /**
     * Only landscape ICar makes the arrival time and via texts bold. The main remaining text and
     * count keep the typeface set by the layout.
     */
    private fun updateTypeface() {
        if (mIsICar && !mIsPort) {
            arriveTime?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            viaTrafficLightCount?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            viaRemainTimeAndDist?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            arriveTime?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            viaTrafficLightCount?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            viaRemainTimeAndDist?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    private fun setTrafficLightVisibility(visibility: Int) {
        trafficLightCount?.visibility = visibility
    }

    private fun setViaTrafficLightVisibility(visibility: Int) {
        viaTrafficLightCount?.visibility = visibility
    }

    /**
     * Entry point: inflates the layout and attaches it to this view, finds the main views, then
     * applies the current style. Update calls made before this find null views and change nothing.
     */
    fun initView() {
        ViewUtils.inflate(context, R.layout.nsdk_layout_rg_bottombar_new_eta_view, this, true)
        initEtaView()
        updateStyleIfNeeded()
    }

    /**
     * Removes every pending message, including the layer swap, and drops the handler so a later
     * via update builds a new one. The width caches are also cleared.
     */
    fun release() {
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
            handler = null
        }
        clearTrafficLightCalc()
    }

    /**
     * Null input is logged and ignored, so the previous values stay on screen. Text is set before
     * the traffic-light update because the width check measures the new text. Example: "12 km" and
     * "20 min" give "12 km 20 min".
     */
    fun updateDestinationEtaInfo(destEtaInfo: DestinationShowModel?) {
        if (destEtaInfo == null) {
            if (LogModule.PRO_NAV.isInfoOn()) {
                LogModule.PRO_NAV.logInfo(TAG, "updateDestinationEtaInfo: destEtaInfo == null ")
            }
            return
        }
        if (remainTimeAndDist != null) {
            val s = String.format("%s %s", destEtaInfo.remainDistS, destEtaInfo.remainTimeS)
            remainTimeAndDist!!.text = s
        }
        arriveTime?.text = destEtaInfo.arriveTimeS
        destTrafficLight = destEtaInfo.trafficLight
        updateDestinationTrafficLight(destTrafficLight)
    }

    /**
     * 重置副层动画
     */
    fun resetViaEta(isResetHandler: Boolean) {
        // Hides the via layer, clears both layers' animations, then drops the shared animations so
        // they are rebuilt. With isResetHandler false, a queued swap survives and will run
        // startViaEtaAnim again.
        if (viaTimeAndDistLayout != null) {
            viaTimeAndDistLayout!!.clearAnimation()
            viaTimeAndDistLayout!!.visibility = View.GONE
        }
        if (timeAndDistLayout != null) {
            timeAndDistLayout!!.clearAnimation()
        }
        switchOutAnim = null
        switchInAnim = null
        animSet = null
        if (isResetHandler && handler != null) {
            handler!!.removeMessages(MSG_WHAT_HIDE_VIA_ETA_VIEW)
        }
    }

    /**
     * Shows the via count only when it is positive and fits. When the cache says no recalculation
     * is needed, the current visibility is kept. After a check runs, the cache records that count
     * and text whether the result was visible or gone.
     */
    @SuppressLint("SetTextI18n")
    private fun updateViaPointTrafficLight(trafficLightCount: Int) {
        if (LogModule.PRO_NAV.isDebugOn()) {
            LogModule.PRO_NAV.logDebug(TAG, "updateViaPointTrafficLight: $trafficLightCount")
        }
        if (viaTrafficLightCount == null) {
            return
        }
        if (trafficLightCount > 0) {
            viaTrafficLightCount!!.text = "" + trafficLightCount
            if (viaTrafficLightCalc == null) {
                viaTrafficLightCalc = TrafficLightCalc()
            }
            if (isNeedCalcTrafficLightWidthEnough(
                    viaTrafficLightCount,
                    viaRemainTimeAndDist,
                    trafficLightCount,
                    viaTrafficLightCalc
                )
            ) {
                if (LogModule.PRO_NAV.isDebugOn()) {
                    LogModule.PRO_NAV.logDebug(
                        TAG,
                        "updateViaPointTrafficLight:isNeedCalcTrafficLightWidthEnough "
                    )
                }
                viaTrafficLightCalc?.setTrafficLight(trafficLightCount)
                if (viaRemainTimeAndDist != null) {
                    viaTrafficLightCalc?.setText(viaRemainTimeAndDist!!.text.toString())
                }
                if (isViaTrafficLightWidthEnough("" + trafficLightCount)) {
                    setViaTrafficLightVisibility(VISIBLE)
                } else {
                    setViaTrafficLightVisibility(GONE)
                }
            }
        } else {
            setViaTrafficLightVisibility(GONE)
        }
    }

    /**
     * Same flow as the via version, for the main layer. It returns without any change when not on
     * the main looper, and its width check also accounts for a visible tag.
     */
    @SuppressLint("SetTextI18n")
    private fun updateDestinationTrafficLight(trafficLightCount: Int) {
        if (LogModule.PRO_NAV.isDebugOn()) {
            LogModule.PRO_NAV.logDebug(TAG, "updateDestinationTrafficLight: $trafficLightCount")
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (LogUtil.LOGGABLE) {
                LogUtil.e(TAG, "updateTrafficCount not main thread, return!")
            }
            return
        }
        if (this.trafficLightCount != null) {
            if (trafficLightCount > 0) {
                this.trafficLightCount!!.text = "" + trafficLightCount
                if (destTrafficLightCalc == null) {
                    destTrafficLightCalc = TrafficLightCalc()
                }
                if (isNeedCalcTrafficLightWidthEnough(
                        this.trafficLightCount,
                        remainTimeAndDist,
                        trafficLightCount,
                        destTrafficLightCalc
                    )
                ) {
                    if (LogModule.PRO_NAV.isDebugOn()) {
                        LogModule.PRO_NAV.logDebug(
                            TAG,
                            "updateDestinationTrafficLight: isNeedCalcTrafficLightWidthEnough"
                        )
                    }
                    // Stores this count and text before measuring. While the count stays visible,
                    // a later update with a lower count and text no longer than this skips the
                    // measurement.
                    destTrafficLightCalc?.setTrafficLight(trafficLightCount)
                    if (remainTimeAndDist != null) {
                        destTrafficLightCalc?.setText(remainTimeAndDist!!.text.toString())
                    }
                    if (isTrafficLightWidthEnough("" + trafficLightCount)) {
                        setTrafficLightVisibility(VISIBLE)
                    } else {
                        setTrafficLightVisibility(GONE)
                    }
                }
            } else {
                setTrafficLightVisibility(GONE)
            }
            if (LogModule.PRO_NAV.isDebugOn()) {
                LogModule.PRO_NAV.logDebug(
                    TAG,
                    "updateDestinationTrafficLight: " + (this.trafficLightCount != null && this.trafficLightCount!!.visibility == VISIBLE)
                )
            }
        } else if (LogModule.PRO_NAV.isDebugOn()) {
            LogModule.PRO_NAV.logDebug(TAG, "updateDestinationTrafficLight: mTrafficLightCount == null ")
        }
    }

    /**
     * Null data, or data without remaining info, hides the via layer and cancels the swap.
     * Otherwise the via layer is created if needed and filled in. The swap is scheduled only when
     * none is pending, so frequent data updates do not keep pushing the first swap back.
     */
    fun updateViaPointInfo(viaPointInfo: ViaPointShowModel?) {
        if (viaPointInfo == null || !viaPointInfo.hasRemainInfo()) {
            resetViaEta(true)
            return
        }
        if (viaTimeAndDistLayout == null) {
            initViaEtaView()
        }
        viaArriveTitle?.text = viaPointInfo.title
        if (viaRemainTimeAndDist != null) {
            val s = String.format("%s %s", viaPointInfo.remainDistS, viaPointInfo.remainTimeS)
            viaRemainTimeAndDist!!.text = s
        }
        initHandler()
        if (handler != null && !handler!!.hasMessages(MSG_WHAT_HIDE_VIA_ETA_VIEW)) {
            handler!!.sendEmptyMessageDelayed(MSG_WHAT_HIDE_VIA_ETA_VIEW, DELAY_HIDE_VIA_ETA)
        }
        viaTrafficLight = viaPointInfo.trafficLight
        updateViaPointTrafficLight(viaTrafficLight)
    }

    /**
     * Applies the tag to both layers and re-checks both counts later, since a visible tag changes
     * the width left for the main count.
     */
    fun setTagType(type: Int) {
        tagType = type
        updateTagView()
        updateViaTagView()
        postTrafficLightUpdate()
    }

    /**
     * Clearing the caches forces fresh width checks, and resetViaEta(false) hides the via layer
     * but keeps a queued swap. Nulling viaTimeAndDistLayout makes the next via update or swap run
     * initViaEtaView again, which finds the already inflated layout and restyles it. The style
     * calls that follow run even when updateStyleIfNeeded skipped them.
     */
    fun onOrientationChanged(viewGroup: ViewGroup?, orientation: Int) {
        mIsPort = orientation == Configuration.ORIENTATION_PORTRAIT
        clearTrafficLightCalc()
        resetViaEta(false)
        updateStyleIfNeeded()
        viaTimeAndDistLayout = null
        updateTextSize()
        updateTypeface()
        updateArriveTimeMargin()
    }

    /**
     * 根据剩余距离计算副层路口数是否有位置显示
     *
     * @param trafficLightViewText 路口数text
     * @return 是否显示
     */
    private fun isViaTrafficLightWidthEnough(trafficLightViewText: String): Boolean {
        // Compares the main layer's measured width, minus 4dp, with the via count width plus the
        // via remaining-text width. Returns false until both views exist.
        val viewGroup = timeAndDistLayout
        val trafficLightViewVice = viaTrafficLightCount
        if (viewGroup == null || trafficLightViewVice == null) {
            return false
        }
        val maxWidth: Int =
            viewGroup.measuredWidth - JarUtils.getResources()
                .getDimensionPixelOffset(R.dimen.navi_dimens_4dp)
        var needWidth: Int
        val trafficLightViewWidth =
            measureTrafficLightWidth(trafficLightViewVice, trafficLightViewText)
        needWidth = if (viaRemainTimeAndDist != null) {
            trafficLightViewWidth + TextMeasureUtil.measureTextWidth(
                viaRemainTimeAndDist,
                viaRemainTimeAndDist!!.text.toString()
            )
        } else {
            trafficLightViewWidth
        }
        if (LogModule.PRO_NAV.isDebugOn()) {
            LogModule.PRO_NAV.logDebug(
                "RGNewNaviEtaView:",
                "isViaTrafficLightWidthEnough-> trafficLightCount= $trafficLightViewText, maxWidth= $maxWidth, needWidth$needWidth, trafficLightViewWidth= $trafficLightViewWidth"
            )
        }
        // The comparison is strict, so equal widths hide the count.
        return maxWidth > needWidth
    }

    /**
     * A count view that exists but is not visible is always re-checked, so it can reappear. A
     * visible one is re-checked only when there is no cache or the cache asks for it.
     */
    private fun isNeedCalcTrafficLightWidthEnough(
        view: View?,
        remainTextView: TextView?,
        trafficLightCount: Int,
        trafficLightCalc: TrafficLightCalc?
    ): Boolean {
        return if (view != null && view.visibility != VISIBLE) true else trafficLightCalc == null || trafficLightCalc.needsRecalc(
            remainTextView?.text?.toString(),
            trafficLightCount
        )
    }

    /**
     * 根据剩余距离计算路口数是否有位置显示
     *
     * @param trafficLightViewText 路口数text
     * @return 是否显示
     */
    private fun isTrafficLightWidthEnough(trafficLightViewText: String): Boolean {
        // maxWidth is the main layer's measured width minus 4dp. needWidth is the count width plus
        // the remaining-text width, plus the tag width and 5dp when the tag is visible. Example:
        // width 400 with 4dp = 8 gives 392, and count 60 plus text 300 gives 360, so the count
        // shows. A 40 px tag plus 5dp = 10 raises needWidth to 410 and hides it. An unmeasured
        // layer has width 0, so maxWidth is negative and the count hides.
        val viewGroup = timeAndDistLayout
        val trafficLightView = trafficLightCount
        if (viewGroup == null || trafficLightView == null) {
            return false
        }
        val maxWidth: Int =
            viewGroup.measuredWidth - JarUtils.getResources()
                .getDimensionPixelOffset(R.dimen.navi_dimens_4dp)
        var needWidth: Int

        var trafficLightViewWidth =
            measureTrafficLightWidth(trafficLightView, trafficLightViewText)
        needWidth = if (remainTimeAndDist != null) {
            trafficLightViewWidth + TextMeasureUtil.measureTextWidth(
                remainTimeAndDist,
                remainTimeAndDist!!.text.toString()
            )
        } else {
            trafficLightViewWidth
        }
        if (rookieModeTag != null && isRookieTagVisible()) {
            needWidth += rookieModeTag!!.measuredWidth + JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_5dp)
        }
        if (LogModule.PRO_NAV.isDebugOn()) {
            LogModule.PRO_NAV.logDebug(
                TAG, "isTrafficLightWidthEnough-> trafficLightCount= "
                        + trafficLightViewText + ", maxWidth= " + maxWidth + ", needWidth"
                        + needWidth + ", trafficLightViewWidth= " + trafficLightViewWidth
            )
        }
        return maxWidth > needWidth
    }

    /**
     * Sums the text width of the count, the fixed left-margin dimension and the view's compound
     * left padding, which includes any left drawable and its padding.
     */
    private fun measureTrafficLightWidth(trafficLightViewText: TextView, text: String): Int {
        return TextMeasureUtil.measureTextWidth(trafficLightViewText, text) +
                JarUtils.getResources()
                    .getDimensionPixelOffset(R.dimen.nsdk_rg_toolbox_traffic_light_margin_left) +
                trafficLightViewText.compoundPaddingLeft
    }

    /**
     * Remembers the count and remaining text of the last check, so updates that are unchanged or
     * shrinking can skip measurement.
     */
    private class TrafficLightCalc {
        private var trafficLight = 0
        private var text: String? = null
        fun reset() {
            trafficLight = 0
            text = null
        }

        fun setTrafficLight(trafficLight: Int) {
            this.trafficLight = trafficLight
        }

        fun setText(text: String?) {
            this.text = text
        }

        /**
         * Asks for recalculation when nothing is cached, when the count did not go down, or when
         * the new text is longer. Example: with 5 and "12 km 20 min" (12 chars) cached, count 4
         * with "11 km 19 min" skips. Count 5 or 6 recalculates, and so does count 4 with "9.5 km 1
         * h 5 min".
         */
        fun needsRecalc(
            text: String?,
            trafficLight: Int
        ): Boolean {
            return (TextUtils.isEmpty(this.text) || trafficLight >= this.trafficLight
                    || !TextUtils.isEmpty(text) && text!!.length > this.text!!.length)
        }
    }

    companion object {

        /**
         * Tag for the via-layer log lines written through LogUtil.
         */
        private const val TAG_VIA = "RGNewNaviEtaView VIA_ETA"

        /**
         * 副层显示停留5s切换回主层
         */
        private const val DELAY_HIDE_VIA_ETA = 5000L
        private const val TAG = "RGNewNaviEtaView"
        /**
         * The only message id the handler acts on; when it arrives, startViaEtaAnim runs.
         */
        private const val MSG_WHAT_HIDE_VIA_ETA_VIEW = 1
    }
}
