/*
 * Logic context that adds typed store lookup, delegating each request to a ModelStore; each
 * context gets a new one unless one is passed in.
 */
package com.baidu.navisdk.pageframe.logic

import android.app.Activity
import com.baidu.navisdk.framework.data.DataCenter
import com.baidu.navisdk.logicframe.LogicContext
import com.baidu.navisdk.pageframe.store.ModelStore
import com.baidu.navisdk.pageframe.store.data.BaseStore

open class BizLogicContext @JvmOverloads constructor(
    activity: Activity,
    bizName: String,
    dataCenter: DataCenter,
    private val modelStore: ModelStore = ModelStore()
) : LogicContext(
    activity,
    bizName,
    dataCenter
) {

    /**
     * Declared non-null here, while BNLogicFrame.getModel exposes the same lookup as nullable.
     */
    fun <T : BaseStore> getModel(tClass: Class<T>): T {
        return modelStore.getStore(tClass)
    }

}
