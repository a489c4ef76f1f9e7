/*
 * Keeps one SpeedData and pushes that same instance to its LiveData whenever a setter actually
 * changes a value. reset always pushes it.
 */
package com.baidu.navisdk.speed.model

import com.baidu.navisdk.framework.lifecycle.ObservableLiveData
import com.baidu.navisdk.pageframe.store.data.BaseStore
import com.baidu.navisdk.speed.data.SpeedData
import com.baidu.navisdk.util.common.SpeedUtil

class SpeedModel2 : BaseStore() {

    private val speedData = SpeedData()

    private val speedLiveData = ObservableLiveData<SpeedData>()


    private fun notifyChanged() {
        speedLiveData.setValue(speedData)
    }

    // 更新车速
    fun updateSpeed(speed: Double) {
        // Negative speeds are dropped. Other speeds are converted by SpeedUtil and truncated
        // toward zero, and only a changed whole value notifies.
        if (speed < 0.0) {
            return
        }
        val speedInt = SpeedUtil.convertSpeed(speed).toInt()
        if (speedData.getCarSpeed() != speedInt) {
            speedData.setCarSpeed(speedInt)
            notifyChanged()
        }
    }

    override fun reset() {
        speedData.reset()
        notifyChanged()
    }

    // 获取当前车速
    fun getSpeed(): Int {
        // Reads the car speed written by updateSpeed, which is a separate field from the one
        // setSpeed writes.
        return speedData.getCarSpeed()
    }

    fun setSpeed(speed: Int) {
        if (speedData.getSpeed() != speed) {
            speedData.setSpeed(speed)
            notifyChanged()
        }
    }

    fun setFlag(flag: Boolean) {
        if (speedData.isFlag() != flag) {
            speedData.setFlag(flag)
            notifyChanged()
        }
    }
}
