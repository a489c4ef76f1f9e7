/*
 * Shows the guidance bottom bar with the destination's remaining time and distance and its arrival
 * time, and swaps the main ETA block back and forth with a via-point block that is inflated from a
 * ViewStub on first use. updateViaEtaInfo fills the via texts and posts a MESSAGE_WHAT_VIA_ETA
 * message five seconds ahead. Each delivery runs startViaEtaAnim, which plays a switch animation
 * and posts the message again, so the two blocks alternate until stopViaEta(true) or dispose
 * removes it. A WidgetStyle registered with WidgetManager under "RGCommonWidget" recolors the
 * views on updates and reapplies styling on style changes. reset clears via state and re-inflates
 * the layout; dispose cancels messages, restores the main block, hides the ETA block and
 * unregisters the style.
 */
package com.baidu.navisdk.pronavi.ui.newnavi.bottom

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.framework.FrameworkManager
import com.baidu.navisdk.pronavi.data.DestinationShowModel
import com.baidu.navisdk.pronavi.data.ViaPointShowModel
import com.baidu.navisdk.pronavi.style.WidgetManager
import com.baidu.navisdk.pronavi.style.WidgetStyleBase
import com.baidu.navisdk.pronavi.style.i.WidgetStyle
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.ui.widget.BNFrameLayout
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.common.LogUtil
import com.baidu.navisdk.util.jar.JarUtils
import com.baidu.navisdk.util.worker.loop.LoopHandler

import java.util.regex.Pattern

class RGNewSimpleEtaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BNFrameLayout(context, attrs, defStyleAttr) {

    private companion object {
        /**
         * The only message the handler acts on; any other what value is ignored.
         */
        private const val MESSAGE_WHAT_VIA_ETA = 1
        /**
         * Delay in milliseconds between switches, used both for the first post in updateViaEtaInfo
         * and for the repost in startViaEtaAnim.
         */
        private const val VIA_WAIT_HIDE_DURATION_TIME = 5000L
        private const val TAG = "RGNewSimpleEtaView"
        private const val EN_VIA_TAG = "RGNewSimpleEtaView VIA_ETA"
    }

    private var bottomLayout: View? = null
    private var simpleEtaLayout: View? = null
    /**
     * The block that trades places with viaEtaLayout in each switch animation.
     */
    private var mainEtaDetailsLayout: View? = null

    private var remainTimeAndDistView: TextView? = null
    private var arriveTimeView: TextView? = null


    /**
     * Stays null until initViaPointView finds the inflated via layout; callers treat null as the
     * cue to inflate it, and reset sets it back to null.
     */
    private var viaEtaLayout: View? = null
    private var viaRemainTimeAndDistView: TextView? = null
    private var viaArriveTitleView: TextView? = null

    /**
     * These three stay null after stopViaEta or dispose and are rebuilt together by the next
     * startViaEtaAnim.
     */
    private var switchInAnimation: Animation? = null
    private var switchOutAnimation: Animation? = null
    private var viaEtaAnimationSet: AnimationSet? = null

    /**
     * Built by initHandler on first use and set back to null only by dispose.
     */
    private var handler: Handler? = null
    private var widgetStyle: WidgetStyle? = null


    /**
     * Inflating in init means every non-via view field is bound as soon as the constructor
     * returns.
     */
    init {
        inflateView()
    }

    /**
     * Must run after the layout is inflated; the via views are absent here because they live
     * behind a ViewStub.
     */
    private fun initViews() {
        bottomLayout = findViewById(R.id.bn_rg_simple_bottom_ly)
        simpleEtaLayout = findViewById(R.id.bnav_rg_simple_eta_ly)
        mainEtaDetailsLayout = findViewById(R.id.bnav_rg_main_eta_details_layout)
        remainTimeAndDistView = findViewById(R.id.bnav_rg_toolbox_remain_time_and_dist)
        arriveTimeView = findViewById(R.id.bnav_rg_toolbox_arrive_time)
    }

    private fun initHandler() {
        // Reusing an existing handler keeps any pending MESSAGE_WHAT_VIA_ETA message instead of
        // dropping it.
        if (handler == null) {
            handler = object : LoopHandler("RGNewSimpleEtaView") {
                override fun onMessage(msg: Message) {
                    when (msg.what) {
                        MESSAGE_WHAT_VIA_ETA -> startViaEtaAnim()
                        else -> {}
                    }
                }
            }
        }
    }

    private fun initViaPointView() {
        // check ViewStub
        try {
            // If the stub is no longer in the hierarchy, findViewById returns null and nothing is
            // inflated; an exception is only logged, so the lookup below can still come back null.
            val viewStub = findViewById<ViewStub>(R.id.bnav_rg_toolbox_via_time_dist_ly_stub)
            viewStub?.let { ViewUtils.inflateStub(it) }
        } catch (e: Exception) {
            val logModule = LogModule.PRO_NAV
            if (logModule.isDebugEnabled()) {
                logModule.printDebug(TAG, "initViaPointView ViewStub exception: $e")
            }
            if (logModule.isExceptionEnabled()) {
                logModule.printException("load initViaPointView exception", e)
            }
        }

        viaEtaLayout = findViewById(R.id.bnav_rg_toolbox_via_time_and_dist_ly)
        viaEtaLayout?.let {
            viaRemainTimeAndDistView = it.findViewById(R.id.bnav_rg_toolbox_via_remain_time_and_dist)
            viaArriveTitleView = it.findViewById(R.id.bnav_rg_toolbox_via_arrive_title)

            // The via block starts hidden with no animation; true makes applyWidgetStyle also call
            // applyStyle.
            hideViaLayout()
            applyWidgetStyle(true)
        }
    }

    private fun registerWidget() {
        // Created once per view instance, so reset's call through inflateView keeps the existing
        // style and does not register it again.
        if (widgetStyle == null) {
            widgetStyle = object : WidgetStyleBase() {
                override fun onUpdate(style: String?) {
                    updateThemeColors()
                }

                override fun onStyleChanged() {
                    // newnavi 样式
                    applyTo(remainTimeAndDistView)
                    applyTo(arriveTimeView)
                    applyTo(bottomLayout)
                    applyWidgetStyle(false)
                }

                override fun getTag(): String {
                    return "RGSimpleEtaView"
                }
            }

            WidgetManager.register("RGCommonWidget", widgetStyle)
        }
    }

    /**
     * The via views are null until inflated, so each lookup is guarded.
     */
    private fun updateThemeColors() {
        bottomLayout?.let {
            ViewUtils.setBackgroundRes(it, R.drawable.bnav_rg_route_name_bg)
        }

        remainTimeAndDistView?.let {
            ViewUtils.setTextColorRes(it, R.color.nsdk_cl_text_b_mm_title)
        }
        arriveTimeView?.let {
            ViewUtils.setTextColorRes(it, R.color.nsdk_cl_text_c_mm)
        }

        viaArriveTitleView?.let {
            ViewUtils.setTextColorRes(it, R.color.nsdk_cl_text_b_mm_title)
        }
        viaRemainTimeAndDistView?.let {
            ViewUtils.setTextColorRes(it, R.color.nsdk_cl_text_b_mm_title)
        }
    }

    /**
     * Runs on each handler delivery: it lazily inflates the via block, plays one switch and
     * schedules the next, giving one switch every five seconds.
     */
    private fun startViaEtaAnim() {
        if (LogUtil.LOGGABLE) {
            LogUtil.e(EN_VIA_TAG, "startViaEtaAnim")
        }

        if (null == viaEtaLayout) {
            initViaPointView()
        }

        val oldView = mainEtaDetailsLayout
        val newView = viaEtaLayout
        if (oldView != null && newView != null) {
            // Animations are built lazily and rebuilt after stopViaEta or dispose nulls them. This is
            // also the only place the via layout is made visible again after hideViaLayout set it
            // GONE.
            if (viaEtaAnimationSet == null || switchInAnimation == null || switchOutAnimation == null) {
                viaEtaAnimationSet = AnimationSet(true).apply {
                    fillAfter = true
                }

                switchInAnimation = AnimationUtils.loadAnimation(
                    FrameworkManager.getInstance().context,
                    R.anim.nsdk_anim_toolbox_eta_switch_in
                )
                switchOutAnimation = AnimationUtils.loadAnimation(
                    FrameworkManager.getInstance().context,
                    R.anim.nsdk_anim_toolbox_eta_switch_out
                )

                viaEtaAnimationSet?.addAnimation(switchInAnimation)
                viaEtaAnimationSet?.addAnimation(switchOutAnimation)

                newView.visibility = View.VISIBLE

                viaEtaAnimationSet?.setAnimationListener(ViaAnimationListener())
            }

            // Chooses the direction from the via view's current animation. Trace: first run, none,
            // so via gets switch-in and main gets switch-out; five seconds later it holds
            // switchInAnimation, so the else branch runs and via switches out; on the third run it
            // holds switchOutAnimation and via comes back in.
            if (null == newView.animation || newView.animation == switchOutAnimation) {
                oldView.clearAnimation()
                newView.clearAnimation()
                oldView.animation = switchOutAnimation
                newView.animation = switchInAnimation
            } else {
                oldView.clearAnimation()
                newView.clearAnimation()
                newView.animation = switchOutAnimation
                oldView.animation = switchInAnimation
            }

            viaEtaAnimationSet?.start()

            initHandler()
            // Removing any pending message before posting leaves exactly one queued, so each
            // switch restarts the five-second wait.
            handler?.apply {
                if (hasMessages(MESSAGE_WHAT_VIA_ETA)) {
                    removeMessages(MESSAGE_WHAT_VIA_ETA)
                }
                // handler轮训
                sendEmptyMessageDelayed(MESSAGE_WHAT_VIA_ETA, VIA_WAIT_HIDE_DURATION_TIME)
            }
        }
    }

    /**
     * Clears the animation before hiding it; does nothing while the via layout is not inflated.
     */
    private fun hideViaLayout() {
        val logModule = LogModule.PRO_NAV
        if (logModule.isDebugEnabled()) {
            logModule.printDebug(TAG, "hideViaLayout: $viaEtaLayout")
        }
        viaEtaLayout?.let {
            it.clearAnimation()
            it.visibility = View.GONE
        }
    }

    /**
     * inflate view
     */
    fun inflateView() {
        ViewUtils.inflate(context, R.layout.nsdk_layout_rg_simple_bottom, this, true)
        initViews()
        registerWidget()
    }

    /**
     * Passing false keeps a queued switch message; when it runs, viaEtaLayout is null, so the via
     * block is inflated again from the new hierarchy built by removeAllViews and inflateView.
     */
    fun reset() {
        stopViaEta(needRemoveMessage = false)
        viaEtaLayout = null
        removeAllViews()
        inflateView()
    }

    /**
     * Registers the style again, for example after dispose unregistered it; the result is always
     * true.
     */
    fun show() : Boolean {
        simpleEtaLayout?.visibility = View.VISIBLE
        WidgetManager.register("RGCommonWidget", widgetStyle)
        return true
    }

    // 更新D点eta信息
    fun updateDestinationEtaInfo(destEtaInfo: DestinationShowModel?) {
        // A null model leaves the previous texts in place.
        if (destEtaInfo == null) {
            val logModule = LogModule.PRO_NAV
            if (logModule.isWarnEnabled()) {
                logModule.printWarn(TAG, "updateDestinationEtaInfo: destEtaInfo == null ")
            }
            return
        }

        val logModule = LogModule.PRO_NAV
        if (logModule.isDebugEnabled()) {
            logModule.printDebug(TAG, "updateDestinationEtaInfo: $mainEtaDetailsLayout")
        }

        // 剩余时间距离
        remainTimeAndDistView?.apply {
            text = destEtaInfo.remainDistS
            // More than six characters gets the 18dp size, otherwise 20dp: "123.4 km" (8
            // characters) gets 18dp, "5 km" gets 20dp, and an empty or null value gets 20dp.
            if (!TextUtils.isEmpty(destEtaInfo.remainDistS) && destEtaInfo.remainDistS!!.length > 6) {
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, JarUtils.getResources().getDimensionPixelSize(
                        R.dimen.navi_dimens_18dp
                    ).toFloat()
                )
            } else {
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, JarUtils.getResources().getDimensionPixelSize(
                        R.dimen.navi_dimens_20dp
                    ).toFloat()
                )
            }
        }

        // 到达时间
        arriveTimeView?.apply {
            text = destEtaInfo.arriveTimeS
            // Text starting with a non-digit, or empty or null, gets 15dp; "08:30" starts with a
            // digit and gets 18dp.
            if (!startsWithDigit(destEtaInfo.arriveTimeS)) {
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, JarUtils.getResources().getDimensionPixelSize(
                        R.dimen.navi_dimens_15dp
                    ).toFloat()
                )
            } else {
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, JarUtils.getResources().getDimensionPixelSize(
                        R.dimen.navi_dimens_18dp
                    ).toFloat()
                )
            }
        }
    }

    /**
     * Applies the style only to via views that are already inflated; applyStyle is called only
     * when the caller passes true.
     */
    private fun applyWidgetStyle(isApplyStyle: Boolean) {
        widgetStyle?.let { style ->
            viaArriveTitleView?.let { view ->
                style.applyTo(view)
            }

            viaRemainTimeAndDistView?.let { view ->
                style.applyTo(view)
            }

            if (isApplyStyle) {
                style.applyStyle("RGCommonWidget")
            }
        }
    }

    /**
     * 判断文本是否以数字开头，用于控制到达时间的字体大小
     */
    private fun startsWithDigit(text: String?): Boolean {
        if (TextUtils.isEmpty(text)) {
            return false
        }
        // The first character is turned into a one-character string, so the pattern matches only
        // when it is an ASCII digit: "9 min" gives true, "A" gives false.
        return Pattern.compile("[0-9]*").matcher("" + text!![0]).matches()
    }

    // 更新途经点信息
    fun updateViaEtaInfo(viaPointShowModel: ViaPointShowModel?) {
        // With nothing to show, the alternation is cancelled and the via block hidden.
        if (viaPointShowModel == null || !viaPointShowModel.hasRemainInfo()) {
            stopViaEta(true)
            return
        }

        if (null == viaEtaLayout) {
            initViaPointView()
        }

        // Texts are written even while the via block is hidden; they become visible at the next
        // switch.
        viaArriveTitleView!!.text = viaPointShowModel.title
        viaRemainTimeAndDistView!!.text = viaPointShowModel.remainTimeS

        initHandler()
        handler?.apply {
            // handler轮训
            if (!hasMessages(MESSAGE_WHAT_VIA_ETA)) {
                sendEmptyMessageDelayed(MESSAGE_WHAT_VIA_ETA, VIA_WAIT_HIDE_DURATION_TIME)
            }
        }
    }

    /**
     * With false a queued switch message survives. Nulling the animations makes the next
     * startViaEtaAnim rebuild them and make the via block visible again.
     */
    fun stopViaEta(needRemoveMessage: Boolean) {
        if (needRemoveMessage) {
            handler?.apply {
                removeMessages(MESSAGE_WHAT_VIA_ETA)
            }
        }
        hideViaLayout()
        mainEtaDetailsLayout?.let {
            it.clearAnimation()
        }

        switchInAnimation = null
        switchOutAnimation = null
        viaEtaAnimationSet = null
    }

    fun dispose() {
        val logModule = LogModule.PRO_NAV
        if (logModule.isDebugEnabled()) {
            logModule.printDebug(TAG, "dispose: ")
        }

        handler?.let {
            // Passing null removes every pending message and callback; nulling the field makes
            // initHandler build a new handler later.
            it.removeCallbacksAndMessages(null)
            handler = null
        }

        hideViaLayout()
        mainEtaDetailsLayout?.let {
            it.clearAnimation()
            // Returns the main block to plain visible after any switch animation is cleared.
            it.visibility = View.VISIBLE
        }
        simpleEtaLayout?.visibility = View.GONE
        switchInAnimation = null
        switchOutAnimation = null
        viaEtaAnimationSet = null

        WidgetManager.unregister("RGCommonWidget", widgetStyle)
    }

    /**
     * Attached to each newly built animation set; it only logs start and end. As a nested class
     * rather than inner, it keeps no reference to the view.
     */
    class ViaAnimationListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            val logModule = LogModule.PRO_NAV
            if (logModule.isDebugEnabled()) {
                logModule.printDebug(TAG, "onAnimationStart: ")
            }
        }

        override fun onAnimationRepeat(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            val logModule = LogModule.PRO_NAV
            if (logModule.isDebugEnabled()) {
                logModule.printDebug(TAG, "onAnimationEnd: ")
            }
        }
    }
}
