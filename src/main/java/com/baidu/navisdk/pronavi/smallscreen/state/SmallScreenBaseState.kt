/*
 * Provides a shared base for small-screen states that count as browsing. Entering sets the route
 * guider's browse status to true and notifies RouteGuideControl, and exiting sets it back to
 * false.
 */
package com.baidu.navisdk.pronavi.smallscreen.state

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider
import com.baidu.navisdk.framework.statemachine.State
import com.baidu.navisdk.framework.statemachine.StateTransition
import com.baidu.navisdk.pronavi.statemachine.UiState
import com.baidu.navisdk.pronavi.ui.base.RGUiFrame
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.routeguide.control.RouteGuideControl

/**
 * @Description 多窗口状态基类
 */
abstract class SmallScreenBaseState<C : UiContext>(uiFrame: RGUiFrame<C>) : UiState(uiFrame) {

    override fun onEnter(currentState: State?, targetState: State?, transition: StateTransition?) {
        super.onEnter(currentState, targetState, transition)
        //设置浏览状态
        BNRouteGuider.getInstance().setBrowseStatus(true)
        RouteGuideControl.getInstance().onEnterBrowseState()
    }

    override fun onExit(currentState: State?, targetState: State?, transition: StateTransition?) {
        super.onExit(currentState, targetState, transition)
        // This pairs with onEnter, so the flag set on entry is cleared whenever a subclass state
        // such as BrowseState is left.
        BNRouteGuider.getInstance().setBrowseStatus(false)
    }
}
