/*
 * Picks the vehicle-specific logic and UI frames for a navigation page from the route model, and
 * forwards page events, messages and lifecycle to the frame on display. createLogicFrame and
 * createUiFrame both check new energy first, then navType 3, then navType 2, and otherwise use the
 * car variant. Each UI context receives the logic frame built just before it. From onStart until
 * onDestroy, the page answers DynamicUiManager requests under "com_page_api" by looking up the key
 * in the UI host. showFlipOuterScreenUiFrame pushes a small-screen frame on top, and
 * showDefaultScreenUi returns to the first keep-alive frame beneath it.
 */
package com.baidu.navisdk.pronavi.page

import android.os.Bundle
import android.widget.FrameLayout
import com.baidu.navisdk.apicenter.ApiResult
import com.baidu.navisdk.comapi.base.MessageSource
import com.baidu.navisdk.framework.data.DataCenter
import com.baidu.navisdk.module.dynamicui.DynamicUiManager
import com.baidu.navisdk.module.pronavi.model.PronaviModel
import com.baidu.navisdk.pageframe.store.LogicStore
import com.baidu.navisdk.pageframe.store.PageStore
import com.baidu.navisdk.pronavi.base.RGDefaultBaseUiFrame
import com.baidu.navisdk.pronavi.base.logic.RGBaseLogicFrame
import com.baidu.navisdk.pronavi.car.CarNavBase
import com.baidu.navisdk.pronavi.car.logic.RGCarLogicFrame
import com.baidu.navisdk.pronavi.car.ui.RGCarUiFrame
import com.baidu.navisdk.pronavi.logic.RGLogicContext
import com.baidu.navisdk.pronavi.logic.base.BaseLogicContext
import com.baidu.navisdk.pronavi.motor.MotorContext
import com.baidu.navisdk.pronavi.motor.logic.RGMotorLogicFrame
import com.baidu.navisdk.pronavi.motor.ui.RGMotorUiFrame
import com.baidu.navisdk.pronavi.newenergy.NewEnergyContext
import com.baidu.navisdk.pronavi.newenergy.logic.RGNewEnergyLogicFrame
import com.baidu.navisdk.pronavi.newenergy.ui.RGNewEnergyUiFrame
import com.baidu.navisdk.pronavi.smallscreen.flipdevice.RGSmallScreenCarUiFrame
import com.baidu.navisdk.pronavi.smallscreen.uiframe.SmallScreenUiFrame
import com.baidu.navisdk.pronavi.state.RGUiStateFrame
import com.baidu.navisdk.pronavi.truck.TruckContext
import com.baidu.navisdk.pronavi.truck.logic.RGTruckLogicFrame
import com.baidu.navisdk.pronavi.truck.ui.RGTruckUiFrame
import com.baidu.navisdk.pronavi.ui.base.RGUiFrame
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.util.NavUtil
import com.baidu.navisdk.ui.routeguide.subview.RouteGuideSubview
import com.baidu.navisdk.ui.util.TipTool
import com.baidu.navisdk.util.common.LogModule
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

/*************************************************
 *导航默认页面
 */

open class DefaultScreenPage : AbstractNavPage<RGUiStateFrame<*>, RGBaseLogicFrame>(),
    PageCallbacks {
    /**
     * Read when the frames are built; a null model yields the car frames with new energy off.
     */
    @JvmField
    protected var routeModel: PronaviModel? = null

    /**
     * Passed unchanged into every UI context this page builds.
     */
    @JvmField
    protected var subView: RouteGuideSubview? = null

    /**
     * Handed both to every UI context and to each UI frame itself.
     */
    @JvmField
    protected var container: FrameLayout? = null
    /**
     * Null when there is no UI frame or its host is not a UiContext; otherwise the host's getApi
     * does the lookup.
     */
    protected fun findApi(apiUri: String): ApiResult? {
        val page = getUiFrameController()
        return page?.getApi(apiUri)
    }

    /**
     * Narrows the base result with a safe cast, so a host of another type comes back as null.
     */
    override fun getLogicFrameFromFunc(): BaseLogicContext? {
        return super.getLogicFrameFromFunc() as? BaseLogicContext
    }

    override fun getUiFrameController(): UiContext? {
        return super.getUiFrameController() as? UiContext
    }

    /**
     * Prefers the front of the stack, then the first UI frame from onCreate, and returns null when
     * neither is an RGUiFrame.
     */
    protected val currentRGUiFrame: RGUiFrame<*>?
        get() {
            var topFrame = frameStack.firstOrNull()
            if (topFrame is RGUiFrame<*>) {
                return topFrame
            }
            val curFrame = uiFrame
            if(curFrame is RGUiFrame<*>) {
                return curFrame
            }
            return null
        }

    open fun refreshCurrentFrame() {
        currentRGUiFrame?.refreshUi()
    }

    /**
     * 显示导航过程界面
     */
    fun showDefaultScreenUi() {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "showDefaultScreenUi: ")
        }
        // Drops the front frame unless it is keep-alive, then shows the first keep-alive frame
        // beneath it. For example, after showFlipOuterScreenUiFrame has pushed the outer-screen
        // frame over a keep-alive main frame, this brings the main frame back.
        switchMainUiFrame()
    }

    /**
     * Only the frame on display is told, while the TipTool foreground flag is cleared for the
     * whole page.
     */
    override fun onBackground() {
        currentRGUiFrame?.onBackgroundState()
        TipTool.setIsForeground(false)
    }

    /**
     * Removes the handler added in onStart, after all frames and the logic frame are destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        DynamicUiManager.getInstance().unregister("com_page_api")
    }

    override fun onForeground() {
        currentRGUiFrame?.onForegroundState()
        TipTool.setIsForeground(true)
    }

    override fun onStart() {
        super.onStart()
        val page = this
        // Registers on every start; the handler resolves the event's action key to an API of the
        // current UI host through findApi.
        DynamicUiManager.getInstance().register("com_page_api") { event ->
            val key = event.actionData.key
            page.findApi(key)
        }
    }

    /**
     * Messages go only to the frame on display.
     */
    override fun update(source: MessageSource?, what: Int, arg1: Int, obj: Any?) {
        currentRGUiFrame?.update(source, what, arg1, obj)
    }

    private fun createFlipOuterScreenFrame(bundle: Bundle?): RGUiStateFrame<*> {
        val smallScreenContext = SmallScreenUiFrame(
            activity!!, DataCenter.create(), routeModel,
            subView, PageStore(), container, logicFrame
        )
        // The outer-screen frame gets its own context with a fresh DataCenter and PageStore, and
        // shares the route model, subview, container and logic frame with the page.
        val frame = RGSmallScreenCarUiFrame(smallScreenContext, container, bundle)
        // Only initialised here; pushUiFrame then creates, starts and resumes it.
        frame.initOuterScreenFrame()
        return frame
    }

    override fun createUiFrame(): RGUiStateFrame<*> {
        // Without a route model, new energy is off and navType falls back to 1, so the car frame
        // is chosen.
        val isNewEnergy = routeModel?.isNewEnergy ?: false
        val navType = routeModel?.navType ?: 1
        // navType: 3 货车，2 摩托车，其余为小汽车
        val frame: RGDefaultBaseUiFrame = when {
            // New energy wins over navType: a new-energy route with navType 3 still gets
            // RGNewEnergyUiFrame.
            isNewEnergy -> {
                RGNewEnergyUiFrame(
                    NewEnergyContext(
                        activity!!, DataCenter.create(),
                        routeModel,
                        subView, PageStore(), container, logicFrame
                    ),
                    container
                )
            }
            navType == 3 -> {
                RGTruckUiFrame(
                    TruckContext(
                        activity!!, DataCenter.create(),
                        routeModel,
                        subView, PageStore(), container, logicFrame
                    ),
                    container
                )
            }
            navType == 2 -> {
                RGMotorUiFrame(
                    MotorContext(
                        activity!!, DataCenter.create(),
                        routeModel,
                        subView, PageStore(), container, logicFrame
                    ),
                    container
                )
            }
            else -> {
                RGCarUiFrame(
                    CarNavBase(
                        activity!!, DataCenter.create(),
                        routeModel,
                        subView, PageStore(), container, logicFrame
                    ),
                    container
                )
            }
        }
        // Every variant is initialised before it is returned; onCreate then stacks it, and
        // onCreateView creates it.
        frame.initFrame()
        return frame
    }

    /**
     * Restores state onto the frame on display only.
     */
    open fun restoreState(bundle: Bundle?) {
        currentRGUiFrame?.restoreState(bundle)
    }

    override fun createLogicFrame(): RGBaseLogicFrame {
        val isNewEnergy = routeModel?.isNewEnergy ?: false
        // The flip-device check goes into the logic context for every variant; the UI frame choice
        // does not use it.
        val isFlipDevice = NavUtil.isFlipDevice()

        val navType = routeModel?.navType ?: 1
        // Uses the same order as createUiFrame, so the logic and UI variants match for an
        // unchanged route model.
        val frame: RGBaseLogicFrame = when {
            isNewEnergy -> {
                RGNewEnergyLogicFrame(
                    RGLogicContext(
                        activity!!, DataCenter.create(),
                        LogicStore(), isFlipDevice, routeModel
                    )
                )
            }
            navType == 3 -> {
                RGTruckLogicFrame(
                    RGLogicContext(
                        activity!!, DataCenter.create(),
                        LogicStore(), isFlipDevice, routeModel
                    )
                )
            }
            navType == 2 -> {
                RGMotorLogicFrame(
                    RGLogicContext(
                        activity!!, DataCenter.create(),
                        LogicStore(), isFlipDevice, routeModel
                    )
                )
            }
            else -> {
                RGCarLogicFrame(
                    RGLogicContext(
                        activity!!, DataCenter.create(),
                        LogicStore(), isFlipDevice, routeModel
                    )
                )
            }
        }
        return frame
    }

    /**
     * Gesture events go to the displayed frame's host, which is cast to UiContext.
     */
    override fun onEvent(event: String) {
        currentRGUiFrame?.let { uiFrame ->
            (uiFrame.host as UiContext?)?.onMapGesture(event)
        }
    }

    /**
     * JvmOverloads adds a no-argument overload for Java callers that passes a null bundle.
     */
    @JvmOverloads
    fun showFlipOuterScreenUiFrame(bundle: Bundle? = null) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "showFlipOuterScreenUiFrame: $bundle")
        }
        // Goes through pushUiFrame, so the current frame is paused, stopped and exited, and
        // destroyed unless it is keep-alive.
        pushUiFrame(0, createFlipOuterScreenFrame(bundle))
    }

    companion object {
        private const val TAG = "RGDefaultPage"
    }
}
