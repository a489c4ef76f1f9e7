/*
 * Holds an event's priority, level, type, state, handling count and a set of extra string tags.
 * Each field is volatile, so a write on one thread is seen by reads on other threads.
 */
package com.baidu.navisdk.module.pronavi.model

import androidx.collection.ArraySet

class ProNaviState {
    /**
     * 事件优先级
     */
    @Volatile
    var priority: Int = 0

    /**
     * 事件等级
     */
    @Volatile
    var level: Int = 0

    /**
     * 事件类型
     */
    @Volatile
    var type: Int = 0

    /**
     * 事件状态
     */
    @Volatile
    var state: Int = 0

    /**
     * 事件处理次数
     */
    @Volatile
    var count: Int = 0

    /**
     * 附带其他信息
     */
    @Volatile
    var tags: ArraySet<String> = ArraySet()
}
