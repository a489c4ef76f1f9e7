package com.baidu.navisdk.pronavi.talos

import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.talos.playground.container.BMTalosRootContainer

/**
 * 事件分发路由根据字段名区分不同事件，每个事件对应该字段名只能有一个唯一的处理器
 */
class RgsaListener(context: UiContext) : BMTalosRootContainer.OnEventListener {
}
