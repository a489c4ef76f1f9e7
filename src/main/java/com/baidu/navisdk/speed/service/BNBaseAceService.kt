/*
 * Turns ACE route-guidance messages into updates of the shared SpeedModel. receiveMsg logs each
 * message, drops it unless isAceEnabled() holds, and then dispatches on message.what. Each handler
 * maps the integer arguments onto SpeedStatus, LightStatus or SpeedLimitData and pushes the result
 * into the model. The model is looked up lazily from the logic context on first use, so that
 * context must be ready before the first enabled message arrives.
 */
package com.baidu.navisdk.speed.service

import android.os.Message
import com.baidu.navisdk.base.service.BNModuleBaseService
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider
import com.baidu.navisdk.module.vehiclemanager.VehicleManager
import com.baidu.navisdk.pageframe.logic.BizLogicContext
import com.baidu.navisdk.speed.constant.LightStatus
import com.baidu.navisdk.speed.constant.SpeedStatus
import com.baidu.navisdk.speed.data.LightStatusData
import com.baidu.navisdk.speed.data.SpeedLimitData
import com.baidu.navisdk.speed.model.SpeedModel
import com.baidu.navisdk.util.common.LogModule

class BNBaseAceService<C : BizLogicContext> : BNModuleBaseService<C>() {

    /**
     * Resolved once, on first access; every handler below writes into this same instance.
     */
    private val speedModel by lazy { getLogicContext().getModel(SpeedModel::class.java) }

    override fun getServiceName(): String = "BNAceService"

    override fun getMessageTypes(): IntArray {
        return intArrayOf(
            4500, // ACE status
            4501, // ACE light status
            4502, // ACE speed limit
        )
    }

    override fun receiveMsg(message: Message) {
        super.receiveMsg(message)
        if (LogModule.ACE.isEnabled()) {
            LogModule.ACE.e(
                tag,
                "receiveMsg(), message = ${message.what} arg1 = ${message.arg1} arg2 = ${message.arg2}"
            )
        }
        // While isAceEnabled() is false, every message is dropped here and only the log line above
        // is written.
        if (!isAceEnabled()) {
            return
        }
        when (message.what) {
            4500 -> {
                // Only status messages whose arg2 is 2251 or 0 change the status; any other arg2
                // is ignored after the log line.
                if (message.arg2 == 2251 || message.arg2 == 0) {
                    onStatusChange2(message.arg1)
                }
            }
            4501 -> {
                onLightStatusChange2(message.arg1, message.arg2)
            }
            4502 -> {
                onSpeedChange2(message.arg1, message.arg2)
            }
        }
    }

    private fun isAceEnabled(): Boolean {
        val vehicleType = VehicleManager.getInstance().getVehicleType()
        // Vehicle types 2 and 3 enable ACE unconditionally; for any other type, the route guider's
        // AB tag must equal 1.
        return if (vehicleType == 2 || vehicleType == 3) {
            true
        } else {
            BNRouteGuider.getInstance().getACEABTag() == 1
        }
    }

    private fun onSpeedChange2(minSpeed : Int, maxSpeed : Int) {
        if (LogModule.ACE.isEnabled()) {
            LogModule.ACE.e(getServiceName(), "onSpeedChange(), minSpeed = $minSpeed maxSpeed = $maxSpeed")
        }
        // arg1 becomes the lower bound and arg2 the upper bound, both unchanged; for example, arg1
        // = 60 and arg2 = 120 yield SpeedLimitData(60, 120).
        val newData = SpeedLimitData(minSpeed, maxSpeed)
        speedModel.updateSpeedLimit(newData)
    }

    private fun onStatusChange2(status: Int) {
        if (LogModule.ACE.isEnabled()) {
            LogModule.ACE.e(getServiceName(), "onStatusChange(), status = $status")
        }
        // arg1 is used as an ordinal, so 0 selects the first declared SpeedStatus constant; a
        // negative or too-large value throws ArrayIndexOutOfBoundsException.
        val aceStatus = SpeedStatus.values()[status]
        speedModel.updateStatus(aceStatus)
    }

    private fun onLightStatusChange2(lightStatus: Int, lightNumber: Int) {
        if (LogModule.ACE.isEnabled()) {
            LogModule.ACE.e(moduleTag, "onLightStatusChange(), lightStatus = $lightStatus lightNum =$lightNumber")
        }
        // arg1 indexes LightStatus by declaration order under the same range rule as the status
        // handler, while arg2 is stored as the light number as given.
        val status = LightStatus.values()[lightStatus]
        val newData = LightStatusData(status, lightNumber)
        speedModel.updateLightStatus(newData)
    }
}
