/*
 * Builds a panel that hosts a voice-assistant component, a notification area, a close button and a
 * build icon, and sets their visibility from the UI state held by AsrPanelViewModel.
 * bindViewModel, run from the second init block after the views are found, subscribes to LiveData
 * for UI state, the notification flag, ASR events, panel events, voice packets and the bottom
 * state. Each observer goes through a static companion function that forwards to the instance. A
 * voice packet decides which PanelComponent fills panelContainer: one from FrameworkUtils for the
 * YE_YOU_YOU or DIGITAL_HUMAN modes, otherwise an XdManView, and the current UI state is then
 * reapplied to it. Orientation and carMode drive margins, width and background through
 * updateOrientation, and the pause, resume and destroy calls are passed on to whichever panel is
 * current.
 */
package com.baidu.navisdk.pronavi.jmode.panel

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.baidu.navisdk.NaviFeatureFlags
import com.baidu.navisdk.asr.AsrManager
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.framework.FrameworkUtils
import com.baidu.navisdk.model.datastruct.BottomState
import com.baidu.navisdk.module.asr.AsrVoiceModule
import com.baidu.navisdk.pronavi.data.model.AsrDataModel
import com.baidu.navisdk.pronavi.data.model.VoiceDataModel
import com.baidu.navisdk.pronavi.data.vm.NaviDataVM
import com.baidu.navisdk.pronavi.data.vm.ProNaviVM
import com.baidu.navisdk.pronavi.data.vm.multiroute.MultiRouteTabVM
import com.baidu.navisdk.pronavi.jmode.asr.AsrMode
import com.baidu.navisdk.pronavi.jmode.asr.AsrUiState
import com.baidu.navisdk.pronavi.jmode.asr.i.AsrAnimateListener
import com.baidu.navisdk.pronavi.jmode.asr.view.XdManView
import com.baidu.navisdk.pronavi.jmode.panel.i.PanelComponent
import com.baidu.navisdk.pronavi.jmode.ui.RGJVirtualHumanLayout
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.routeguide.asr.AsrSettings
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.AsrEvent
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.AsrState
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.AsrViewModel
import com.baidu.navisdk.ui.routeguide.control.RouteGuideController
import com.baidu.navisdk.ui.routeguide.control.RouteGuideStatus
import com.baidu.navisdk.ui.routeguide.mapmode.subview.MapSubviewManager
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RouteSubview
import com.baidu.navisdk.ui.routeguide.RouteGuideManager
import com.baidu.navisdk.ui.routeguide.utils.RouteGuideUtils
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.ui.widget.BNMockRelativeLayout
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.statistic.userop.UserOpRecorder
import java.lang.ref.WeakReference

/**
 * 数字人面板
 */
class VirtualHumanPanel(
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val uiContext: UiContext,
) : JModePanel {


    /**
     * Mode of the hosted panel. It is set by addAsrView and handleVoicePacket, and read by
     * updateBackground and by the HOLDING branch of handleUiState.
     */
    private var asrMode: AsrMode = AsrMode.NORMAL
    /**
     * Only read when margins, size or background are computed, so a change made through setCarMode
     * shows only on the next updateOrientation or updateBackground call.
     */
    private var carMode: Boolean = false
    private var notificationPanel: BNMockRelativeLayout? = null
    private var virtualHumanLayout: RGJVirtualHumanLayout? = null
    private var panelContainer: ViewGroup? = null
    private var notificationContainer: ViewGroup? = null
    private var voicePanelLayout: ViewGroup? = null
    /**
     * Current hosted component. It stays null until handleVoicePacket installs one, and may be
     * null again after a packet whose factory returns nothing, so every forwarding call uses a
     * safe call.
     */
    private var panel: PanelComponent? = null
    private val allBuildIcon: ImageView
    private val closeButton: View

    private var bottomContainer: ViewGroup? = null
    private lateinit var viewModel: AsrPanelViewModel
    /**
     * Held through a WeakReference, so this panel does not keep the listener alive; if the
     * listener has been collected, a close click skips it and still runs the rest of
     * onCloseClicked.
     */
    private var clickListener: WeakReference<View.OnClickListener>? = null

    /**
     * Last orientation passed to updateOrientation. handleVoicePacket reuses it so a newly built
     * panel and the background match the screen without waiting for another orientation change.
     */
    private var orientation = Configuration.ORIENTATION_PORTRAIT

    private lateinit var contentView: View

    /**
     * Inflates the layout and looks up every view. Kotlin runs init blocks in declaration order,
     * so this finishes before bindViewModel registers observers that touch these views.
     */
    init {
        contentView = ViewUtils.inflate(context, R.layout.nsdk_layout_virtual_human)
        panelContainer = contentView.findViewById(R.id.bnav_rg_virtual_human_ly)
        notificationPanel = contentView.findViewById(R.id.bnav_rg_notification_panel_j)
        notificationContainer = contentView.findViewById(R.id.bnav_rg_notification_container_j)
        virtualHumanLayout = contentView.findViewById(R.id.bnav_rg_j_bg)
        virtualHumanLayout?.setOnClickListener { onBackgroundClick(it) }
        allBuildIcon = contentView.findViewById(R.id.all_build)
        closeButton = contentView.findViewById(R.id.j_close)
        // The close button goes to the static onCloseClicked with this panel passed as host.
        closeButton.setOnClickListener { onCloseClicked(this@VirtualHumanPanel, it) }
        voicePanelLayout = contentView.findViewById(R.id.bnav_rg_voice_panel_layout)
    }


    init {
        bindViewModel()
    }

    /**
     * Records the user operation and sends the close event. It then cancels the recognizer if it
     * is active and otherwise finishes it; if AsrManager has no callback, neither call happens.
     */
    private fun onCloseBtnClick() {
        LogModule.ASR.log("closeBtn clicked")
        UserOpRecorder.getInstance().record(
            "3.c.z.5",
            null,
            null,
            "0"
        )
        AsrVoiceModule.sendEvent("voiceRobotClick.close", Bundle())
        val asrCallback = AsrManager.getInstance().callback
        if (AsrManager.getInstance().isActive()) {
            asrCallback?.cancel()
        }else {
            asrCallback?.finish()
        }
    }

    /**
     * Default path used for NORMAL mode and as the fallback when no digital-human panel can be
     * created. It resets asrMode to NORMAL, so the background and HOLDING visibility then follow
     * NORMAL rules.
     */
    private fun addAsrView() {
        asrMode = AsrMode.NORMAL
        val comp = XdManView(
            uiContext,
            lifecycleOwner
        )
        panel = comp
        val view = comp.createView(context)
        panelContainer?.addView(view)
    }

    /**
     * Plays the show-in animation on panelContainer. The attached listener reacts to no callback,
     * so nothing runs when the animation ends.
     */
    private fun startShowAnimation() {
        val animation: Animation = AnimationUtils.loadAnimation(
            context,
            R.anim.nsdk_virtual_man_show_in
        )
        // A repeat count of 0 makes the show-in animation play once.
        animation.repeatCount = 0
        animation.setAnimationListener(EmptyAnimationListener())
        panelContainer?.startAnimation(animation)
    }

    override fun getContentView(): View {
        return contentView
    }

    fun getNotificationContainer(): ViewGroup? {
        return notificationContainer
    }

    /**
     * Each child is hidden first, and RouteSubview children get refresh() while still attached.
     * Only then are all children removed and the asrList and naviList in RouteGuideStatus cleared,
     * so the on-screen notifications and the status lists are emptied together.
     */
    fun clearNotification() {
        if (notificationContainer != null && notificationContainer!!.childCount > 0) {
            for (i in 0 until notificationContainer!!.childCount) {
                val childAt = notificationContainer!!.getChildAt(i)
                childAt.visibility = View.GONE
                if (childAt is RouteSubview) {
                    (childAt as RouteSubview).refresh()
                }
            }
        }
        notificationContainer?.removeAllViews()
        RouteGuideStatus.getInstance().asrList.clear()
        RouteGuideStatus.getInstance().naviList.clear()
    }

    fun hideContainer() {
        // INVISIBLE rather than GONE, so the container keeps its space in the layout.
        panelContainer?.visibility = View.INVISIBLE
    }

    override fun onPause() {
        panel?.onPause()
    }

    override fun onResume() {
        panel?.onResume()
    }

    /**
     * Landscape sets the notification left margin from the car-mode or regular resource, a fixed
     * right margin and a voice-panel left margin. Portrait uses a different pair of left margins
     * with the same right margin. Both layout params are written back so the views lay out again
     * with the new margins.
     */
    private fun applyMargins(orientation: Int) {

        val layoutParamsNotification = notificationPanel?.layoutParams as ConstraintLayout.LayoutParams
        val layoutParamsVoice = voicePanelLayout?.layoutParams as ConstraintLayout.LayoutParams

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (carMode) {
                layoutParamsNotification.leftMargin =
                    context.resources.getDimensionPixelSize(R.dimen.nsdk_icar_dimens_120dp)

            } else {
                layoutParamsNotification.leftMargin =
                    context.resources.getDimensionPixelSize(R.dimen.navi_dimens_120dp)
            }
            layoutParamsNotification.rightMargin =
                context.resources.getDimensionPixelSize(R.dimen.navi_dimens_12dp)

            layoutParamsVoice.leftMargin =
                context.resources.getDimensionPixelSize(R.dimen.navi_dimens_97dp)
        } else {
            layoutParamsNotification.rightMargin =
                context.resources.getDimensionPixelSize(R.dimen.navi_dimens_12dp)
            layoutParamsNotification.leftMargin =
                context.resources.getDimensionPixelSize(R.dimen.navi_dimens_146dp)
            layoutParamsVoice.leftMargin =
                context.resources.getDimensionPixelSize(R.dimen.navi_dimens_123dp)

        }

        notificationPanel?.layoutParams = layoutParamsNotification
        voicePanelLayout?.layoutParams = layoutParamsVoice

    }

    fun setCarMode(isCarMode: Boolean){
        carMode = isCarMode
    }

    override fun onDestroy() {
        panel?.onDestroy()
    }

    /**
     * The first matching rule wins: landscape in car mode uses the car background whatever the
     * mode, then NORMAL mode uses the jarvis background, and any other mode uses the virtual-man
     * background. For example, landscape without car mode while in YE_YOU_YOU gives the
     * virtual-man background.
     */
    fun updateBackground(orientation: Int) {
        if (virtualHumanLayout == null) {
            return
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && carMode) {
            ViewUtils.setBackground(virtualHumanLayout, R.drawable.bnav_rg_icar_xd_bg)
        } else if (asrMode == AsrMode.NORMAL) {
            ViewUtils.setBackground(virtualHumanLayout, R.drawable.bnav_drawable_jarvis_panel_bg)
        } else {
            ViewUtils.setBackground(virtualHumanLayout, R.drawable.nsdk_drawable_virtual_man_bg)
        }
    }

    /**
     * Returns early while contentView has no layout params, which happens before it is added to a
     * parent. Otherwise the params must be FrameLayout.LayoutParams; params and lp are the same
     * object.
     */
    fun updateLayoutSize(orientation: Int) {
        val params = contentView.layoutParams ?: return
        val lp = params as FrameLayout.LayoutParams
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val panelMarginLeft: Int
            val panelMargin: Int
            val bottomBtnMarginBottom: Int
            if (carMode) {
                panelMarginLeft =
                    context.resources.getDimensionPixelSize(R.dimen.nsdk_rg_guide_panel_icar_l_shadow_left)
                bottomBtnMarginBottom =
                    context.resources.getDimensionPixelSize(R.dimen.nsdk_rg_land_bottom_fixed_btn_margin_bottom)
                panelMargin =
                    context.resources.getDimensionPixelSize(R.dimen.nsdk_rg_icar_left_panel_margin_left)
            } else {
                panelMarginLeft = RouteGuideUtils.getPanelShadowWidth(false, false)
                bottomBtnMarginBottom = 0
                panelMargin = 0
            }

            // The shadow width is removed from both sides. For example, with a landscape panel
            // width of 400 and a shadow of 10, the width is 380. Without car mode the left margin
            // is the map left offset plus 10 and the right margin is 10.
            params.width =
                RouteGuideUtils.getLandscapePanelWidth() - panelMarginLeft * 2

            lp.leftMargin = MapSubviewManager.getInstance().getLeftOffset() + panelMarginLeft + panelMargin
            lp.rightMargin = panelMarginLeft
            lp.bottomMargin = bottomBtnMarginBottom
        } else {
            // Portrait fills the parent width and clears every margin set by the landscape branch.
            params.width = FrameLayout.LayoutParams.MATCH_PARENT
            lp.leftMargin = 0
            lp.rightMargin = 0
            lp.bottomMargin = 0
        }
        contentView.layoutParams = params
    }

    fun bindViewModel() {

        // AsrPanelViewModel must be registered in uiContext, because the !! throws otherwise. The
        // data models and ProNaviVM are optional, and their observers are simply not registered
        // when those are missing. All observers are tied to lifecycleOwner.
        viewModel = uiContext.getViewModel(AsrPanelViewModel::class.java)!!
        viewModel.uiState.observe(lifecycleOwner) { onUiStateChanged(this, it) }
        viewModel.notificationLive.observe(lifecycleOwner) { onBuildIconVisibleChanged(this, it) }
        uiContext.getDataModel(AsrDataModel::class.java)?.getAsrEvent()?.observe(lifecycleOwner) { onAsrEvent(this, it) }
        uiContext.getDataModel(VoiceDataModel::class.java)?.getPanelEvent()?.observe(lifecycleOwner) { onPanelEvent(this, it) }
        uiContext.getDataModel(VoiceDataModel::class.java)?.getVoicePacket()?.observe(lifecycleOwner) { onVoicePacketChanged(this, it) }
        uiContext.getViewModel(ProNaviVM::class.java)?.getBottomState()?.observe(lifecycleOwner) { onBottomStateChanged(this, it) }

    }

    private fun handlePanelEvent(event: PanelEvent) {
        // Only DO shows the panel, passing the payload; every other event type hides it.
        if (event.type == PanelEvent.Type.DO) {
            panel?.show(event.payload)
        } else {
            panel?.hide()
        }
    }

    private fun handleAsrEvent(event: AsrEvent) {
        // When the feature flags report disabled, ASR events do not reach the view model at all,
        // although onAsrEvent still forwards them to the panel.
        if (NaviFeatureFlags.isDisabled()) {
            return
        }

        when (event.state) {
            AsrState.START -> {
                // START chooses between two codes depending on whether AsrSettings is enabled; the
                // other states below each pass one fixed code.
                viewModel.startAsr(if (AsrSettings.getInstance().isEnabled()) "1301" else "1310")
            }
            AsrState.LISTEN -> {
                viewModel.startAsr("1310")
            }
            AsrState.RELISTEN -> {
                viewModel.startAsr("1310")
            }
            AsrState.REJECT -> {
                viewModel.startAsr("1312")
            }
            AsrState.CANCEL,
            AsrState.FINISH,
            AsrState.CANCEL_ALL -> {
                viewModel.stopAsr()
            }
            AsrState.MUTIPLY_PLAY_END -> {
                viewModel.startAsr("1310")
            }

            AsrState.MUTIPLY_PLAY -> {
                val text = event.text
                // A multi-play event restarts ASR only when it carries non-blank text; null or
                // blank text is ignored.
                if (!text.isNullOrBlank()) {
                    viewModel.startAsr("1301")
                }
            }
            else -> {}
        }
    }

    /**
     * 更新 造楼 按钮的可见性
     *
     * @param show true 显示，false 隐藏
     */
    private fun setBuildIconVisible(show: Boolean) {
        allBuildIcon.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 设置关闭按钮点击监听器
     *
     * @param clickListener 监听器
     */
    fun setClickListener(clickListener: View.OnClickListener?) {
        // Passing null drops any stored listener.
        if (clickListener == null) {
            this.clickListener = null
        } else {
            this.clickListener = WeakReference(clickListener)
        }
    }

    fun getNotificationPanel(): ViewGroup? {
        return notificationPanel
    }

    /**
     * 根据当前屏幕朝向 [orientation] 更新界面布局和背景
     */
    fun updateOrientation(orientation: Int) {
        // The orientation is stored first so that panels built later by handleVoicePacket use it.
        // Margins, size and background are then applied before the hosted panel and AsrViewModel
        // are told.
        this.orientation = orientation
        applyMargins(orientation)
        updateLayoutSize(orientation)
        updateBackground(orientation)
        panel?.setOrientation(orientation)

        val asrPanelVm = uiContext.getViewModel(AsrViewModel::class.java)
        asrPanelVm?.setOrientation(orientation)
    }

    private fun handleAsrMode(mode: AsrMode) {
        // In NORMAL mode a height of 0 with top and bottom both constrained to the background view
        // stretches the container over it. Other modes wrap their content and are anchored only at
        // the bottom. -1 is ConstraintLayout's unset value and is also used when the background
        // view is missing.
        val lp = panelContainer?.layoutParams as ConstraintLayout.LayoutParams
        if (mode == AsrMode.NORMAL) {
            lp.height = 0
            lp.topToTop = virtualHumanLayout?.id ?: -1
            lp.bottomToBottom = virtualHumanLayout?.id ?: -1
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.topToTop = -1
            lp.bottomToBottom = virtualHumanLayout?.id ?: -1
        }
        panelContainer?.layoutParams = lp
    }

    /**
     * Maps each UI state to a visibility set. States not listed change nothing.
     */
    private fun handleUiState(state: AsrUiState) {
        if (LogModule.PRO_NAV.isEnabled) {
            LogModule.PRO_NAV.logWithTag("RGJPaneView", "onUiStateChange: $state")
        }
        when(state) {
            AsrUiState.HOLDING -> {
                virtualHumanLayout?.visibility = View.GONE
                voicePanelLayout?.visibility = View.GONE
                bottomContainer?.visibility = View.GONE
                closeButton.visibility = View.GONE
                allBuildIcon.visibility = View.GONE
                notificationPanel?.visibility = View.GONE
                // In non-NORMAL modes the container becomes INVISIBLE, so its wrap-content space
                // stays reserved while hidden.
                panelContainer?.visibility = if (asrMode == AsrMode.NORMAL) View.GONE else View.INVISIBLE
                panel?.reset()
            }
            // Shows only the hosted panel, with the show-in animation. The close button and build
            // icon keep whatever visibility they already had.
            AsrUiState.ONLY_ACTION -> {
                virtualHumanLayout?.visibility = View.GONE
                voicePanelLayout?.visibility = View.GONE
                bottomContainer?.visibility = View.GONE
                notificationPanel?.visibility = View.GONE
                panelContainer?.visibility = View.VISIBLE
                startShowAnimation()
            }
            AsrUiState.SHOW_NOTIFICATION -> {
                virtualHumanLayout?.visibility = View.VISIBLE
                voicePanelLayout?.visibility = View.GONE
                bottomContainer?.visibility = View.GONE
                notificationPanel?.visibility = View.VISIBLE
                closeButton.visibility = View.VISIBLE
                panelContainer?.visibility = View.VISIBLE
                // The panel is shown with no payload and then told a notification is on screen.
                panel?.show(null)
                panel?.onShowNotification()
            }
            AsrUiState.IN_ASR -> {
                if (LogModule.PRO_NAV.isEnabled) {
                    LogModule.PRO_NAV.logWithTag("RGJPaneView", "onUiStateChange: " + viewModel.visibleLive.value)
                }
                virtualHumanLayout?.visibility = View.VISIBLE
                voicePanelLayout?.visibility = View.VISIBLE
                // The notification area is visible in ASR only when visibleLive is true; a null
                // value counts as hidden.
                notificationPanel?.visibility = if (viewModel.visibleLive.value == true) View.VISIBLE else View.GONE
                bottomContainer?.visibility = View.VISIBLE
                closeButton.visibility = View.VISIBLE
                panelContainer?.visibility = View.VISIBLE
                panel?.show(null)
            }
            else -> {}
        }
    }

    private fun handleVoicePacket(packet: VoiceDataModel.VoicePacket) {
        if (LogModule.PRO_NAV.isEnabled) {
            LogModule.PRO_NAV.logWithTag("RGJPaneView", "onVoicePacketChange: $packet")
        }
        // Old views are removed and the constraints adjusted before the old panel is destroyed and
        // the new one built, so the new view is added to an empty container laid out for the new
        // mode.
        panelContainer?.removeAllViews()
        handleAsrMode(packet.mode)
        panel?.onDestroy()
        // Cleared so a mode whose panel cannot be built leaves no destroyed panel to be driven.
        panel = null
        asrMode = packet.mode

        if (asrMode == AsrMode.YE_YOU_YOU) {

            (FrameworkUtils.createYeYouYouPanel() as PanelComponent?)?.also {
                panel = it
                val view = it.createView(context)
                panel?.setOrientation(orientation)
                panelContainer?.addView(view)
                panel?.setClickListener { clickedView -> onAsrPanelClick(this, clickedView) }
                panel?.setAnimateListener(object : AsrAnimateListener {})
            }
        }else if (asrMode == AsrMode.DIGITAL_HUMAN) {

            (FrameworkUtils.createDigitalHumanPanel(packet.type,
                packet.subType
            ) as PanelComponent?)?.also {
                panel = it
                panelContainer?.addView(it.createView(context))
            } ?: addAsrView()

        }else {
            addAsrView()
        }

        // Reapplies the current UI state so the new panel gets the same visibility the old one
        // had. The background is then recomputed, since asrMode may have changed.
        viewModel.uiState.value?.let {
            handleUiState(it)
        }

        updateBackground(orientation)
    }

    private class EmptyAnimationListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}

    }

    /**
     * Observers and click handlers call these static functions with the panel passed explicitly as
     * host, and they forward to its private members.
     */
    companion object {
        @JvmStatic
        private fun onBuildIconVisibleChanged(host: VirtualHumanPanel, show: Boolean) {
            host.setBuildIconVisible(show)
        }

        @JvmStatic
        private fun onBottomStateChanged(host: VirtualHumanPanel, state: BottomState) {
            // Only while just the action panel is showing: any bottom state other than BOTTOM
            // makes the container invisible.
            if (host.viewModel.uiState.value == AsrUiState.ONLY_ACTION) {
                if (state != BottomState.BOTTOM) {
                    host.hideContainer()
                }
            }
        }

        @JvmStatic
        private fun onAsrPanelClick(host: VirtualHumanPanel, view: View) {
            // A click anywhere in the YE_YOU_YOU panel closes the view model; the clicked view is
            // not used.
            host.viewModel.close()
        }

        @JvmStatic
        private fun onCloseClicked(host: VirtualHumanPanel, view: View) {
            // The external listener runs first, before notifications are cleared and the
            // recognizer is cancelled or finished.
            host.clickListener?.get()?.onClick(view)
            host.clearNotification()
            host.onCloseBtnClick()
            // The notification flag is cleared only when the panel is in the notification state.
            // The full view and notificationLive are always reset, and notificationLive going
            // false hides the build icon through its observer.
            if (host.viewModel.uiState.value == AsrUiState.SHOW_NOTIFICATION) {
                host.viewModel.setNotification(false)
            }
            host.viewModel.setFullView(false)
            host.viewModel.notificationLive.value = false
            // Then the close is passed on to other view models in this and the route-guide UI
            // context, and the bottom panel is hidden; each lookup that finds nothing is skipped.
            host.uiContext.getViewModel(AsrViewModel::class.java)?.setPanelVisible(false)
            RouteGuideManager.getInstance()?.getUiContext()?.getViewModel(NaviDataVM::class.java)?.setFlag(false)
            RouteGuideController.getInstance().hideBottomPanel()
            RouteGuideManager.getInstance()?.getUiContext()?.getViewModel(MultiRouteTabVM::class.java)?.setNotification(false)

        }

        @JvmStatic
        private fun onVoicePacketChanged(host: VirtualHumanPanel, packet: VoiceDataModel.VoicePacket) {
            host.handleVoicePacket(packet)
        }

        @JvmStatic
        private fun onUiStateChanged(host: VirtualHumanPanel, uiState: AsrUiState) {
            if (LogModule.JARVIS.isEnabled) {
                LogModule.JARVIS.log("uiState = $uiState")
            }
            host.handleUiState(uiState)
        }

        @JvmStatic
        private fun onBackgroundClick(view: View) {
        }

        @JvmStatic
        private fun onAsrEvent(host: VirtualHumanPanel, event: AsrEvent) {
            // The panel's own handling runs first, then the same event is passed to the hosted
            // panel, if any.
            host.handleAsrEvent(event)
            host.panel?.onAsrEvent(event)
        }

        @JvmStatic
        private fun onPanelEvent(host: VirtualHumanPanel, event: PanelEvent) {
            host.handlePanelEvent(event)
        }
    }
}
