/*
 * Acts as the top-level state and turns two message codes into state switches. Code 4096, the same
 * value SmallScreenUiFrame sends as a command for map drag or touch gestures, selects the state
 * named Browse. Code 4098, which BrowseState's exit timer sends, selects SimpleGuide.
 */
package com.baidu.navisdk.pronavi.smallscreen.state

import android.os.Message
import com.baidu.navisdk.pronavi.smallscreen.uiframe.SmallScreenUiFrame
import com.baidu.navisdk.pronavi.statemachine.UiState
import com.baidu.navisdk.pronavi.ui.base.RGUiFrame
import com.baidu.navisdk.uiframe.state.UiStateFrame

/**
 * @Description 顶层状态
 */
class SmallScreenBasicState(uiFrame: RGUiFrame<SmallScreenUiFrame>) : UiState(uiFrame) {

    override fun handleMessage(msg: Message?): Boolean {
        when (msg?.what ?: 0) {
            4096 -> {
                (uiFrame as UiStateFrame).dispatchState(
                    (uiFrame as UiStateFrame).getState(
                        "Browse"
                    )
                )
            }

            4098 -> {
                (uiFrame as UiStateFrame).dispatchState(
                    (uiFrame as UiStateFrame).getState(
                        "SimpleGuide"
                    )
                )
            }
        }
        // Both handled codes still fall through to the parent handler, and its result is the one
        // returned.
        return super.handleMessage(msg)
    }

    override fun getStateName(): String {
        return "BasicState"
    }
}
