/*
 * Mirrors the multi-route model's state, route flag, count, index and content into this view
 * model's own LiveData, and cycles the displayed content text on timers. Each model change arrives
 * through a source bound in onInit and is written only when it differs from the current value.
 * setContent alternates between the model's latest content and the default "全览" by scheduling one
 * delayed worker task at a time, with durations taken in seconds from cloud config. While the
 * state is 1 (search), no new task is scheduled, and release cancels any pending task.
 */
package com.baidu.navisdk.pronavi.data.vm.multiroute

import com.baidu.navisdk.framework.lifecycle.LifecycleLiveData
import com.baidu.navisdk.module.cloudconfig.CloudConfigManager
import com.baidu.navisdk.pronavi.base.BaseViewModel
import com.baidu.navisdk.pronavi.data.model.multiroute.MultiRouteModel
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.worker.lite.LiteWorkerCenter
import com.baidu.navisdk.util.worker.lite.LiteWorkerTask

/**
 * 多路线 Panel 内容与状态控制
 */
class MultiRouteContentVM : BaseViewModel() {
    private val stateLive by lazy { LifecycleLiveData<Int>() }
    private val hasLive by lazy { LifecycleLiveData<Boolean>() }
    private val numLive by lazy { LifecycleLiveData<Int>() }
    private val indexLive by lazy { LifecycleLiveData<Int>() }
    private val contentLive by lazy { LifecycleLiveData<String>() }
    private val visibleLive by lazy { LifecycleLiveData<Boolean>() }
    /**
     * Latest content delivered by the model; preferContentTask reads it only when it fires, so it
     * restores whatever value is current then.
     */
    private var contentText = ""

    private val preferContentTask: LiteWorkerTask =
        object : LiteWorkerTask("BNWorkerCentershowPreferContent") {
            override fun run() {
                // If the model has never sent content, nothing is set and the alternation stops
                // here.
                if (contentText.isNotEmpty()) {
                    setContent(contentText)
                }
            }
        }

    private val normalContentTask: LiteWorkerTask =
        object : LiteWorkerTask("BNWorkerCentershowNormalContent") {
            override fun run() {
                // setContent reschedules, so a route flag of true keeps the alternation going and
                // false or null ends it.
                setContent("全览")
            }
        }

    override fun onInit() {
        super.onInit()
        bindSources()
    }

    private fun bindSources() {
        // If uiContext is not a UiContext or the model is absent, no source is bound and every
        // value stays null.
        val uiContext = uiContext as? UiContext ?: return
        val multiRouteModel = uiContext.getModel(MultiRouteModel::class.java) ?: return
        stateLive.addSource(multiRouteModel.content) { onStateChanged(it) }
        hasLive.addSource(multiRouteModel.hasRouteFlag) { onHasChanged(it) }
        numLive.addSource(multiRouteModel.hasRouteLiveData) { onNumChanged(it) }
        indexLive.addSource(multiRouteModel.fullLiveData) { onIndexChanged(it) }
        contentLive.addSource(multiRouteModel.routeContent) { onContentChanged(it) }
    }

    fun getVisibleFlag(): LifecycleLiveData<Boolean> = visibleLive

    fun getHasFlag(): LifecycleLiveData<Boolean> = hasLive

    /**
     * A null content value reads as the default label.
     */
    fun getContent(): String = contentLive.value ?: "全览"

    fun getContentSource(): LifecycleLiveData<String> = contentLive

    fun getNumSource(): LifecycleLiveData<Int> = numLive

    fun getStateSource(): LifecycleLiveData<Int> = stateLive

    /**
     * A null state counts as not searching; only an exact value of 1 counts as searching.
     */
    fun isSearchState(): Boolean {
        val flag = stateLive.value != null
                && stateLive.value == 1
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e("lxktest", "isSearchState = $flag")
        }
        return stateLive.value != null
                && stateLive.value == 1
    }

    private fun onStateChanged(state: Int) {
        setState(state)
    }

    fun setIndex(index: Int) {
        if (indexLive.value == null || indexLive.value != index) {
            indexLive.value = index
        }
    }

    fun setNum(num: Int) {
        numLive.value = num
    }

    fun setHas(has: Boolean) {
        if (has != hasLive.value) {
            hasLive.value = has
        }
    }

    fun setContent(content: String) {
        if (contentLive.value != content) {
            contentLive.value = content
        }
        // Returns before cancelling, so a task already pending still fires during search.
        if (isSearchState()) {
            return
        }
        // Cancelling both first keeps at most one of the two tasks pending.
        LiteWorkerCenter.cancelTask(normalContentTask)
        LiteWorkerCenter.cancelTask(preferContentTask)
        // With the flag false or null, custom content reverts to "全览" after 5000 ms, and "全览"
        // itself schedules nothing.
        if (hasLive.value != true) {
            if (content != "全览") {
                LiteWorkerCenter.submitTaskDelayed(normalContentTask, 10001, 5000L)
            }
            return
        }
        if (hasLive.value == true) {
            // With normalContentDuration 3, "全览" shows for 3000 ms before the model content
            // returns; preferContentDuration 5 then shows that content for 5000 ms before
            // reverting.
            if (content == "全览") {
                LiteWorkerCenter.submitTaskDelayed(
                    preferContentTask,
                    10001,
                    CloudConfigManager.getInstance().multiRouteConfig.normalContentDuration.toLong() * 1000
                )
            } else {
                LiteWorkerCenter.submitTaskDelayed(
                    normalContentTask,
                    10001,
                    CloudConfigManager.getInstance().multiRouteConfig.preferContentDuration.toLong() * 1000
                )
            }
        }
    }

    fun setVisible(visible: Boolean) {
        if (visible != visibleLive.value) {
            visibleLive.value = visible
        }
    }

    fun setState(state: Int) {
        if (stateLive.value == null || stateLive.value != state) {
            stateLive.value = state
        }
    }

    private fun onHasChanged(has: Boolean) {
        setHas(has)
    }

    private fun onNumChanged(num: Int) {
        setNum(num)
    }

    private fun onIndexChanged(index: Int) {
        setIndex(index)
    }

    private fun onContentChanged(content: String) {
        // setContent runs first but its tasks fire later, by which time contentText holds this new
        // value.
        setContent(content)
        contentText = content
    }

    /**
     * The page is gone, so the content cycle stops here.
     */
    override fun release() {
        super.release()
        // Cancelling here keeps a pending task from writing content after release.
        LiteWorkerCenter.cancelTask(normalContentTask)
        LiteWorkerCenter.cancelTask(preferContentTask)
    }

    companion object
}
