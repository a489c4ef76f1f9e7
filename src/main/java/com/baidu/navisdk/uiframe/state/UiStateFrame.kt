/*
 * Owns a state machine on the main looper and exposes it to its StateMachineApiFrame context
 * through a "StateMachineApi" handler, which is registered after the machine starts in onStart and
 * unregistered before it quits in onStop. Registered states go into the machine and are also
 * indexed by tag and by class. Transition callbacks and enter or leave animator collection run
 * this frame's own hook first, then forward to the module group, which must be a
 * UiStateModuleGroup.
 */
package com.baidu.navisdk.uiframe.state

import android.animation.Animator
import android.os.Looper
import android.view.View
import androidx.collection.ArrayMap
import com.baidu.navisdk.apicenter.ApiHandler
import com.baidu.navisdk.apicenter.ApiResult
import com.baidu.navisdk.framework.statemachine.State
import com.baidu.navisdk.framework.statemachine.StateListener
import com.baidu.navisdk.framework.statemachine.StateMachine
import com.baidu.navisdk.framework.statemachine.StateTransition
import com.baidu.navisdk.uiframe.ModularUiFrame

/**
 * 根据不同状态机进行 UI 变换和 UI 模块控制的 UI 页面
 */
open class UiStateFrame : ModularUiFrame {
    /**
     * A later registration with the same tag or class replaces the earlier entry; both maps are
     * emptied in onStop.
     */
    @JvmField
    protected val stateByTag: ArrayMap<String, State> = ArrayMap()
    @JvmField
    protected val stateByClass: ArrayMap<Class<out State>, State> = ArrayMap()

    // 在 UI 线程中执行
    @JvmField
    protected val stateMachine: StateMachine

    constructor(name: String, context: StateMachineApiFrame, view: View?) : super(
        name,
        context,
        view
    ) {
        stateMachine = StateMachine(name, Looper.getMainLooper())
    }

    /**
     * 开始页面时需要开始状态机
     */
    override fun onStart() {
        super.onStart()
        // The machine starts before the handler is registered, so api requests can only arrive
        // once it is running.
        stateMachine.start()
        (mContext as StateMachineApiFrame).registerApi(
            "StateMachineApi", apiHandler
        )
    }

    /**
     * 停止页面时需要停止状态机
     */
    override fun onStop() {
        super.onStop()
        (mContext as StateMachineApiFrame).unregisterApi("StateMachineApi")
        // The handler is already unregistered at this point. Because the indexes are cleared,
        // states must be registered again after a restart.
        stateMachine.quit()
        stateByTag.clear()
        stateByClass.clear()
    }

    // 命令 1：查询当前状态，2：查询指定状态，3：发送消息
    private val apiHandler = ApiHandler { req ->
        var res: ApiResult? = null
        // Commands 1 and 2 return the state in resultA; command 3 and any unknown command return
        // null.
        when (req.getCommand()) {
            1 ->
                res = ApiResult.create().setResultA(stateMachine.getCurrentState())

            2 -> {
                val state = req.get("paramA") as State?
                res = ApiResult.create().setResultA(stateMachine.queryState(state))
            }

            3 -> {
                // paramA must be an Int, while paramB and paramC may be any Number and are
                // narrowed with toInt; each defaults to -1.
                val command = req.get("paramA", -1) as Int
                val p0 = (req.get("paramB", -1) as Number).toInt()
                val p1 = (req.get("paramC", -1) as Number).toInt()
                val listener = req.get("paramD", null) as StateTransition?
                stateMachine.sendMessage(command, p0, p1, listener)
            }
        }
        res
    }

    fun postState(from: State?) {
        stateMachine.postState(from)
    }

    /**
     * An empty hook, called by both dispatch methods before they forward to the module group.
     */
    protected fun onBeforeTransition(from: State?, dest: State, cur: State, listener: StateTransition?) {
    }

    fun dispatchState(state: State?) {
        // The state must also implement StateListener, or this cast throws.
        stateMachine.addListener(state as StateListener?)
    }

    open fun dispatchBeforeChange(from: State?, dest: State, cur: State, listener: StateTransition?) {
        onBeforeTransition(from, dest, cur, listener)
        (getModuleGroup() as UiStateModuleGroup<UiStateFrame?>).dispatchBeforeChange(from, dest, cur, listener)
    }

    /**
     * The cast is unchecked, so a wrong type parameter fails only where the result is used.
     */
    fun <S : State?> getState(stateTag: String): S? {
        return stateByTag[stateTag] as S?
    }

    fun registerState(state: State) {
        stateByTag.put(state.getStateTag(), state)
        stateByClass.put(state.javaClass, state)
        stateMachine.addState(state)
    }

    fun registerStateWithParent(state: State, parent: State) {
        stateByTag.put(state.getStateTag(), state)
        stateByClass.put(state.javaClass, state)
        // The parent is indexed as well, replacing any entry with its tag or class, so getState
        // can find it even if it was never registered on its own.
        stateByTag[parent.getStateTag()] = parent
        stateByClass[parent.javaClass] = parent
        stateMachine.addState(state, parent)
    }

    open fun dispatchTransition(from: State?, dest: State, cur: State, listener: StateTransition?) {
        onBeforeTransition(from, dest, cur, listener)
        (getModuleGroup() as UiStateModuleGroup<UiStateFrame?>).dispatchTransition(from, dest, cur, listener)
    }

    open fun collectEnterAnimators(
        from: State?, dest: State, cur: State, duration: Long, listener: StateTransition?
    ): MutableList<Animator?>? {
        // For example, if this frame gives null and the modules give [a, b], the result is a new
        // list [a, b]. If both give null, the result is null.
        var animators: MutableList<Animator?>? = createEnterAnimators(from, dest, cur, duration, listener)
        val moduleAnimators: List<Animator?>? =
            (getModuleGroup() as UiStateModuleGroup<UiStateFrame?>).collectEnterAnimators(from, dest, cur, duration, listener)
        if (moduleAnimators != null) {
            if (animators == null) {
                animators = ArrayList<Animator?>()
            }
            animators.addAll(moduleAnimators)
        }
        return animators
    }

    open fun collectLeaveAnimators(
        from: State?, dest: State, cur: State, duration: Long, listener: StateTransition?
    ): MutableList<Animator?>? {
        // The leave animators merge in the same way as the enter animators: a null own list
        // becomes a new list only when the modules return some.
        var animators: MutableList<Animator?>? = createLeaveAnimators(from, dest, cur, duration, listener)
        val moduleAnimators: List<Animator?>? =
            (getModuleGroup() as UiStateModuleGroup<UiStateFrame?>).collectLeaveAnimators(from, dest, cur, duration, listener)
        if (moduleAnimators != null) {
            if (animators == null) {
                animators = ArrayList<Animator?>()
            }
            animators.addAll(moduleAnimators)
        }
        return animators
    }

    /**
     * This returns null, so the collected lists hold only module animators.
     */
    protected fun createLeaveAnimators(
        from: State?, dest: State, cur: State, duration: Long, l: StateTransition?
    ): MutableList<Animator?>? {
        return null
    }

    protected fun createEnterAnimators(
        from: State?, dest: State, cur: State, duration: Long, l: StateTransition?
    ): MutableList<Animator?>? {
        return null
    }
}
