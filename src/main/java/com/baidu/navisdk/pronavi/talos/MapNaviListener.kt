/*
 * Owns a DynamicCardManager wired to the callback at construction. It forwards the router's
 * lifecycle: start() from dispatchInit, show() from dispatchShow and hide() from dispatchHide.
 */
package com.baidu.navisdk.pronavi.talos

import com.baidu.navisdk.module.talos.DynamicCardManager
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.talos.playground.container.BMTalosRootContainer

/**
 * 事件分发路由根据字段名区分不同事件
 *
 *
 * 注意，每个事件对应该字段名只能有一个唯一的处理器
 */
class MapNaviListener(context: UiContext, private val callback: TalosCallback?) :
    BMTalosRootContainer.OnEventListener {
    private val controller: DynamicCardManager

    init {
        controller = DynamicCardManager()
        // The callback may be null when the builder never received one.
        controller.setCardListener(callback)
    }

    fun start() {
        controller.clear2()
    }

    fun show() {
        controller.unregisterClickListener()
    }

    fun hide() {
        controller.registerClickListener()
    }
}
