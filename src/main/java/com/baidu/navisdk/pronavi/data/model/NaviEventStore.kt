/*
 * Store that offers a lazily created observable value carrying ENTER or EXIT events to its
 * observers.
 */
package com.baidu.navisdk.pronavi.data.model

import com.baidu.navisdk.framework.lifecycle.ObservableLiveData
import com.baidu.navisdk.pageframe.store.data.BaseStore

class NaviEventStore : BaseStore() {

    enum class EnterExitEvent {
        ENTER,
        EXIT,
    }

    val stateLive by lazy {
        ObservableLiveData<EnterExitEvent>()
    }
}
