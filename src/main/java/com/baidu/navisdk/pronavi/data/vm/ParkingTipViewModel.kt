/*
 * Decides whether the parking tip panel is shown and exposes that state through panelShowLive and
 * teslaState. registerDataSources attaches LiveData sources (parking flag, route parking status,
 * road grade, charge station type, indoor parking navigation state) to panelShowLive, and each
 * callback updates a field and then re-runs the show or hide decision. Route data flows through
 * handleGuideInfo, handleParkingStateChange, showParkingTip and isNeedShowTipPanel, ending in
 * setParkingTipPanelShown. As with any MediatorLiveData, the sources only deliver while
 * panelShowLive has an active observer.
 */
package com.baidu.navisdk.pronavi.data.vm

import androidx.lifecycle.MediatorLiveData
import com.baidu.navisdk.framework.lifecycle.ObservableLiveData
import com.baidu.navisdk.model.datastruct.destrec.DestParkingInfo
import com.baidu.navisdk.pronavi.base.BaseViewModel
import com.baidu.navisdk.pronavi.data.ParkingTipShowData
import com.baidu.navisdk.pronavi.data.model.ParkViewModel
import com.baidu.navisdk.pronavi.data.model.ParkingDataModel
import com.baidu.navisdk.pronavi.newenergy.logic.data.vm.NewEnergyViewModel
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.routeguide.control.indoorpark.IndoorParkController
import com.baidu.navisdk.ui.routeguide.model.RouteGuideParkingStatus
import com.baidu.navisdk.util.common.LogModule

/**
 * 懒人停车弹窗逻辑执行者
 */
class ParkingTipViewModel : BaseViewModel() {
    companion object {
        private const val TAG = "RGParkingTipVM"
    }

    /**
     * Compared with each incoming tip in showParkingTip so that identical data is not re-posted;
     * it is cleared on hide, so the same tip can show again afterwards.
     */
    private var destParkingInfo: DestParkingInfo? = null//展示用 展示场景下用它来判断的
    /**
     * Set together with destParkingInfo. Read by the Tesla check, by hideParkingTipByType and by
     * getDestParkingInfo.
     */
    private var curParkingInfo: DestParkingInfo? = null//当前最新真实的
    private var isInParkingNav = false//是否处于停车导航页
    /**
     * Only the value 2 matters: isNeedShowTipPanel hides ordinary tips then, and only when parking
     * tips are supported.
     */
    private var chargeStationType = 0//充电状态
    private val parkingDataLive = MediatorLiveData<ParkingTipShowData>()//懒人停车tip数据
    private val panelShowLive = MediatorLiveData<Boolean>()//面板显示状态
    /**
     * Only 0 hides tips in isNeedShowTipPanel, so starting at 100 keeps tips visible until a real
     * grade arrives.
     */
    private var curRoadGrade = 100// 当前道路类型 //别乱动，默认给100，方便无道路等级判断
    /**
     * True only while the panel is shown and the current tip has showType 2 with isStrongRec. The
     * NONE lazy mode creates it without synchronization.
     */
    val teslaState: ObservableLiveData<Boolean> by lazy(LazyThreadSafetyMode.NONE) {
        ObservableLiveData()
    }//是否需要显示特斯拉状态

    override fun onBind() {
        super.onBind()
        registerDataSources()
    }

    override fun attachPage(page: UiContext?) {
        super.attachPage(page)
    }

    /**
     * The route info source is the main trigger. The road grade and charge station sources are
     * added only when the page supports parking tips. If page is not a UiContext, only the indoor
     * parking source is added.
     */
    private fun registerDataSources() {
        val uiPage = page as? UiContext
        uiPage?.getModel(ParkViewModel::class.java)?.run{
            panelShowLive.addSource(getParkingFlagLiveData()) {
                if (it == true) {
                    isInParkingNav = true
                    hideParkingTipPanel()//强制隐藏
                } else {
                    isInParkingNav = false
                }
            }
            panelShowLive.addSource(getRouteInfoLiveData()) {
                handleGuideInfo(it)
            }
        }
        if (uiPage?.isParkingTipSupported() == true) {
            uiPage?.getModel(ParkingDataModel::class.java)?.run {
                getCurRoadGradeLiveData()?.let { liveData ->
                    panelShowLive.addSource(liveData) { r ->
                        handleCurRoadGradeChange(r)
                    }
                }
            }
            uiPage?.getViewModel(NewEnergyViewModel::class.java)?.run{
                getChargeStationTypeLiveData()?.let { liveData ->
                    panelShowLive.addSource(liveData) { type ->
                        handleChargeStationTypeChange(type)
                    }
                }
            }
        }
        // This source only hides the panel; turning indoor parking navigation off does not re-show
        // it.
        panelShowLive.addSource(IndoorParkController.getInstance().parkingNavStateLiveData) {//停车位导航开启时主动隐藏面板
            if (LogModule.PRO_NAV.isLoggable()) {
                LogModule.PRO_NAV.e("$TAG:", "停车位导航状态切换--$it")
            }
            if (it == true) hideParkingTipPanel()
        }
    }

    fun isParkingTipShowing(): Boolean {
        // No value has been posted before the first show, so null counts as hidden.
        return panelShowLive.value ?: false
    }

    /**
     * The guard stops an already hidden panel from posting false again and from rewriting
     * teslaState.
     */
    fun hideParkingTipPanel() {
        if (isParkingTipShowing()) {
            if (LogModule.PRO_NAV.isLoggable()) {
                LogModule.PRO_NAV.e("$TAG:", "hideParkingTipPanel")
            }
            setParkingTipPanelShown(false)
        }
    }

    /**
     * 特斯拉状态需要跟着弹窗一起触发刷新
     */
    fun setParkingTipPanelShown(shown: Boolean) {
        // Computed before the fields are cleared, because hiding nulls curParkingInfo. For
        // example, hiding a strong showType 2 tip gives true here, but teslaState still becomes
        // false because shown is false.
        val isTeslaNeedShow = isValidParkingTip(curParkingInfo)//判断是否特斯拉 给特斯拉独立渲染
        if (!shown) {
            destParkingInfo = null
            curParkingInfo = null
        }
        panelShowLive.value = shown
        val uiPage = page as? UiContext
        if(uiPage?.isParkingTipSupported() == true){
            updateTeslaPanelStatus(shown,isTeslaNeedShow)
        }
    }

    private fun hideParkingTipByType(showType: Int) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e("$TAG:", "hideParkingTipPanel parkingShowType = $showType, cutShowType = ${curParkingInfo?.showType}")
        }
        // Hides only when the current tip has the given type. A DYNAMIC_CLOSED status passes 2, so
        // a tip of any other showType stays up.
        if (curParkingInfo?.showType == showType) {//类型相同 才隐藏
            hideParkingTipPanel()
        }
    }

    private fun isValidParkingTip(tip: DestParkingInfo?): Boolean {
        // A null tip gives null == 2, which is false.
        return tip?.showType == 2 && tip.isStrongRec
    }

    /**
     * 展示停车场tip
     */
    private fun showParkingTip(tip : DestParkingInfo?) {
        if (isNeedShowTipPanel(tip)) {
            // Relies on DestParkingInfo equality. An equal tip leaves the panel and teslaState
            // untouched.
            if (tip!=null && tip == destParkingInfo) {
                if (LogModule.PRO_NAV.isLoggable()) {
                    LogModule.PRO_NAV.e("$TAG:", "showParkingTipPanel: 数据相同，不单独刷新")
                }
            } else {
                if (LogModule.PRO_NAV.isLoggable()) {
                    LogModule.PRO_NAV.e("$TAG:", "showParkingTipPanel: destParkingInfoData = $tip")
                }
                destParkingInfo = tip
                curParkingInfo = tip
                setParkingTipPanelShown(true)
            }
        } else {
            hideParkingTipPanel()
        }
    }


    /**
     * 处理当前道路等级变化
     */
    private fun handleCurRoadGradeChange(roadGrade: Int) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "handleCurRoadGradeChange:$curRoadGrade -> $roadGrade")
        }
        // Re-evaluates only on a real change, using the latest route info held by ParkViewModel.
        if (curRoadGrade != roadGrade) {
            curRoadGrade = roadGrade
            val tip = (page as? UiContext)?.getModel(ParkViewModel::class.java)?.getRouteInfo()
            handleGuideInfo(tip)
        }
    }

    private fun handleGuideInfo(status: RouteGuideParkingStatus?) {
        // A null status hides only a showType 2 tip.
        status?.run{
            handleParkingStateChange(this)
        }?:run{
            hideParkingTipByType(2)
        }
    }

    /**
     * 判断逻辑
     * @param parkingStatus 状态
     */
    private fun isNeedShowTipPanel(parkingStatus: DestParkingInfo?): Boolean {
        val isParkNavi = IndoorParkController.getInstance().isParkNavi
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(
                "$TAG:", "isNeedShowTipPanel: isInParkingNav = $isInParkingNav, iParkNavi = $isParkNavi, isMockNavi = ${
                    (page as? UiContext)?.isMockNavi},  isARNavi = ${
                    (page as? UiContext)?.isNaviOrientationLand()}, ${curRoadGrade}"
            )
        }
        // The checks run in order. Mock navigation, landscape orientation, parking navigation,
        // indoor parking navigation and the nav page each block every tip. Only after them does a
        // strong showType 2 tip skip the road grade and charge checks.
        if ((page as UiContext).isMockNavi) {
            return false
        }

        if ((page as UiContext).isNaviOrientationLand() || isInParkingNav || isParkNavi) {
            return false
        }

        if ((page as UiContext).isInNavPage()) {
            return false
        }

        //非普通
        if (isValidParkingTip(parkingStatus)) {
            return true
        }

        if ((page as? UiContext)?.isParkingTipSupported() == true) {
            // Example: curRoadGrade 0 with an ordinary tip returns false, and showParkingTip hides
            // the panel.
            if (curRoadGrade == 0) {//无道路信息的情况下隐藏停车tips
                return false
            }
            if (chargeStationType == 2) {//处于充电状态，停车tips消失
                return false
            }
        }
        return true
    }

    private fun handleParkingStateChange(status: RouteGuideParkingStatus) {
        // A route status other than DYNAMIC_CLOSED is passed on as the tip itself.
        if (status.status == RouteGuideParkingStatus.DYNAMIC_CLOSED) {
            if (LogModule.PRO_NAV.isLoggable()) {
                LogModule.PRO_NAV.e("$TAG:", "hide by DYNAMIC_CLOSED")
            }
            hideParkingTipByType(2)
            return
        }
        showParkingTip(status)
    }

    private fun handleChargeStationTypeChange(type : Int) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "handleChargeStationTypeChange: $chargeStationType -> $type")
        }
        // Follows the same pattern as the road grade change: it stores the value and re-runs the
        // route status through handleGuideInfo.
        if (chargeStationType != type) {
            chargeStationType = type
            val tip = (page as? UiContext)?.getModel(ParkViewModel::class.java)?.getRouteInfo()
            handleGuideInfo(tip)
        }
    }

    /**
     * 更新特斯拉状态
     */
    private fun updateTeslaPanelStatus(shown: Boolean, teslaNeedShow: Boolean) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "updateTeslaPanelChangeStatus: isShow=$shown, isTesla=$teslaNeedShow")
        }
        // teslaState is true only when both shown and teslaNeedShow are true.
        teslaState.value = shown && teslaNeedShow
    }

    /**
     * Returns curParkingInfo, which is null whenever the panel has been hidden.
     */
    fun getDestParkingInfo(): DestParkingInfo? {
        return curParkingInfo
    }

    fun getParkingDataLive(): MediatorLiveData<ParkingTipShowData> {
        return parkingDataLive
    }

    fun getPanelShowLive(): MediatorLiveData<Boolean> {
        return panelShowLive
    }
}
