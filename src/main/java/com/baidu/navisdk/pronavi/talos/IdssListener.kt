/*
 * Wraps a RouteSelectorController created at construction. TalosEventRouter starts it from
 * dispatchShow() and stops it from dispatchHide().
 */
package com.baidu.navisdk.pronavi.talos

import com.baidu.navisdk.module.routeresultbase.view.template.selector.RouteSelectorController
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.talos.playground.container.BMTalosRootContainer

/**
 * 事件分发路由根据字段名区分不同事件，每个事件对应该字段名只能有一个唯一的处理器
 */
class IdssListener(context: UiContext, private val callback: TalosCallback?) :
    BMTalosRootContainer.OnEventListener {
    private val selectorController: RouteSelectorController

    init {
        selectorController = RouteSelectorController()
        // The callback stays null if the builder's setCallback was never called.
        selectorController.setCallback(callback)
    }

    fun start() {
        selectorController.start()
    }

    fun stop() {
        selectorController.stop()
    }
}
