/*
 * Keeps small temporary navigation states as lazily created observable values that callers read
 * and write directly.
 */
package com.baidu.navisdk.pronavi.data.model

import com.baidu.navisdk.framework.lifecycle.ObservableLiveData
import com.baidu.navisdk.pageframe.store.data.BaseStore

/**
 * 用于记录一些小的临时状态数据
 */
class GuideStateModel : BaseStore() {
    private val boolState: ObservableLiveData<Boolean> by lazy { ObservableLiveData<Boolean>() }

    val firstIntState: ObservableLiveData<Int> by lazy { ObservableLiveData<Int>() }

    val secondIntState: ObservableLiveData<Int> by lazy { ObservableLiveData<Int>() }

    val booleanState: ObservableLiveData<Boolean>
        get() = boolState

    fun setYawingState(state: Boolean) {
        // The yawing flag is written only when it differs from the stored value, while
        // setFirstIntState always writes, even a repeated value.
        if (state != boolState.value) {
            boolState.value = state
        }
    }

    fun setFirstIntState(state: Int) {
        firstIntState.value = state
    }

    companion object
}
