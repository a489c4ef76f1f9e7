/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide logic service base; the host routes the engine messages of messageTypes
   to handleMessage and API requests to handleApi. */
package com.baidu.navisdk.pronavi.logic.base

import android.os.Message
import com.baidu.navisdk.apicenter.ApiRequest
import com.baidu.navisdk.apicenter.ApiResult
import com.baidu.navisdk.pageframe.logic.BNLogicService

abstract class RGBaseLogicService<C : BaseLogicContext>(context: C) : BNLogicService<C>(context) {
    abstract val logTag: String
    abstract val messageTypes: IntArray

    override fun getTag(): String = logTag

    open fun handleMessage(msg: Message) {}

    open fun handleApi(api: ApiRequest): ApiResult? = null
}
