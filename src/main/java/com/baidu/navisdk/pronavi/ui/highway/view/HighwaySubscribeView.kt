/*
 * Shows a highway service-area panel that hosts a Talos container inside a subscript layout. The
 * container is created and attached on the first show() and reused by later calls. show() notifies
 * the highway panel service, attaches and resumes the container, and starts observing the
 * service-area store. It then slides the container in, fades the layout background in, and posts
 * an anchor event on a worker. Each store change forwards a data-update event to the container.
 * hide() stops observing, pauses the container, slides it out, hides both views when the animation
 * ends, and fades the background out.
 */
package com.baidu.navisdk.pronavi.ui.highway.view

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.baidu.mapframework.talos.utils.TalosEventUtil
import com.baidu.navisdk.NaviColors
import com.baidu.navisdk.asr.AsrManager
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.module.pronavi.model.ServiceAreaData
import com.baidu.navisdk.pronavi.data.model.ServiceAreaPanelStore
import com.baidu.navisdk.pronavi.talos.TalosEventRouter
import com.baidu.navisdk.pronavi.ui.base.BaseUiView
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.routeguide.mapmode.subview.MapModeSubview
import com.baidu.navisdk.ui.routeguide.utils.RouteGuideUtils
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.common.LogUtil
import com.baidu.navisdk.util.common.ScreenUtil
import com.baidu.navisdk.util.worker.lite.LiteWorkerCenter
import com.baidu.navisdk.util.worker.lite.LiteWorkerTask
import com.baidu.navisdk.utils.AnimUtils
import com.baidu.navisdk.utils.AnimUtils.AnimType
import com.baidu.talos.TalosManager
import com.baidu.talos.playground.container.BMTalosRootContainer
import com.baidu.talos.view.TalosContainerViewInitParams

/**
 * Acts as the click listener for both the subscript layout and the container, but only clicks
 * whose view id is the subscript layout close the panel.
 */
internal class HighwaySubscribeView(
    uiContext: UiContext,
    private val mLifecycleOwner: LifecycleOwner,
    parent: ViewGroup?
) : BaseUiView(uiContext, parent),
    View.OnClickListener {
    /**
     * Looked up in attachContainer and reset to null by onContainerChanged, which makes the next
     * show() attach again.
     */
    private var subscriptLayout: ViewGroup? = null
    /**
     * Outlives container changes; only destroyTalos() releases it and sets it back to null.
     */
    private var talosContainer: BMTalosRootContainer? = null
    /**
     * The two colors are the end points of the background fades and are read once, when the view
     * is built.
     */
    private val openColor = NaviColors.getBackgroundColor()
    private val closeColor = ViewUtils.getColor(R.color.nsdk_rg_transparent)
    /**
     * Holds the style last sent to the container, so onDayNightChanged can skip notifications that
     * change nothing.
     */
    private var isDayStyle = true

    /**
     * The !! throws if the UiContext has no ServiceAreaPanelStore. This runs on every show() and
     * is paired with unobserveData() in hide().
     */
    private fun observeData() {
        val mViewModel = uiContext.getStore(
            ServiceAreaPanelStore::class.java
        )!!
        mViewModel.allServiceLive.observe(mLifecycleOwner, mobserver)
    }

    /**
     * The list itself is never forwarded; any change just triggers a data-update event with no
     * payload.
     */
    private val mobserver = Observer { serviceAreaData: ArrayList<ServiceAreaData>? ->
        updateData()
    }

    /**
     * Width is the panel width, or match-parent in full screen. Portrait sets only a top margin.
     * Landscape uses base side margins, and each side also gets the status bar height while
     * MapModeSubview is showing.
     */
    private fun createLayoutParams(): LinearLayout.LayoutParams {
        val width =
            if (!isFullScreen) RouteGuideUtils.getPanelWidth() else ViewGroup.LayoutParams.MATCH_PARENT
        val params =
            LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            params.topMargin = RouteGuideUtils.getTopMarginLand()
            params.leftMargin = 0
            params.bottomMargin = 0
            params.rightMargin = 0
        } else {
            params.leftMargin = RouteGuideUtils.getSideMargin(false, baseMargin)
            params.topMargin = RouteGuideUtils.getTopMargin()
            params.bottomMargin = 0
            params.rightMargin = RouteGuideUtils.getSideMargin(false, baseMargin)
            if (MapModeSubview.getInstance().isShowing) {
                val statusBarHeight =
                    ScreenUtil.getInstance()
                        .getStatusBarHeight(uiContext.activity)
                params.leftMargin = params.leftMargin + statusBarHeight
                params.rightMargin = params.rightMargin + statusBarHeight
            }
        }
        return params
    }

    /**
     * show() calls this only in landscape outside full screen. A layout mode of 2 takes its side
     * margin from the layout info; every other mode starts at 0 and gets its real margins from
     * calcLandContentMargins.
     */
    private fun updateMargins() {
        val view = talosContainer ?: return
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        val hdLayoutInfo = layoutInfo
        var sideMargin = 0
        // LAND1
        if (hdLayoutInfo.layoutMode == 2) {
            sideMargin = RouteGuideUtils.getSideMargin(false, hdLayoutInfo)
        }
        val margins: Pair<Int, Int> =
            calcLandContentMargins(
                hdLayoutInfo.layoutMode,
                sideMargin
            )
        // 先判断一下是否有变化，没有变化就无需requestLayout
        if (params.leftMargin == margins.first && params.rightMargin == margins.second) {
            return
        }
        params.leftMargin = margins.first
        params.rightMargin = margins.second
        view.requestLayout()
    }

    /**
     * Runs at the end of the slide-out animation and does nothing unless both views are attached.
     */
    private fun hideViews() {
        if (talosContainer == null || subscriptLayout == null) {
            return
        }
        // Clearing the animation drops the fillAfter frame kept from hide(), so GONE takes effect
        // on a plain view.
        talosContainer!!.clearAnimation()
        subscriptLayout!!.visibility = View.GONE
        talosContainer!!.visibility = View.GONE
    }

    /**
     * Sends what-code 800001 with argument true to the highway panel service each time show()
     * runs.
     */
    private fun sendShowPanelCommand() {
        uiContext.eventSender
            .service("RGHighwayPanelService")
            .what(800001)
            .arg(true)
            .send()
    }

    /**
     * ArgbEvaluator interpolates each color channel separately. Without it, ofInt would
     * interpolate the packed int and pass through unrelated colors over the 200 ms.
     */
    private fun animateBackgroundOpen() {
        if (subscriptLayout == null) {
            return
        }
        val valueAnimator =
            ObjectAnimator.ofInt(subscriptLayout, "backgroundColor", closeColor, openColor)
        valueAnimator.duration = 200
        valueAnimator.setEvaluator(ArgbEvaluator())
        valueAnimator.start()
    }

    private fun animateBackgroundClose() {
        if (subscriptLayout == null) {
            return
        }
        val valueAnimator =
            ObjectAnimator.ofInt(subscriptLayout, "backgroundColor", openColor, closeColor)
        valueAnimator.duration = 200
        valueAnimator.setEvaluator(ArgbEvaluator())
        valueAnimator.start()
    }

    private fun unobserveData() {
        val mViewModel = uiContext.getStore(
            ServiceAreaPanelStore::class.java
        )!!
        mViewModel.allServiceLive.removeObserver(mobserver)
    }

    /**
     * Records the current day/night style into isDayStyle and sends it as "1" or "0" in the
     * bundle. The id is added only when non-null, and the result is null if the manager returns no
     * container.
     */
    private fun createTalosContainer2(id: String?): BMTalosRootContainer? {
        val initParams = TalosContainerViewInitParams.Builder()
            .packageName("bdmap.aide.yfPage")
            .moudleName("BMNavTalosYFPage")
            .keepLoading(false)
            .stateListener(ContainerStateListener())
            .build()
        val bundle = Bundle()
        isDayStyle = ViewUtils.isDayStyle()
        bundle.putString("yuanfang_page", "serviceArea")
        bundle.putString("dayNightStyle", if (isDayStyle) "1" else "0")
        id?.let {
            bundle.putString("id", id)
        }
        if (LogModule.TALOS.isEnabled) {
            LogModule.TALOS.log(
                TAG,
                "createTalosView mIsCurDayStyle:$isDayStyle, bundle:$bundle"
            )
        }
        val container = TalosManager.getTalosContainerViewManager()
            .createTalosContainer(uiContext.activity, initParams, bundle) as BMTalosRootContainer?
        val eventListener =
            TalosEventRouter.Builder().setName("").setUiContext(uiContext).build()
        container?.setEventListener(eventListener)
        return container
    }

    /**
     * Repaints the layout background to the open color, and creates the container only if none is
     * held. The container is detached from any previous parent before being added, because
     * Android's addView rejects a view that already has a parent.
     */
    private fun attachContainer(id: String?) {
        subscriptLayout = contentView.findViewById(R.id.navi_rg_highway_subscript_layout)
        subscriptLayout?.setBackgroundColor(NaviColors.getBackgroundColor())
        subscriptLayout?.setOnClickListener(this)
        if (talosContainer == null) {
            talosContainer = createTalosContainer2(id)
        }
        talosContainer?.setOnClickListener(this)
        val oldParent =
            talosContainer?.parent
        if (oldParent != null) {
            (oldParent as ViewGroup).removeView(talosContainer)
        }
        subscriptLayout?.addView(talosContainer, createLayoutParams())
    }

    /**
     * Nothing is sent without an id, so a show() with no id never anchors.
     */
    private fun sendAnchorEvent(id: String?) {
        if (id == null) {
            return
        }
        val map = HashMap<String, Any>()
        map["id"] = id
        TalosEventUtil.sendEvent(talosContainer, "rgsa_anchorService", map)
    }

    /**
     * The router gets dispatchShow, as in hide(), before the container is destroyed. Setting the
     * field to null forces the next show() to create a new container.
     */
    fun destroyTalos() {
        talosContainer?.eventListener?.let {
            (it as TalosEventRouter).dispatchShow()
        }

        talosContainer?.destroy()
        talosContainer = null
    }

    fun updateData() {
        if (LogModule.PRO_NAV.isEnabled) {
            LogModule.PRO_NAV.log(TAG, "updateData-> isVisibility= $isViewVisible")
        }
        TalosEventUtil.sendEvent(talosContainer, "rgsa_dataUpdate", null)
    }

    override fun onClick(view: View) {
        if(view.id == R.id.navi_rg_highway_subscript_layout){
            hide()
        }
    }

    /**
     * Mirrors hide(): the container is paused and its router gets dispatchShow. onResume below
     * mirrors show() with dispatchHide.
     */
    override fun onPause() {
        super.onPause()
        talosContainer?.onPause(null)
        talosContainer?.eventListener?.let {
            (it as TalosEventRouter).dispatchShow()
        }
    }

    override fun onResume() {
        super.onResume()
        talosContainer?.onResume(uiContext.activity, null)
        talosContainer?.eventListener?.let {
            (it as TalosEventRouter).dispatchHide()
        }
    }

    /**
     * Dropping the layout reference makes show() look up the layout in the new content view and
     * move the existing container into it. The panel is shown again, without an id, only if it was
     * visible.
     */
    override fun onContainerChanged(parent: ViewGroup?, index: Int) {
        super.onContainerChanged(parent, index)
        subscriptLayout = null
        if (isViewVisible) {
            show(null)
        }
    }

    override fun onDayNightChanged(isDay: Boolean) {
        super.onDayNightChanged(isDay)
        if (LogModule.PRO_NAV.isEnabled) {
            LogModule.PRO_NAV.log(
                TAG,
                "updateStyle day:" + isDay + ", mIsCurDayStyle:" + isDayStyle
            )
        }
        // Skips the event when the container was created with, or already told about, this style.
        if (isDayStyle == isDay) {
            return
        }
        isDayStyle = isDay
        val map = HashMap<String, Any>()
        map["style"] = if (isDay) 1 else 0
        TalosEventUtil.sendEvent(talosContainer, "com_onDayNightChange", map)
    }

    override fun show(params: Bundle?): Boolean {
        super.show(params)
        if (LogUtil.LOGGABLE) {
            LogUtil.e(TAG, "show()->")
        }
        AsrManager.getInstance().setMode(1)
        sendShowPanelCommand()
        // Null when params is null, for example when onContainerChanged shows the panel again.
        val id = params?.getString("id")
        // Attach only while no layout or container is held. Repeated show() calls reuse the
        // attached container.
        if (subscriptLayout == null || talosContainer == null) {
            attachContainer(id)
        }
        talosContainer?.onResume(uiContext.activity, null)
        talosContainer?.eventListener?.let {
            (it as TalosEventRouter).dispatchHide()
        }

        observeData()
        // Cancels any running slide-out so its end callback cannot hide the views again right
        // after they are made visible.
        talosContainer?.clearAnimation()
        subscriptLayout?.visibility = View.VISIBLE
        talosContainer?.visibility = View.VISIBLE
        if (!isFullScreen && RouteGuideUtils.isLandscapeMode()) {
            updateMargins()
        }
        // The duration is 500 * 6 / 10 = 300 ms; the same value is used for the slide-out in
        // hide().
        val alphaAnim = AnimUtils.createAnimation(
            AnimType.ANIM_DOWN_IN,
            0,
            500 * 6 / 10
        )
        // The !! throws if no container could be created.
        talosContainer!!.startAnimation(alphaAnim)

        animateBackgroundOpen()
        // The anchor event is sent from a worker task, so it can arrive after show() has returned.
        LiteWorkerCenter
            .submit(object : LiteWorkerTask("") {
                override fun run() {
                    sendAnchorEvent(id)
                }
            })

        return true
    }

    /**
     * Stops observing before the container check, so the store stops feeding an unattached panel.
     * The router receives dispatchShow followed by dispatchInit.
     */
    override fun hide() {
        super.hide()
        unobserveData()
        talosContainer?.onPause(null)
        talosContainer?.eventListener?.let {
            (it as TalosEventRouter).dispatchShow()
            it.dispatchInit()
        }

        // Without an attached layout and container there is nothing to animate, so the background
        // fade is skipped as well.
        if (subscriptLayout == null || talosContainer == null) {
            return
        }
        val animation = AnimUtils.createAnimation(
            AnimType.ANIM_DOWN_OUT,
            0,
            500 * 6 / 10
        )
        // Keeps the final off-screen frame until hideViews() sets both views to GONE.
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                hideViews()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        talosContainer!!.clearAnimation()
        talosContainer!!.startAnimation(animation)

        animateBackgroundClose()

    }


    /**
     * 计算横向模式中内容布局的左右margin
     *
     * @param modeType 横屏布局模式
     * @param leftMargin LAND1布局时使用的边距
     */
    private fun calcLandContentMargins(
        modeType: Int,
        leftMargin: Int,
    ): Pair<Int, Int> {
        // Mode 2 keeps the given left margin and uses the panel width as the right margin. Mode 3
        // uses the left width, with the right margin being the panel width plus that left width: a
        // left width of 100 and a panel width of 400 give (100, 500). Any other mode uses base
        // side margins on both sides.
        var leftMargin = leftMargin
        var rightMargin: Int
        if (LogModule.PRO_NAV.isEnabled) {
            LogModule.PRO_NAV.log(
                TAG,
                "getLandContentViewLeftRight: $modeType,$leftMargin"
            )
        }
        when (modeType) {
            // LAND1
            2 -> {
                rightMargin = RouteGuideUtils.getLandPanelWidth()
            }

            // LAND2
            3 -> {
                leftMargin = RouteGuideUtils.getLandLeftWidth()
                rightMargin = RouteGuideUtils.getLandPanelWidth() + leftMargin
            }

            else -> {
                leftMargin = RouteGuideUtils.getSideMargin(false, baseMargin)
                rightMargin = RouteGuideUtils.getSideMargin(false, baseMargin)
            }
        }

        // While MapModeSubview is showing, the status bar height is added to the right margin, and
        // also to the left margin except in mode 2. With a status bar of 60, the mode 3 example
        // becomes (160, 560).
        if (MapModeSubview.getInstance().isShowing) {
            val statusBarHeight =
                ScreenUtil.getInstance().getStatusBarHeight(uiContext.activity)
            rightMargin += statusBarHeight
            // 非LAND1布局时，leftMargin也要加上状态栏高度
            if (modeType != 2) {
                leftMargin += statusBarHeight
            }
        }
        return Pair(leftMargin, rightMargin)
    }

    companion object {
        private const val TAG = "RGMMHighwaySubscribeView"
    }
}
