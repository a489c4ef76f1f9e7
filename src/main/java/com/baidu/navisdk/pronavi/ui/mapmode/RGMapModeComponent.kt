/*
 * Responds to two LiveData streams observed in onCreate: 2D/3D map-mode changes from
 * MapStateViewModel and dual-map state events from SpeedVisibilityViewModel. A mode change clears
 * user full view, caches Car3D (mode 1) or North2D (mode 2) as the back map state and refreshes
 * the map state through RouteGuideManager. It does nothing while multi-map mode is on outside
 * Fullview. A multi-map event is ignored in Fullview, NearbySearch or DynamicLayer. If both of the
 * event's states are SPLIT or D3, only the car logo offset is reset; otherwise the current mode is
 * applied again.
 */
package com.baidu.navisdk.pronavi.ui.mapmode

import com.baidu.navisdk.comapi.mapcontrol.BNMapController
import com.baidu.navisdk.pronavi.data.model.NaviDataModel
import com.baidu.navisdk.pronavi.data.vm.MapStateViewModel
import com.baidu.navisdk.pronavi.data.vm.SpeedVisibilityViewModel
import com.baidu.navisdk.pronavi.logic.service.mutilmap.enums.MultiMapState
import com.baidu.navisdk.pronavi.ui.base.RGUiComponent
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.routeguide.RouteGuideManager
import com.baidu.navisdk.ui.routeguide.fsm.RGStateCar3D
import com.baidu.navisdk.ui.routeguide.fsm.RGStateNorth2D
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM
import com.baidu.navisdk.util.common.LogModule

/**
 * mapMode 2D/3D 切换后的处理，以及多地图状态变化时刷新车标偏移或地图模式
 */
class RGMapModeComponent(context: UiContext) : RGUiComponent<UiContext>(context) {

    /**
     * Looked up once at construction; if it is null, the multi-map guard and the multi-map
     * observer are both skipped.
     */
    private val mapModeData: SpeedVisibilityViewModel? =
        context.getViewModel(SpeedVisibilityViewModel::class.java)

    private fun handleMapModeChange(mapMode: Int) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.e(tag, "handleMapModeChange: $mapMode")
        }
        //  非全览状态下处于多地图模式时不切mapMode
        if ("Fullview" != RouteGuideFSM.getInstance().getCurrentGlassState()
            && mapModeData?.isMultiMapMode() == true
        ) return
        // Reached in Fullview, or when multi-map mode is off or unknown.
        refreshSettingsChange(mapMode)
    }

    private fun refreshSettingsChange(mapMode: Int) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.e("$tag:", "refreshSettingsChange: mapMode = $mapMode")
        }
        // Only 1 and 2 have an effect; any other value leaves the state machine untouched.
        when (mapMode) {
            1 -> {//3D模式
                RouteGuideFSM.getInstance().setFullViewByUser(false)
                RouteGuideFSM.getInstance().cacheBackMapState("Car3D")
                RouteGuideManager.getInstance().mapStateController()
                    .refreshMapState()
            }
            2 -> {//2D模式
                RouteGuideFSM.getInstance().setFullViewByUser(false)
                RouteGuideFSM.getInstance().cacheBackMapState("North2D")
                RouteGuideManager.getInstance().mapStateController()
                    .refreshMapState()
            }
        }
    }


    private fun updateCarLogoOffset(mapMode: Int) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.e(tag, "updateCarLogoOffset: $mapMode")
        }
        // Mode 1 takes the Car3D offsets and mode 2 the North2D offsets with false passed; any
        // other mode gives null, so no offset is set.
        val offsets = when (mapMode) {
            1 -> {
                RGStateCar3D.getXYOffset(context)
            }
            2 -> {
                RGStateNorth2D.getXYOffset(false, context)
            }
            else -> null
        }
        // The pair's first and second values are passed as x and y, with true as the final
        // argument.
        offsets?.let {
            BNMapController.getInstance()
                .setCarLogoOffsetXY(it.first!!, it.second!!, true)
        }
    }

    override fun onCreate() {
        super.onCreate()
        //  切换2D/3D场景
        context.getViewModel(MapStateViewModel::class.java)?.mapMode()?.observe(this) { mode ->
            handleMapModeChange(mode)
        }

        //  双屏切换
        mapModeData?.multiMapState()?.observe(this) {
            // The mode comes from RouteGuideManager at the moment the event fires, not from the
            // event itself.
            handleMultiMapStateChange(RouteGuideManager.getInstance().currentMapMode(), it)
        }
    }

    //  双屏状态切换
    private fun handleMultiMapStateChange(mode: Int, event: NaviDataModel.StateEvent) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.e(tag, "handleMultiMapStateChange: $mode, $event")
        }
        // In these states the multi-map change is only logged and then dropped.
        if (context.isInGlassState("Fullview") || context.isInState(
                "NearbySearch",
                "DynamicLayer"
            )
        ) {
            if (LogModule.PRO_NAV.isEnabled()) {
                LogModule.PRO_NAV.e(
                    tag,
                    "handleMultiMapStateChange cur fsm: ${context.currentStateName()}, ${context.currentGlassStateName()}"
                )
            }
            return
        }
        // For example, SPLIT with D3 only shifts the car logo, while SPLIT with any state other
        // than SPLIT or D3 re-runs refreshSettingsChange for the current mode.
        if ((event.firstState() == MultiMapState.SPLIT || event.firstState() == MultiMapState.D3) && (event.secondState() == MultiMapState.SPLIT || event.secondState() == MultiMapState.D3)) {
            updateCarLogoOffset(mode)
        } else {
            refreshSettingsChange(mode)
        }
    }

    override fun name(): String = "RGMapModeComponent"
}
