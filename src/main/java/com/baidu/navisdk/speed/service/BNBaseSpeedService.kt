/*
 * Feeds SpeedModel2 from two sources: API requests carrying a new speed value, and route-guidance
 * messages about the speed limit and speed visibility. handleApi consumes only the UPDATE_SPEED id
 * and returns null for it, passing every other id to the base class. The model is resolved lazily
 * and reset in onDestroy.
 */
package com.baidu.navisdk.speed.service

import android.os.Message
import com.baidu.navisdk.apicenter.ApiRequest
import com.baidu.navisdk.apicenter.ApiResult
import com.baidu.navisdk.base.service.BNModuleBaseService
import com.baidu.navisdk.pageframe.logic.BizLogicContext
import com.baidu.navisdk.speed.constant.SpeedApiConstants
import com.baidu.navisdk.speed.model.SpeedModel2
import com.baidu.navisdk.util.common.LogModule

class BNBaseSpeedService<C : BizLogicContext> : BNModuleBaseService<C>() {

    private val modelLazy = lazy { getLogicContext().getModel(SpeedModel2::class.java) }
    private val speedModel by modelLazy

    override fun getServiceName(): String = "BNSpeedService"

    override fun getMessageTypes(): IntArray {
        return intArrayOf(
            4405, // speed limit update
            4429 // speed value hide
        )
    }

    override fun handleApi(api: ApiRequest): ApiResult? {
        when (api.getApiId()) {
            SpeedApiConstants.ApiParamKey.UPDATE_SPEED.getId() -> {
                // paramA is read as any Number and widened to Double, so both integer and floating
                // values are accepted.
                speedModel.updateSpeed(api.get<Number>("paramA").toDouble())
            }
            else -> {
                return super.handleApi(api)
            }
        }
        return null
    }

    override fun receiveMsg(msg: Message) {
        super.receiveMsg(msg)
        when (msg.what) {
            4405 -> {
                if (LogModule.PRO_NAV.isEnabled()) LogModule.PRO_NAV.e(
                    tag,
                    "handleRouteGuideMsg: MSG_NAVI_TYPE_SpeedLimit_Update"
                )
                // The limit message's integer arg1 goes through setSpeed, a separate path from the
                // Double value that handleApi passes to updateSpeed.
                speedModel.setSpeed(msg.arg1)
            }
            4429 -> {
                if (LogModule.PRO_NAV.isEnabled()) LogModule.PRO_NAV.e(
                    tag,
                    "handleRouteGuideMsg: MSG_NAVI_Type_SpeedValue_Hide"
                )
                // The flag is true exactly when arg1 is 0; for example, arg1 = 1 sets it to false.
                speedModel.setFlag(msg.arg1 == 0)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        speedModel.reset()
    }
}
