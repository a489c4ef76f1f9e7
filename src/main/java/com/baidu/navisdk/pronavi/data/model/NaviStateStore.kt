/*
 * Store that shares an enter or exit state through a lazily created observable, which setState
 * writes to. It also keeps an optional RoadNameHighwayData field that no method here reads or
 * sets.
 */
package com.baidu.navisdk.pronavi.data.model

import com.baidu.navisdk.framework.lifecycle.ObservableLiveData
import com.baidu.navisdk.pageframe.store.data.BaseStore
import com.baidu.navisdk.pronavi.data.RoadNameHighwayData

/**
 * 导航状态Store，用于共享进入和退出状态
 */
class NaviStateStore : BaseStore() {
    
    /**
     * 进入/退出枚举
     */
    enum class EnterExitState {
        ENTER,    // 进入
        EXIT      // 退出
    }
    
    /**
     * 状态LiveData
     */
    val stateLive by lazy {
        ObservableLiveData<EnterExitState>()
    }
    
    var stateSource: RoadNameHighwayData? = null
    
    /**
     * 设置当前状态
     * 
     * @param state 进入/退出状态：ENTER-进入，EXIT-退出
     */
    fun setState(state: EnterExitState) {
        // If nothing has read stateLive yet, this first access creates the observable before the
        // value is assigned.
        stateLive.value = state
    }
}
