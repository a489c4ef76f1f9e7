/*
 * Manages one navigation page's single logic frame and a stack of UI frames, and relays page
 * lifecycle calls to them. onCreate builds the logic frame first and then the first UI frame,
 * which becomes the only stack entry; onCreateView then creates that frame. The front of
 * frameStack is the frame on display. pushUiFrame puts a new frame there, and switchMainUiFrame
 * drops the front and falls back to the first keep-alive frame beneath it. Both transitions hand
 * the outgoing frame's params to the incoming one through copyFrameParams.
 */
package com.baidu.navisdk.pronavi.page

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.baidu.navisdk.framework.interfaces.PageLifecycle
import com.baidu.navisdk.logicframe.LogicFrame
import com.baidu.navisdk.logicframe.LogicHost
import com.baidu.navisdk.pronavi.ui.base.BaseUiFrame
import com.baidu.navisdk.pronavi.ui.base.RGUiFrame
import com.baidu.navisdk.uiframe.framework.BaseUiFrame2
import com.baidu.navisdk.util.common.LogModule

/**
 * 页面基类，包含UiFrame，LogicFrame生命周期管理，以及栈管理
 */
abstract class AbstractNavPage<U : BaseUiFrame<*>, L : LogicFrame<*>> : PageLifecycle {
    /**
     * The first UI frame built in onCreate; pushes and switches never replace it, so it can differ
     * from the front of frameStack.
     */
    private var currentUiFrame: U? = null
    var logicFrame: L? = null
        private set
    var activity: Activity? = null
        private set

    /**
     * The context must be an Activity or the cast throws; the logic frame is built and created
     * before createUiFrame, so subclasses can hand it to the UI frame.
     */
    override fun onCreate(context: Context?, intent: Bundle?) {
        activity = (context as Activity)
        logicFrame = createLogicFrame()
        logicFrame!!.create()
        currentUiFrame = createUiFrame()
        if (currentUiFrame != null) {
            frameStack.add(currentUiFrame!!)
        }
    }

    protected abstract fun createLogicFrame(): L

    protected abstract fun createUiFrame(): U

    /**
     * 判断当前显示的Frame是否是指定frame
     */
    protected fun isCurrentUiFrame(name: String): Boolean {
        // With an empty stack the null name never equals the given name, so the result is false.
        val topFrame = frameStack.firstOrNull()
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(
                TAG,
                "isCurShowedUiFrame: $name, ${topFrame?.frameName}"
            )
        }
        return topFrame?.frameName == name
    }

    open fun getLogicFrameFromFunc(): LogicHost? {
        return logicFrame?.l()
    }

    /**
     * frame管理，使用栈来管理，栈顶为当前显示的frame
     */
    protected val frameStack: ArrayDeque<BaseUiFrame<*>> by lazy {
        // The first element is the frame on display; entries behind it are earlier frames that are
        // still held.
        ArrayDeque<BaseUiFrame<*>>()
    }

    /**
     * 获取UiFrame容器
     */
    public open fun getUiFrameController(): BaseUiFrame2? {
        // Reads the host of the first UI frame from onCreate, not of the current stack front.
        return currentUiFrame?.host
    }

    /**
     * Same first frame that getUiFrameController reads, which is not necessarily the front of the
     * stack.
     */
    val uiFrame: U?
        get() = currentUiFrame

    open val isTopFrameShowing: Boolean
        get() = frameStack.firstOrNull()?.isShowing == true

    protected fun switchMainUiFrame() {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "switchMainUiFrame: ")
        }
        // The stack must hold at least one frame here, since removeFirst below throws on an empty
        // ArrayDeque.
        val curFrame = frameStack.firstOrNull()
        // A keep-alive front frame is never switched away; the call returns with the stack
        // unchanged.
        if (curFrame?.isKeepAlive == true) {
            return
        }
        // 从栈中移除当前栈顶Frame
        frameStack.removeFirst()
        // 新栈顶
        val newCurFrame = frameStack.firstOrNull { it?.isKeepAlive == true }

        // The new front is the first keep-alive frame left after the removal, or null when there
        // is none; both frames are linked before any callback so each hook can see its neighbour.
        curFrame?.nextFrame = newCurFrame
        newCurFrame?.prevFrame = curFrame
        curFrame?.onNextFrameSet(newCurFrame)
        curFrame?.onDetach()
        newCurFrame?.onEnter(curFrame)

        // 启动并Resume
        newCurFrame?.start()
        // The incoming frame is started and resumed before the outgoing one is stopped and
        // destroyed, so the new frame is live before the old one goes.
        newCurFrame?.resume()

        copyFrameParams(curFrame, newCurFrame)

        // 停止并销毁
        curFrame?.stop()
        curFrame?.onExit(newCurFrame)
        curFrame?.destroy()

        newCurFrame?.onEntered(curFrame)

        // Every non-keep-alive frame still stacked is destroyed here; newCurFrame is keep-alive,
        // so it survives.
        for (frame in frameStack) {
            if (!frame.isKeepAlive) {
                frame.destroy()
            }
        }

        // 处理栈
        frameStack.clear()
        // The stack ends up holding only the new front, or nothing. Example: for [C, B keep-alive,
        // A keep-alive] the result is [B].
        if (newCurFrame != null) {
            frameStack.add(newCurFrame)
        }
    }

    override fun onDestroy() {
        for (uiFrame in frameStack) {
            uiFrame.destroy()
        }
        logicFrame?.destroy()
    }

    /**
     * Pause reaches every stacked frame, while onResume and onStart below reach only the front
     * one.
     */
    override fun onPause() {
        for (i in frameStack) {
            i.pause()
        }
        logicFrame?.pause()
    }

    override fun onResume() {
        frameStack.firstOrNull()?.resume()
        logicFrame?.resume()
    }

    override fun onStart() {
        frameStack.firstOrNull()?.start()
        logicFrame?.start()
    }

    /**
     * Every stacked frame gets onPageStop rather than stop, and then the logic frame stops.
     */
    override fun onStop() {
        for (i in frameStack) {
            i.onPageStop()
        }
        logicFrame?.stop()
    }

    /**
     * Needs onCreate to have run, because it creates the frame built there; the result is always
     * null.
     */
    override fun onCreateView(activity: Activity?, intent: Bundle?, rootLayout: View?): View? {
        currentUiFrame!!.create()
        return null
    }

    /**
     * Only the front frame re-applies the configuration on rootView; the others are told through
     * resetInactiveFrames.
     */
    fun dispatchConfigurationChanged(newConfig: Configuration?, rootView: ViewGroup) {
        frameStack.firstOrNull()?.applyConfiguration(newConfig, rootView)
        resetInactiveFrames(newConfig)
    }

    /**
     * Frames behind the front have their next-frame link cleared with onNextFrameSet(null) and
     * receive the new configuration without a root view.
     */
    private fun resetInactiveFrames(newConfig: Configuration?) {
        val curFrame = frameStack.firstOrNull()
        for (frame in frameStack) {
            if (curFrame != frame) {
                frame.onNextFrameSet(null)
                frame.onConfigurationChanged(newConfig)
            }
        }
    }

    /**
     * The outgoing frame is only paused while the new one is created, started and resumed; the new
     * frame then goes to the front.
     */
    protected fun pushUiFrame(screen: Int, newUiFrame: BaseUiFrame<*>) {
        val curFrame = frameStack.firstOrNull()

        curFrame?.nextFrame = newUiFrame
        newUiFrame.prevFrame = curFrame
        curFrame?.onNextFrameSet(newUiFrame)
        curFrame?.pause()
        newUiFrame.onEnter(curFrame)

        newUiFrame.create()
        newUiFrame.start()
        newUiFrame.resume()

        frameStack.addFirst(newUiFrame)

        copyFrameParams(curFrame, newUiFrame)

        curFrame?.stop()
        curFrame?.onExit(newUiFrame)
        // A null curFrame yields null, which is not false, so only an existing non-keep-alive
        // frame is destroyed and removed; a keep-alive frame stays behind the new one.
        if (curFrame?.isKeepAlive == false) {
            curFrame.destroy()
            frameStack.remove(curFrame)
        }
        newUiFrame.onEntered(curFrame)

    }

    /**
     * 复制参数，这里只执行非重复参数的复制
     */
    private fun copyFrameParams(fromFrame: BaseUiFrame<*>?, toFrame: BaseUiFrame<*>?) {
        if (toFrame == null) return
        if (fromFrame != null && toFrame.shouldCopyParams()) {
            val fromParams = fromFrame.params
            val toParams = toFrame.params
            // Collects the target keys whose value is new or differs from the source.
            val overrideParams = HashMap<String, Any?>(8, 1.0f)
            // Starts as a copy of the source params, and a key is taken out when the target holds
            // a different value. Example: from {a=1,b=2} to {a=1,c=3} gives override {c=3} and
            // removeKeys {a=1,b=2}; with to {a=5} it gives override {a=5} and removeKeys {b=2}.
            val removeKeys = if (fromParams.isEmpty()) null else HashMap(fromParams)

            for (key in toParams.keys) {
                if (removeKeys != null && removeKeys.containsKey(key)) {
                    val fromValue = removeKeys[key]
                    val value = toParams[key]
                    if (fromValue != value) {
                        overrideParams[key] = value
                        removeKeys.remove(key)
                    }
                } else {
                    overrideParams[key] = toParams[key]
                }
            }
            toFrame.applyParams(overrideParams, removeKeys)
        } else {
            // With no source frame, or when the target opts out of copying, all of the target's
            // own params are applied and nothing is passed for removal.
            toFrame.applyParams(toFrame.params, null)
        }
    }

    /**
     * 对栈中所有RGUiFrame设置状态
     */
    fun setRGUiFrameState(enable: Boolean) {
        // The safe cast skips frames that are not RGUiFrame.
        for (uiFrame in frameStack) {
            (uiFrame as? RGUiFrame<*>)?.setStateEnabled(enable)
        }
    }

    companion object {
        private const val TAG = "AbsBNPage"
    }
}
