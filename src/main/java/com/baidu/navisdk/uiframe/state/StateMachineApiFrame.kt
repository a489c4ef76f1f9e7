/*
 * Gives UI frames access to a state machine through the api center rather than a direct reference.
 * Each call sends a "StateMachineApi" request: command 1 reads the current state, 2 queries a
 * given state, and 3 sends a message. Results are read from "resultA" and cast unchecked to the
 * caller's type, giving null when the call returns nothing.
 */
package com.baidu.navisdk.uiframe.state

import android.app.Activity
import com.baidu.navisdk.framework.data.DataCenter
import com.baidu.navisdk.framework.statemachine.State
import com.baidu.navisdk.framework.statemachine.StateTransition
import com.baidu.navisdk.uiframe.framework.BaseUiFrame2

abstract class StateMachineApiFrame(activity: Activity?, name: String?, dataCenter: DataCenter) :
    BaseUiFrame2(activity, name, dataCenter) {
    open fun <T : State?> queryState(state: State): T? {
        return getApiCenter().request("StateMachineApi").setCommand(2).paramA(state)
            .call()
            ?.get("resultA", null) as T?
    }

    open fun <T : State?> getCurrentState(): T? {
        return getApiCenter().request("StateMachineApi")
            .setCommand(1).call()
            ?.get("resultA", null) as T?
    }

    fun sendCommand(command: Int) {
        sendCommandWithListener(command, null)
    }

    fun sendCommandWithListener(command: Int, listener: StateTransition?) {
        // Both message arguments default to -1 when only a command and listener are given.
        sendCommandWithParams(command, -1, -1, listener)
    }

    fun sendCommandWithParams(command: Int, p0: Int, p1: Int, listener: StateTransition?) {
        getApiCenter().request("StateMachineApi")
            .setCommand(3)
            .paramA(command).paramB(p0).paramC(p1)
            .paramD(listener)
            .call()
    }
}
