/*
 * Keeps the IntervalSpeedModel in step with route-guidance messages about interval cameras. Show,
 * update and hide messages forward their arguments to the model, and a show also samples the
 * current speed from SpeedModel2 at that moment. Successful other-route switches and driving route
 * changes clear any interval display. The model is fetched lazily and released in onDestroy.
 */
package com.baidu.navisdk.speed.service

import android.os.Message
import com.baidu.navisdk.base.service.BNModuleBaseService
import com.baidu.navisdk.pageframe.logic.BizLogicContext
import com.baidu.navisdk.speed.model.IntervalSpeedModel
import com.baidu.navisdk.speed.model.SpeedModel2
import com.baidu.navisdk.util.common.LogModule

open class BNBaseIntervalSpeedService<C : BizLogicContext> : BNModuleBaseService<C>() {

    private val modelLazy = lazy { getLogicContext().getModel(IntervalSpeedModel::class.java) }
    private val intervalModel by modelLazy

    override fun getServiceName(): String = "BNIntervalSpeedService"

    override fun getMessageTypes(): IntArray {
        return intArrayOf(
            4172, // other route check status
            4432, // driving route change
            4383, // interval camera show
            4384, // interval camera update
            4385 // interval camera hide
        )
    }

    override fun receiveMsg(msg: Message) {
        super.receiveMsg(msg)

        when (msg.what) {
            4172 -> {
                // For the other-route check, arg1 is the status. Status 0 clears only when arg2 is
                // 1, statuses 6 and 11 clear regardless of arg2, and every other status is
                // ignored.
                when (msg.arg1) {
                    0 -> {
                        if(msg.arg2 == 1) {
                            if(LogModule.PRO_NAV.isEnabled()) LogModule.PRO_NAV.e(tag,"handleRouteGuideMsg: CHECK_OTHER_ROUTE_SWITCH_SUCCESS")
                            intervalModel.clearIntervalSpeed()
                        }
                    }
                    6, 11 -> {
                        if(LogModule.PRO_NAV.isEnabled()) LogModule.PRO_NAV.e(tag,"handleRouteGuideMsg: CHECK_OTHER_ROUTE_FORCE_SWITCH_SUCESS or CHECK_OTHER_ROUTE_STATUS_offline_to_online_suc")
                        intervalModel.clearIntervalSpeed()
                    }
                }
            }
            4432 -> {
                if(LogModule.PRO_NAV.isEnabled()) LogModule.PRO_NAV.e(tag,"handleRouteGuideMsg: MSG_NAVI_Type_DrivingRouteChange")
                intervalModel.clearIntervalSpeed()
            }
            4383 -> {
                if(LogModule.PRO_NAV.isEnabled()) LogModule.PRO_NAV.e(tag,"handleRouteGuideMsg: MSG_NAVI_TYPE_INTERVAL_CAMERA_OUT_MAP_SHOW")
                // arg1 and arg2 pass straight through. The middle argument is the SpeedModel2
                // speed read when this message arrives, not a value carried by the message.
                intervalModel.showIntervalSpeed(
                    msg.arg1,
                    getLogicContext().getModel(SpeedModel2::class.java).getSpeed(),
                    msg.arg2
                )
            }
            4384 -> {
                if(LogModule.PRO_NAV.isEnabled()) LogModule.PRO_NAV.e(tag,"handleRouteGuideMsg: MSG_NAVI_TYPE_INTERVAL_CAMERA_OUT_MAP_UPDATE")
                // Only the two message arguments are forwarded; the current speed is not re-read
                // on update, unlike on show.
                intervalModel.updateIntervalSpeed(msg.arg1, msg.arg2)
            }
            4385 -> {
                if(LogModule.PRO_NAV.isEnabled()) LogModule.PRO_NAV.e(tag,"handleRouteGuideMsg: MSG_NAVI_TYPE_INTERVAL_CAMERA_OUT_MAP_HIDE")
                intervalModel.hideIntervalSpeed()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading intervalModel here resolves the model even if no message ever touched it, so
        // release() always reaches a model instance.
        intervalModel.release()
    }
}
