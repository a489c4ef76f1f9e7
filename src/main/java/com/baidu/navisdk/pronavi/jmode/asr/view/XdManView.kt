/*
 * Drives the voice-assistant panel's layered Lottie animations (figure, figure background, entry,
 * wave, ball) and a status image as ASR events and the notification flag change. createView
 * inflates the layout and hooks a figure-animation listener and a layout listener. It then
 * observes the notification LiveData and the event LiveData, which feed refreshState and
 * handleEvent. Both build an XdAnimState and hand its specs to applyAnimation, which records the
 * loaded animation name in the view tag so an unchanged spec is skipped. A FINISH event tears all
 * five animations down and clears Lottie's composition cache.
 */
package com.baidu.navisdk.pronavi.jmode.asr.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.baidu.navisdk.asr.AsrManager
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.data.model.AsrDataModel
import com.baidu.navisdk.pronavi.jmode.asr.i.AsrAnimateListener
import com.baidu.navisdk.pronavi.jmode.panel.i.PanelComponent
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.AsrEvent
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.AsrState
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.AsrViewModel
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.util.common.LogModule

class XdManView(
    val uiContext: UiContext,
    private val lifecycleOwner: LifecycleOwner
) : PanelComponent {

    companion object {
        val TAG: String = "XDMan"
    }

    /**
     * These stay null until createView runs. Most uses go through safe calls, but updateLayoutSize
     * throws if any of the first four is missing.
     */
    private var manView: LottieAnimationView? = null
    private var manBgView: LottieAnimationView? = null
    private var enterView: LottieAnimationView? = null
    private var waveView: LottieAnimationView? = null
    private var ballView: LottieAnimationView? = null
    private var bottomTextView: ImageView? = null

    /**
     * Being lateinit, this must be set by createView before onDestroy runs, or that call throws.
     */
    private lateinit var mRootView: View

    /**
     * Holds the width whose sizes were last applied. It is only updated when the status image has
     * FrameLayout params, so without them every layout pass resizes again.
     */
    private var lastLayoutWidth = 0

    /**
     * Only the new bounds are used. Repeated passes at the same width are filtered out in
     * updateLayoutSize.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
        val logModule = LogModule.ASR
        if (logModule.isEnabled()) {
            logModule.log(TAG, "mLayoutSizeChangeLis: ${left}, ${top}, ${right}, ${bottom}")
        }
        updateLayoutSize(left, top, right, bottom)
    }

    override fun createView(context: Context): View {
        mRootView = ViewUtils.inflate(context, R.layout.bnav_layout_xdman)
        manView = mRootView.findViewById(R.id.man)
        manBgView = mRootView.findViewById(R.id.manBg)
        enterView = mRootView.findViewById(R.id.enter)
        waveView = mRootView.findViewById(R.id.wave)
        ballView = mRootView.findViewById(R.id.ball)
        bottomTextView = mRootView.findViewById(R.id.bottomTv)

        manView?.addAnimatorListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                val logModule = LogModule.ASR
                if (logModule.isEnabled()) {
                    logModule.log(TAG, "onAnimationStart: ")
                }
            }

            // The figure ends on its own only when handleEvent set repeatCount 0 for an entry. If
            // the current event is still START, it is replayed as a non-entry so the figure and
            // background switch to looping.
            override fun onAnimationEnd(animation: Animator) {
                val logModule = LogModule.ASR
                if (logModule.isEnabled()) {
                    logModule.log(TAG, "onAnimationEnd: ")
                }
                uiContext.getDataModel(AsrDataModel::class.java)?.eventLiveData?.value?.let { e ->
                    if(e.state == AsrState.START) {
                        handleEvent(e, false)
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                val logModule = LogModule.ASR
                if (logModule.isEnabled()) {
                    logModule.log(TAG, "onAnimationCancel: ")
                }
            }

            override fun onAnimationRepeat(animation: Animator) {
                val logModule = LogModule.ASR
                if (logModule.isEnabled()) {
                    logModule.log(TAG, "onAnimationRepeat: ")
                }
            }

        })

        // Removed again in onDestroy.
        mRootView.addOnLayoutChangeListener(layoutChangeListener)

        // Called after every view is looked up, because LiveData can deliver its current value as
        // soon as the owner is active, and the handlers need the views.
        observeViewModels()
        return mRootView
    }

    override fun setClickListener(listener: View.OnClickListener) {

    }

    private fun updateLayoutSize(left: Int, top: Int, right: Int, bottom: Int) {
        // All-zero bounds mean the root has not been laid out yet.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return
        }
        val w = right - left

        if (lastLayoutWidth == w) return

        // A 1200px-wide root becomes 1125 here, then is capped again at the 375dp dimension.
        var widthPx = w.coerceAtMost(1125)
        widthPx = widthPx.coerceAtMost(ViewUtils.getDimenPx(R.dimen.navi_dimens_375dp))

        (manView ?: throw NullPointerException("null cannot be cast to non-null type android.view.View")).setViewWidth(widthPx)
        (manBgView ?: throw NullPointerException("null cannot be cast to non-null type android.view.View")).setViewWidth(widthPx)
        (enterView ?: throw NullPointerException("null cannot be cast to non-null type android.view.View")).setViewWidth(widthPx)
        (waveView ?: throw NullPointerException("null cannot be cast to non-null type android.view.View")).setViewWidth(widthPx)

        // margins are scaled from a 1125px wide design
        val leftM = widthPx * 87 / 1125
        // With widthPx 750, integer division gives leftM 58 and topM 90, so the status image below
        // becomes 180px wide.
        val topM = widthPx * 135 / 1125

        bottomTextView?.apply {
            val lp = layoutParams as FrameLayout.LayoutParams?
            lp?.apply {
                leftMargin = leftM
                topMargin = topM
                width = topM * 2
                // Recorded only when layout params exist.
                lastLayoutWidth = w
            }
            layoutParams = lp
        }
    }

    private fun View.setViewWidth(width: Int) {
        val lp = layoutParams
        lp?.width = width
        // Reassigning the same params object makes the view request a layout with the new width.
        layoutParams = lp
    }


    private fun observeViewModels() {
        // Each event arrives as an entry (isEnter true), so the entry path in handleEvent decides
        // whether a one-shot entry plays.
        uiContext.getViewModel(AsrViewModel::class.java)?.notification?.observe(lifecycleOwner) { hasNotification ->
            refreshState(hasNotification)
        }
        uiContext.getDataModel(AsrDataModel::class.java)?.eventLiveData?.observe(lifecycleOwner) {
            handleEvent(it, true)
        }
    }

    private fun refreshState(hasNotification: Boolean) {
        val event = uiContext.getDataModel(AsrDataModel::class.java)?.eventLiveData?.value
        // Rebuilds the state from the current event with isEnter false, so only the looping
        // variants are chosen.
        val animState = XdAnimState.create(event, false, hasNotification)
        waveView?.repeatCount = ValueAnimator.INFINITE
        val oldSpeed = waveView?.speed
        // Speed 1 plays the wave forward during PLAY, and -1 plays it reversed otherwise.
        waveView?.speed = if (event?.state == AsrState.PLAY) {
            1.0f
        } else {
            -1.0f
        }
        // restart the wave when its play direction changed
        applyAnimation(waveView, animState.wave, oldSpeed != waveView?.speed)

        ballView?.repeatCount = ValueAnimator.INFINITE
        playAnimation(ballView, animState.ball)

        // A repeat count of 1 plays the entry animation twice in total.
        enterView?.let { it.repeatCount = 1 }
        playAnimation(enterView, XdAnimState.createEnter(hasNotification).enter)

        // When the ASR engine is idle, a synthetic event is pushed. It is FINISH (full teardown)
        // only with no notification and an INVALID current event, and PLAY otherwise. setLoop
        // false leaves the wave and status image as refreshState set them.
        if (!AsrManager.getInstance().isRunning) {
            if (!hasNotification && event?.state == AsrState.INVALID) {
                handleEvent(AsrEvent(AsrState.FINISH), isEnter = false, setLoop = false)
            } else {
                handleEvent(AsrEvent(AsrState.PLAY), isEnter = false, setLoop = false)
            }
        }
    }

    /**
     * A true result makes handleEvent stop before building any animation state.
     */
    private fun handleFinish(newEvent: AsrEvent): Boolean {
        if (newEvent.state == AsrState.FINISH) {
            resetAnimation(manView)
            resetAnimation(manBgView)
            resetAnimation(waveView)
            resetAnimation(enterView)
            resetAnimation(ballView)
            // Drops cached compositions so the released animations do not stay in memory.
            LottieCompositionFactory.clearCache(uiContext.context)
            return true
        }
        return false
    }

    override fun onCreate() {

    }

    override fun onStop() {

    }

    override fun onPause() {

    }

    override fun onResume() {

    }

    /**
     * Only the wave and the status image are cleared; the figure, background, entry and ball keep
     * their current animations.
     */
    override fun reset() {
        resetAnimation(waveView)
        bottomTextView?.visibility = View.GONE
    }

    override fun onDestroy() {
        mRootView.removeOnLayoutChangeListener(layoutChangeListener)
    }

    private fun resetAnimation(view: LottieAnimationView?) {
        view?.let {
            // Loading an empty composition discards the current one. Clearing the tag below makes
            // the next applyAnimation reload even the same name.
            it.setAnimationFromJson("{}", null)
            it.cancelAnimation()
            it.clearAnimation()
            it.setImageResource(0)
            it.tag = null
        }
    }

    private fun playAnimation(view: LottieAnimationView?, spec: XdAnimState.AnimSpec?) {
        applyAnimation(view, spec, false)
    }

    private fun applyAnimation(view: LottieAnimationView?, spec: XdAnimState.AnimSpec?, forcePlay: Boolean) {
        spec?.let {
            // Skipped when the view's tag already names this animation, so repeated events do not
            // restart a running loop.
            if (!forcePlay && TextUtils.equals(view?.tag?.toString(), it.animationName)) {
                return
            }
            view?.cancelAnimation()
            view?.clearAnimation()
            view?.setImageResource(0)
            // The image folder is set before the animation so its image assets resolve from that
            // folder.
            view?.setImageAssetsFolder(it.imageFolder)
            view?.setAnimation(it.animationName)
            view?.playAnimation()
            // The tag is what the skip check above compares against.
            view?.tag = it.animationName
        }
    }

    /**
     * With isEnter and an entry spec, the entry is forced to replay and the figure plays once,
     * while the background and wave are cleared. The figure's end callback later restores looping
     * for START. In every other case the figure and background loop.
     */
    fun handleEvent(
        newEvent: AsrEvent,
        isEnter: Boolean,
        setLoop: Boolean = true
    ) {
        if (handleFinish(newEvent)) {
            return
        }

        // Treated as no notification when the view model or its value is absent.
        val hasNotification = uiContext.getViewModel(AsrViewModel::class.java)?.notification?.value ?: false
        val animState = XdAnimState.create(newEvent, isEnter, hasNotification)
        animState.enter?.let { enterSpec ->
            if (isEnter) {
                enterView?.let { it.repeatCount = 0 }
                // Forced so the entry replays even when the same animation is already loaded.
                applyAnimation(enterView, enterSpec, true)
                manView?.let { it.repeatCount = 0 }
                playAnimation(manView, animState.man)
                resetAnimation(manBgView)
                resetAnimation(waveView)
            } else {
                manView?.let { it.repeatCount = ValueAnimator.INFINITE }
                playAnimation(manView, animState.man)
                manBgView?.let { it.repeatCount = ValueAnimator.INFINITE }
                playAnimation(manBgView, animState.manBg)
            }
        } ?: run {
            manView?.let { it.repeatCount = ValueAnimator.INFINITE }
            playAnimation(manView, animState.man)
            manBgView?.let { it.repeatCount = ValueAnimator.INFINITE }
            playAnimation(manBgView, animState.manBg)
        }

        ballView?.let { it.repeatCount = ValueAnimator.INFINITE }
        playAnimation(ballView, animState.ball)

        // refreshState passes false here so its own wave settings and the status image stay
        // untouched.
        if (!setLoop) return
        waveView?.repeatCount = ValueAnimator.INFINITE
        val oldSpeed = waveView?.speed
        waveView?.speed = if (newEvent.state == AsrState.PLAY) {
            1.0f
        } else {
            -1.0f
        }

        // A changed direction forces a restart, since a running animation would otherwise be
        // skipped by name.
        applyAnimation(waveView, animState.wave, oldSpeed != waveView?.speed)
        bottomTextView?.let {
            // MUTIPLY_PLAY reuses the listening image. Other states keep whatever image was shown
            // before, yet the image is still made visible.
            when (newEvent.state) {
                AsrState.START, AsrState.RELISTEN, AsrState.LISTEN -> {
                    it.setImageDrawable(ViewUtils.getDrawable(R.drawable.bnav_xd_is_listen))
                }
                AsrState.RECOGNIZE -> {
                    it.setImageDrawable(ViewUtils.getDrawable(R.drawable.bnav_xd_is_think))
                }
                AsrState.PLAY -> {
                    it.setImageDrawable(ViewUtils.getDrawable(R.drawable.bnav_xd_is_talk))
                }
                AsrState.MUTIPLY_PLAY -> {
                    it.setImageDrawable(ViewUtils.getDrawable(R.drawable.bnav_xd_is_listen))
                }
                AsrState.REJECT -> {
                    it.setImageDrawable(ViewUtils.getDrawable(R.drawable.bnav_xd_is_reject))
                }
                else -> {

                }
            }
            it.visibility = View.VISIBLE
        }
    }

    override fun setEvent(newEvent: AsrEvent?) {

    }

    override fun setLevel(newLevel: Int) {

    }

    override fun setAnimateListener(listener: AsrAnimateListener) {

    }

    override fun restoreState(bundle: Bundle?) {

    }

    override fun setSessionId(id: String) {

    }
}
