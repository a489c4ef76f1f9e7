/*
 * Combines notification, voice wake-up, indoor-park navigation, nearby search and two
 * RouteGuideModel tab flags into one boolean, combinedLive, which is true when any of them is
 * active. Each observed source only logs and calls updateCombined, which rereads every flag's
 * current value rather than using the changed one. A separate parkStateLive follows the full-view
 * state of ProNaviStateModel and is true only when full view was set by the user. isParkNaviOnly
 * joins the two, reporting park state with nothing else active. onInit must run for any source to
 * be observed.
 */
package com.baidu.navisdk.pronavi.data.vm.multiroute

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.baidu.navisdk.context.business.BusinessContext
import com.baidu.navisdk.pronavi.base.BaseViewModel
import com.baidu.navisdk.pronavi.data.model.ProNaviStateModel
import com.baidu.navisdk.pronavi.jmode.panel.AsrPanelViewModel
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.routeguide.RouteGuideManager
import com.baidu.navisdk.ui.routeguide.control.indoorpark.IndoorParkController
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM
import com.baidu.navisdk.ui.routeguide.model.RouteGuideModel
import com.baidu.navisdk.util.common.LogModule

/**
 * 多路线 Tab Panel 状态（xd 唤醒 / notification / 停车导航态）
 */
class MultiRouteTabVM : BaseViewModel() {
    /**
     * Null when uiContext is not a UiContext or the panel view model is absent; wake-up then
     * counts as inactive.
     */
    private var modePanel: AsrPanelViewModel? = null

    private val parkStateLive: MediatorLiveData<Boolean> by lazy { MediatorLiveData() }
    val combinedLive: MediatorLiveData<Boolean> by lazy { MediatorLiveData() }

    val notificationLive: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }

    /**
     * Written only by setXdWakeUp; combinedLive observes the panel's wake-up state, not this
     * field.
     */
    private val xdWakeUpLive: MediatorLiveData<Boolean> by lazy { MediatorLiveData() }

    /**
     * Written only by setIParkState; the combined value reads IndoorParkController's state
     * instead.
     */
    val iParkStateLive: MediatorLiveData<Boolean> by lazy { MediatorLiveData() }

    val nearbySearchLive: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    override fun onInit() {
        super.onInit()
        combinedLive.addSource(notificationLive) { onNotificationChanged(it) }
        val uiContext = uiContext as? UiContext
        modePanel = uiContext?.getViewModel(AsrPanelViewModel::class.java)
        modePanel?.let {
            combinedLive.addSource(it.getWakeUpState()) { onXdWakeUpChanged(it) }
        }
        // The controller singleton's LiveData, also reread directly in isAnyStateActive.
        combinedLive.addSource(IndoorParkController.getInstance().getParkNaviState()) { onIParkStateChanged(it) }
        combinedLive.addSource(nearbySearchLive) { onNearbySearchChanged(it) }
        val naviState = uiContext?.getModel(ProNaviStateModel::class.java)
        naviState?.let {
            // Full view is parkStateLive's only source; without a ProNaviStateModel it stays null
            // and isParkNaviOnly returns false.
            parkStateLive.addSource(it.getFullViewState()) { onFullViewChanged(it) }
        }
    }

    fun getParkStateLiveData(): MediatorLiveData<Boolean> = parkStateLive

    fun getXdWakeUp(): LiveData<Boolean> = xdWakeUpLive

    fun setNotification(notification: Boolean) {
        notificationLive.value = notification
    }

    /**
     * The passed value is only logged; updateCombined reads the live values itself.
     */
    private fun onNotificationChanged(it: Boolean?) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(
                "RGMultiRouteTabVM",
                "NotificationState change: $it "
            )
        }
        updateCombined()
    }

    fun setXdWakeUp(wakeUp: Boolean) {
        if (xdWakeUpLive.value != wakeUp) {
            // The equality check means repeated identical wake-up values are not written again.
            updateLiveData(xdWakeUpLive, wakeUp)
        }
    }

    private fun onXdWakeUpChanged(it: Boolean?) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(
                "RGMultiRouteTabVM",
                "xdWakeUpState change: $it "
            )
        }
        updateCombined()
    }

    fun setIParkState(value: Boolean) {
        updateLiveData(iParkStateLive, value)
    }

    private fun onIParkStateChanged(it: Boolean?) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(
                "RGMultiRouteTabVM",
                "iParkNaviStateModel state change: $it "
            )
        }
        updateCombined()
    }

    fun setNearbySearch(nearby: Boolean) {
        nearbySearchLive.value = nearby
    }

    private fun onNearbySearchChanged(it: Boolean?) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(
                "RGMultiRouteTabVM",
                "nearbySearchState change: $it "
            )
        }
        updateCombined()
    }

    private fun setParkState(park: Boolean) {
        if (parkStateLive.value != park) {
            updateLiveData(parkStateLive, park)
        }
    }

    private fun onFullViewChanged(it: Boolean) {
        if (it) {
            // On entering full view, the multi-route service is called with the given code when a
            // business context exists, and is skipped otherwise.
            val businessContext: BusinessContext? =
                RouteGuideManager.getInstance()?.getBusinessContext()
            if (businessContext != null) {
                businessContext.getServiceManager().getService("RGMultiRouteService").call(69633).execute()
            }
            // Park state follows whether the user set full view; an automatic full view gives
            // false.
            setParkState(RouteGuideFSM.getInstance().isSetFullViewByUser())
        } else {
            setParkState(false)
        }
    }

    /**
     * True only if park state is exactly true and every flag in isAnyStateActive is inactive.
     */
    fun isParkNaviOnly(): Boolean =
        parkStateLive.value == true && !isAnyStateActive()

    fun isXdWakeUp(): Boolean = xdWakeUpLive.value == true

    /**
     * Public because the RouteGuideModel tab flags are not observed here, so callers must
     * recompute after changing them.
     */
    fun updateCombined() {
        updateLiveData(combinedLive, isAnyStateActive())
    }

    /**
     * Null values count as inactive; for example notification false, nearby null and no wake-up
     * panel still give true if the tab is suppressed.
     */
    private fun isAnyStateActive(): Boolean {
        val iParkActive = IndoorParkController.getInstance().getParkNaviState().value == true
        val notificationActive = notificationLive.value == true
        val nearbyActive = nearbySearchLive.value == true
        val modePanelActive = modePanel?.getWakeUpState()?.value == true
        return iParkActive || notificationActive || nearbyActive || modePanelActive ||
                RouteGuideModel.getInstance().isMultiRouteTabBlocked() ||
                RouteGuideModel.getInstance().isMultiRouteTabSuppressed()
    }

    companion object
}
