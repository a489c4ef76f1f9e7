/*
 * Base logic frame that sets up stores and then functions during construction, and looks up stores
 * through its context.
 */
package com.baidu.navisdk.pageframe.logic

import com.baidu.navisdk.logicframe.LogicFrame
import com.baidu.navisdk.pageframe.store.data.BaseStore

abstract class BNLogicFrame<C : BizLogicContext>(context: C) :
    LogicFrame<C>(context) {

    /**
     * This runs inside the superclass constructor, before subclass property initializers.
     * Overrides of initStores and initFuncs therefore see those properties uninitialized, and
     * stores exist before funcs are set up.
     */
    init {
        initStores()
        initFuncs()
    }

    abstract fun initStores()
    abstract fun initFuncs()

    fun <T : BaseStore> getModel(tClass: Class<T>): T? {
        return context.getModel(tClass)
    }
}
