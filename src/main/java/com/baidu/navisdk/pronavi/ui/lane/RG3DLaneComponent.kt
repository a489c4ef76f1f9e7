/*
 * Manages one 3D lane-line view in the guide car container. It creates the view lazily, keeps the
 * last lane list received from the view model, and redraws from that list when new data arrives,
 * the configuration changes or the view reports a new size. onStart registers the lane-data
 * observer and a route-guide state observer, so no lane data reaches the view before it runs. The
 * state observer calls MapModeController one way when the state is 2 and another way otherwise.
 * onDestroy drops the view, so a later createView builds a new one.
 */
package com.baidu.navisdk.pronavi.ui.lane

import android.content.res.Configuration
import android.view.View
import androidx.lifecycle.Observer
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.data.vm.NavViewModel
import com.baidu.navisdk.pronavi.data.vm.routeguide.RouteGuideViewModel
import com.baidu.navisdk.pronavi.ui.base.RGUiModuleGroup
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.routeguide.mapmode.MapModeController
import com.baidu.navisdk.ui.routeguide.model.RouteGuideConfig
import com.baidu.navisdk.util.common.LogModule

/**
 * 3D顶图车道组件
 */
class RG3DLaneComponent(context: UiContext) : RGUiModuleGroup<UiContext>(context), RG3DLaneLineView.SizeChangeCallback {

    private var laneLineView: RG3DLaneLineView? = null
    protected val laneViewModel = context.c(NavViewModel::class.java)
    /**
     * Last lane list delivered by the observer, cached so configuration and size changes can
     * redraw without waiting for new data; it may be null or empty.
     */
    private var laneItems : ArrayList<Int>? = null

    protected fun setLaneLineView(view: RG3DLaneLineView?) {
        this.laneLineView = view
    }

    protected fun getLaneLineView(): RG3DLaneLineView? = laneLineView

    /**
     * Stores the list before drawing so later redraws reuse it; a null list is stored too and then
     * draws nothing.
     */
    protected val laneDataObserver = Observer<ArrayList<Int>?> { list ->
        if (LogModule.PRO_NAV.d()) {
            LogModule.PRO_NAV.e(tag, "onLaneDataChange===")
        }
        laneItems = list
        updateLaneLine(list)
    }

    override fun createView(viewType: Int, container: View?): View? {
        // Returns the same instance on repeated calls; registering this component as the size
        // callback makes each size change trigger a redraw.
        if (laneLineView == null) {
            val context = (iUiContext as UiContext).a()
            laneLineView = RG3DLaneLineView(context).apply {
                mOnSizeChangeCallback = this@RG3DLaneComponent
            }
        }
        return laneLineView as RG3DLaneLineView
    }

    override fun onDestroy() {
        super.onDestroy()
        laneViewModel?.f()?.removeObserver(laneDataObserver)
        laneLineView?.clearCache()
        // Clearing the reference after clearCache means the next createView builds a fresh view.
        laneLineView = null
    }

    override fun onStart() {
        laneViewModel?.g()?.observe(this, laneDataObserver)

        // 订阅state变化
        val routeGuideViewModel = iUiContext.c(RouteGuideViewModel::class.java)
        routeGuideViewModel?.e()?.observe(this) { state ->
            if (LogModule.PRO_NAV.d()) {
                LogModule.PRO_NAV.e(tag, "getCurrentTypeState: state = $state")
            }
            if (state != null && state == 2) {
                // 状态为2时隐藏车道
                MapModeController.X1().c(false)
            } else {
                // Only when both k() and RouteGuideConfig's c() are true is MapModeController
                // called; if either is false, a state other than 2 changes nothing.
                if (laneViewModel?.k() == true && RouteGuideConfig.g().c()) {
                    MapModeController.X1().a(7, true, 2)
                }
            }
         }
    }

    protected fun updateLaneLine(lineItems: ArrayList<Int>?) {
        if (LogModule.PRO_NAV.d()) {
            LogModule.PRO_NAV.e(tag, "updateLaneLine: lineItems size: ${lineItems?.size}, isLaneShow:${laneViewModel?.l()}")
        }
        // A null or empty list returns early, so the view keeps whatever it last drew.
        if (lineItems == null || lineItems.size <= 0) {
            if (LogModule.PRO_NAV.d()) {
                LogModule.PRO_NAV.e(tag, "updateLaneLine: lineItems size is 0")
            }
            return
        }

        val isLanePageShow: Boolean? = laneViewModel?.l()
        // Draws only when l() is exactly true; a missing view model gives null, which counts as
        // false. The display info may be null and is passed on as is.
        if (isLanePageShow == true) {
            val laneDisplayInfo = laneViewModel?.i()?.value
            laneLineView?.updateImageView(lineItems, laneDisplayInfo)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (LogModule.PRO_NAV.d()) {
            LogModule.PRO_NAV.e(tag, "onConfigurationChanged ===")
        }

        updateLaneLine(laneItems)
    }

    override fun onSizeChanged(w: Int, h: Int) {
        if (LogModule.PRO_NAV.d()) {
            LogModule.PRO_NAV.e(tag, "onSizeChange===")
        }
        updateLaneLine(laneItems)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getComponentName(): String {
        return "LaneView3D"
    }

    override fun getContainerId() = R.id.bn_rg_main_guide_car_container
}
