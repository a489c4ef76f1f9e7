/*
 * Defines the simple guidance state, which on entry applies the map view angle again for the
 * frame's current orientation.
 */
package com.baidu.navisdk.pronavi.smallscreen.state

import com.baidu.navisdk.framework.statemachine.State
import com.baidu.navisdk.framework.statemachine.StateTransition
import com.baidu.navisdk.pronavi.smallscreen.uiframe.SmallScreenUiFrame
import com.baidu.navisdk.pronavi.statemachine.UiState
import com.baidu.navisdk.pronavi.ui.base.RGUiFrame
import com.baidu.navisdk.pronavi.ui.base.UiContext

class SimpleGuideState(uiFrame: RGUiFrame<SmallScreenUiFrame>): UiState(uiFrame) {

    override fun onEnter(currentState: State?, targetState: State?, transition: StateTransition?) {
        super.onEnter(currentState, targetState, transition)
        val viewAngle = (frame as SmallScreenUiFrame).getViewAngle()
        // Nothing is updated when the frame has no view angle object, and the orientation falls
        // back to landscape when no Android context is available.
        viewAngle?.updateViewAngle((frame as SmallScreenUiFrame).orientation, 1, frame as UiContext, null)
    }

    override fun getStateName(): String {
        return "SimpleGuide"
    }
}
