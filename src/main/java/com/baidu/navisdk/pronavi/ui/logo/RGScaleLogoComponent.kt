/*
 * Keeps a lazily created ScaleView in step with navigation state-machine events and API requests
 * by refreshing it, switching its display mode or hiding it. Each refresh and mode switch goes
 * both to the view (null-safe) and to MapViewModel, so the view model is updated even before any
 * view exists. The view is built only on the NaviReady, Voice, SimpleGuide and Highway events or
 * on API ids 1000001/1000002; every other path acts on it only if it already exists. scaleMode
 * holds the last mode set through the API so it can be reapplied after a configuration change, and
 * onDestroy releases the view and drops the reference.
 */
package com.baidu.navisdk.pronavi.ui.logo

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.baidu.navisdk.apicenter.ApiRequest
import com.baidu.navisdk.apicenter.ApiResult
import com.baidu.navisdk.pronavi.ui.base.RGUiComponent
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.vm.view.MapViewModel
import com.baidu.navisdk.ui.routeguide.asr.AsrManager
import com.baidu.navisdk.ui.routeguide.mapmode.subview.ScaleView
import com.baidu.navisdk.ui.routeguide.model.RouteGuideConfig
import com.baidu.navisdk.util.common.LogModule

/*
* 比例尺、logo控制器
* 思路: 根据fsm的状态以及过程来控制
*
* */
class RGScaleLogoComponent(context: UiContext) : RGUiComponent<UiContext>(context) {

    //  比例尺
    private var scaleView: ScaleView? = null
    /**
     * Last scale mode received through API 10003, starting at 0; it is pushed to the view again in
     * onConfigurationChanged.
     */
    private var scaleMode = 0

    override fun onCreateView(layoutId: Int, view: View?): ViewGroup? {
        super.onCreateView(layoutId, view)
        // The passed view is used as the container only when it is a ViewGroup; any other view, or
        // null, yields null.
        return view as? ViewGroup
    }


    override fun onFsmStateChanged(name: String?, event: String?, bundle: Bundle?) {
        super.onFsmStateChanged(name, event, bundle)
        when (event) {
            "Colladamap" -> {
                // While the nav state is NAV_STATE_OPERATE this event leaves the scale untouched.
                if (RouteGuideConfig.getInstance().getNavState() != "NAV_STATE_OPERATE") {
                    updateScale()
                }
            }
            "NaviReady",
            "Voice",
            "SimpleGuide" -> {
                ensureScaleView()
                updateScale()
                switchScaleViewMode(1)
            }
            "EnlargeRoadmap" -> {
                if (RouteGuideConfig.getInstance().getNavState() != "NAV_STATE_OPERATE") {
                    updateScale()
                }
                // Mode 1 is applied whatever the nav state, unlike the refresh above.
                switchScaleViewMode(1)
            }
            "BrowseMap" -> {
                // The helper returns true, and the event is skipped, when name is BrowseMap and
                // the bundle is null, or when it lacks orientation_change and its run_event
                // differs from one specific value; so a rotation or that run_event falls through
                // to mode 2.
                if (shouldHandleBrowseMap(name, bundle)) return
                switchScaleViewMode(2)
                // The scale is refreshed here only while speech recognition is active.
                if (AsrManager.getInstance().isActive()) updateScale()
            }
            "DynamicLayer" -> {
                switchScaleViewMode(2)
                // The mode is switched before hiding, so the view model records mode 2 even though
                // the scale disappears.
                hideScaleLogo()
            }
            "NearbySearch" -> {
                switchScaleViewMode(2)
                if (AsrManager.getInstance().isActive()) updateScale()
            }
            "IndoorPark",
            "ArriveDest" -> {
                hideScaleLogo()
            }
            "Highway" -> {
                ensureScaleView()
                updateScale()
            }
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        scaleView?.setVisible(visible)
    }

    override fun onDestroy() {
        super.onDestroy()
        scaleView?.destroy()
        scaleView = null
    }

    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        // After a layout change the stored scaleMode is reapplied, and in BrowseMap mode 2 is
        // forced again so the browse display survives a rotation.
        scaleView?.updateConfig(mapView, orientation)
        scaleView?.setScaleMode(scaleMode)
        if (context.isInState("BrowseMap")) {
            switchScaleViewMode(2)
        }
    }

    override fun execute(api: ApiRequest): ApiResult? {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.e(tag, "execute: $api")
        }

        // Every id handled here returns null; any other id is passed to the base class.
        return when (api.getId()) {
            //  创建并刷新比例尺
            1000001,
            1000002 -> {
                ensureScaleView()
                updateScale()
                null
            }
            //  刷新比例尺
            10001 -> {
                updateScale()
                null
            }
            //  周边搜索切换模式
            10002 -> {
                // For ids 10002–10004 the integer mode arrives in paramA.
                switchNearbySearchMode(api.getInt("paramA"))
                null
            }
            //  设置比例尺模式
            10003 -> {
                // Kept even when no view exists yet; in that case it reaches the view only on the
                // next configuration change.
                scaleMode = api.getInt("paramA")
                scaleView?.setScaleMode(scaleMode)
                null
            }
            //  切换比例尺显示模式
            10004 -> {
                switchScaleViewMode(api.getInt("paramA"))
                null
            }
            else -> super.execute(api)
        }
    }

    override fun name(): String {
        return "RGScaleLogoComponent"
    }

    /*
    private methods
    * */

    private fun hideScaleLogo() {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.e(tag, "hideScaleLevelAndLogo ")
        }
        scaleView?.hide()
    }

    private fun ensureScaleView() {
        if (scaleView == null) {
            // Built once and reused until onDestroy sets the field back to null.
            scaleView = ScaleView(context.androidContext(), context, mapView)
        }
    }

    private fun updateScale() {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.e(tag, "updateScale: ")
        }
        scaleView?.update()
        // The view model refresh runs even when there is no view.
        context.getViewModel(MapViewModel::class.java)?.refreshScale()
    }

    private fun switchNearbySearchMode(mode: Int) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.e(tag, "nearbySearchSwitchMode: $mode")
        }
        scaleView?.switchNearbySearchMode(mode)
        // Nearby-search mode is mirrored to the view model so both hold the same value.
        context.getViewModel(MapViewModel::class.java)?.setNearbySearchMode(mode)
    }

    private fun switchScaleViewMode(mode: Int) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.e(tag, "switchScaleViewMode: $mode")
        }
        scaleView?.switchScaleViewMode(mode)
        // The view model is given the mode even when the view is null.
        context.getViewModel(MapViewModel::class.java)?.setScaleViewMode(mode)
    }

    /**
     * 浏览态下，非转屏且非退出语音态触发时返回true，此时不做处理
     */
    private fun shouldHandleBrowseMap(name: String?, bundle: Bundle?) =
        "BrowseMap" == name && (bundle == null || !bundle.containsKey("orientation_change")
                && "\u9000\u51fa\u8bed\u97f3\u6001" != bundle.getString("run_event", ""))

}
