/*
 * Keeps the interval-speed readings in one IntervalSpeedData and passes that same object to the
 * store's notify after each change. A separate boolean LiveData follows whether the data reports
 * itself as shown. showIntervalSpeed sets both the initial and the current values, and
 * updateIntervalSpeed then changes only the current and average speeds.
 */
package com.baidu.navisdk.speed.model

import com.baidu.navisdk.framework.lifecycle.ObservableLiveData
import com.baidu.navisdk.pageframe.store.data.BaseStore
import com.baidu.navisdk.speed.data.IntervalSpeedData
import com.baidu.navisdk.util.common.LogModule

class IntervalSpeedModel: BaseStore() {
    private val speedData = IntervalSpeedData()
    private val speedLiveData = ObservableLiveData<IntervalSpeedData>()
    private val stateLiveData by lazy { ObservableLiveData(false) }

    /**
     * Writes the state LiveData only when isShow() differs from the last value, so observers see
     * transitions rather than every reading; an unset value counts as false.
     */
    private fun updateState() {
        val newState = speedData.isShow()
        val oldState = stateLiveData.value ?: false
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e("BNBaseIntervalSpeedM", "onChangeIntervalData: $oldState -> $newState")
        }
        if (oldState != newState) {
            stateLiveData.setValue(newState)
        }
    }

    fun showIntervalSpeed(maxSpeed: Int, curSpeed: Int, avgSpeed: Int) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e("BNBaseIntervalSpeedM", "onShowIntervalSpeed: $maxSpeed,$curSpeed,$avgSpeed")
        }
        speedData.setMaxSpeed(maxSpeed)
        // The current and average speeds are stored both as initial and as current values; later
        // updates change only the current ones.
        speedData.setInitialCurSpeed(curSpeed)
        speedData.setCurSpeed(curSpeed)
        speedData.setAvgSpeed(avgSpeed)
        speedData.setInitialAvgSpeed(avgSpeed)
        updateState()
        this@IntervalSpeedModel.notify(speedLiveData, speedData)
    }

    fun clearIntervalSpeed() {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e("BNBaseIntervalSpeedM", "clearIntervalSpeed: ")
        }
        // Unlike hideIntervalSpeed, this does nothing, and sends no notification, when the data is
        // not shown.
        if (speedData.isShow()) {
            speedData.clear()
            updateState()
            this@IntervalSpeedModel.notify(speedLiveData, speedData)
        }
    }

    fun hideIntervalSpeed() {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e("BNBaseIntervalSpeedM", "onHideIntervalSpeed: ")
        }
        speedData.clear()
        updateState()
        this@IntervalSpeedModel.notify(speedLiveData, speedData)
    }

    fun updateIntervalSpeed(avgSpeed: Int, curSpeed: Int) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e("BNBaseIntervalSpeedM", "onUpdateIntervalSpeed: $avgSpeed, $curSpeed")
        }
        // The state LiveData is left untouched, so an update never changes the shown state.
        speedData.setAvgSpeed(avgSpeed)
        speedData.setCurSpeed(curSpeed)
        this@IntervalSpeedModel.notify(speedLiveData, speedData)
    }
}
