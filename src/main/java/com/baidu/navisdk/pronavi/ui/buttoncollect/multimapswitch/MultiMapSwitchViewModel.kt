/*
 * Builds the list of map-mode buttons for a multi-map switch and publishes it as LiveData: 3D,
 * then 2D, then split, which is added only when the map model supports it. In init each BtnData is
 * configured through BtnLogicFactory against the starting state. After onBind, each state event
 * from the navigation data model records the new state and reconfigures every button against it.
 * The same list instance is then published again.
 */
package com.baidu.navisdk.pronavi.ui.buttoncollect.multimapswitch

import androidx.lifecycle.LiveData
import com.baidu.navisdk.framework.lifecycle.LifecycleLiveData
import com.baidu.navisdk.pronavi.base.BaseViewModel
import com.baidu.navisdk.pronavi.data.model.NaviDataModel
import com.baidu.navisdk.pronavi.logic.service.mutilmap.RGMultiMapStateService
import com.baidu.navisdk.pronavi.logic.service.mutilmap.enums.MultiMapState
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.buttoncollect.btnlogic.BtnLogicFactory
import com.baidu.navisdk.pronavi.ui.buttoncollect.data.BtnData
import com.baidu.navisdk.util.common.LogModule

class MultiMapSwitchViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "RGBtnCollectMultiMapSwitchVM"
    }

    /**
     * Starts as INVALID, so init configures every button as if no mode were current.
     */
    private var multiMapState: MultiMapState = MultiMapState.INVALID
    private val btnListLiveData by lazy { LifecycleLiveData<ArrayList<BtnData>>() }
    /**
     * The order of additions in init is the order the list is published in.
     */
    private val btnDataList = ArrayList<BtnData>(3)

    init {
        val btnDataD3 = BtnData("")
        configureBtn(btnDataD3, MultiMapState.D3, multiMapState)
        btnDataList.add(btnDataD3)

        val btnDataD2 = BtnData("")
        configureBtn(btnDataD2, MultiMapState.D2, multiMapState)
        btnDataList.add(btnDataD2)

        val uiContext = getUiContext() as UiContext?
        if (RGMultiMapStateService.isSplitSupported(uiContext?.getMapModel())) {
            val btnDataSplit = BtnData("")
            configureBtn(btnDataSplit, MultiMapState.SPLIT, multiMapState)
            btnDataList.add(btnDataSplit)
        }
    }

    override fun onBind() {
        (getUiContext() as UiContext?)?.let { ctx ->
            ctx.getModel(NaviDataModel::class.java)?.let {
                // Each state event stores the new state and rebuilds all buttons against it.
                btnListLiveData.addSource(it.stateEvents) { stateData ->
                    this.multiMapState = stateData.state
                    changeMultiMapState(stateData.state)
                }
            }
        }
    }

    fun getBtnDataList(): LiveData<ArrayList<BtnData>> {
        return btnListLiveData
    }

    fun changeMultiMapState(state: MultiMapState) {
        if (LogModule.PRO_NAV.isEnabled) {
            LogModule.PRO_NAV.debug(TAG, "onChangeCurMultiMapState: $state")
        }
        updateBtnList(state)
    }

    private fun updateBtnList(multiMapState: MultiMapState) {
        for (btnData in btnDataList) {
            // The button's own mode is read back from the name configureBtn stored with
            // toString(). valueOf only accepts exact constant names.
            configureBtn(btnData, multiMapState = MultiMapState.valueOf(btnData.getStateName())
            , curMultiMapState = multiMapState)
        }
        // The same ArrayList holding the mutated BtnData objects is reassigned, so observers see
        // the objects in place rather than copies.
        btnListLiveData.value = btnDataList
    }

    private fun configureBtn(
        btnData: BtnData,
        multiMapState: MultiMapState, curMultiMapState: MultiMapState
    ) {
        // The factory returns a triple of text resource, icon collection and priority. The first
        // icon also becomes the icon name, so the collection needs at least one entry.
        BtnLogicFactory.getBtnConfig(multiMapState, curMultiMapState).let {
            btnData.setStateName(multiMapState.toString())
            btnData.setTextRes(it.first)
            btnData.setIconName(it.second[0].toString())
            btnData.setIcons(it.second.toList())
            btnData.setPriority(it.third)
        }
    }
}
