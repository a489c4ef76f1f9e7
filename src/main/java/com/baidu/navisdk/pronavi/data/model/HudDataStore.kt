/*
 * Holds HUD state in a store: an atomic flag that starts false and can be tested and set across
 * threads, and a lazily created observable carrying the latest HUD Bundle with a flag marking it
 * new.
 */
package com.baidu.navisdk.pronavi.data.model

import android.os.Bundle
import com.baidu.navisdk.framework.lifecycle.ObservableLiveData
import com.baidu.navisdk.pageframe.store.data.BaseStore
import java.util.concurrent.atomic.AtomicBoolean

/**
 * HUD数据模型类 - 持有HUD数据状态
 */
class HudDataStore : BaseStore() {

    val hudUpdating = AtomicBoolean(false)

    /**
     * HUD数据LiveData
     */
    val hudDataLive by lazy {  ObservableLiveData<HudData>() }

    /**
     * HUD数据
     */
    data class HudData(
        /**
         * 是否是新数据
         */
        var isUpdate: Boolean = false,
        /**
         * HUD数据
         */
        var data: Bundle? = null
    ) {
    }
}
