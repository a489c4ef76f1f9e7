/*
 * Models the map-browsing state of the small-screen guidance UI, which leaves itself after a
 * period without gestures. Entering starts a 10-second timer (10 * 1000L ms). Another message 4096
 * while browsing restarts the timer, and leaving the state cancels it. When the timer fires,
 * ExitBrowseTask sends command 4098 through the frame, and the browse flag itself is handled by
 * SmallScreenBaseState.
 */
package com.baidu.navisdk.pronavi.smallscreen.state

import android.os.Message
import com.baidu.navisdk.framework.statemachine.State
import com.baidu.navisdk.framework.statemachine.StateTransition
import com.baidu.navisdk.pronavi.smallscreen.uiframe.SmallScreenUiFrame
import com.baidu.navisdk.pronavi.ui.base.RGUiFrame
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.worker.lite.LiteWorkerCenter
import com.baidu.navisdk.util.worker.lite.LiteWorkerTask

/**
 * @Description 地图浏览态
 */
class BrowseState(uiFrame: RGUiFrame<SmallScreenUiFrame>): SmallScreenBaseState<SmallScreenUiFrame>(uiFrame) {

    /**
     * A single task instance is reused, so cancelling by reference removes whatever exit is still
     * pending.
     */
    private val exitBrowseTask = ExitBrowseTask()

    private fun cancelCountDown() {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(stateName, "cancelCountDown: ")
        }
        LiteWorkerCenter.cancelTask(exitBrowseTask)
    }

    private fun startCountDown() {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(stateName, "startCountDown: ")
        }
        // Cancelling first keeps at most one exit queued, so repeated gestures push the exit back
        // instead of stacking several.
        cancelCountDown()
        LiteWorkerCenter.postDelayed(exitBrowseTask, 10 * 1000L)
    }

    override fun onEnter(currentState: State?, targetState: State?, transition: StateTransition?) {
        super.onEnter(currentState, targetState, transition)
        startCountDown()
    }

    override fun getStateName(): String {
        return "Browse"
    }

    override fun handleMessage(msg: Message?): Boolean {
        when(msg?.what) {
            4096 -> {
               startCountDown()
                return true
            }
        }
        return super.handleMessage(msg)
    }

    override fun onExit(currentState: State?, targetState: State?, transition: StateTransition?) {
        super.onExit(currentState, targetState, transition)
        cancelCountDown()
    }

    private inner class ExitBrowseTask: LiteWorkerTask("ssExitBrowseRunnable") {

        override fun run() {
            if (LogModule.PRO_NAV.isLoggable()) {
                LogModule.PRO_NAV.e("BNWorkerCenter", "exitBrowseRunnable: ")
            }
            (frame as SmallScreenUiFrame).sendCommand(4098)
        }
    }
}
