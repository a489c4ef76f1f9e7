/*
 * Drives a multi-route status label that alternates between a route count and a route text. onInit
 * wires MultiRouteModel and ProNaviStateModel sources into lazily created LiveData. updateContent
 * writes the label, then cancels and reschedules three delayed LiteWorker tasks that call
 * updateContent again, forming a timed cycle. The cycle pauses while the search state is 1, and
 * release cancels all three tasks.
 */
package com.baidu.navisdk.pronavi.data.vm.multiroute

import com.baidu.navisdk.framework.lifecycle.LifecycleLiveData
import com.baidu.navisdk.pronavi.base.BaseViewModel
import com.baidu.navisdk.pronavi.data.model.ProNaviStateModel
import com.baidu.navisdk.pronavi.data.model.multiroute.MultiRouteModel
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.worker.lite.LiteWorkerCenter
import com.baidu.navisdk.util.worker.lite.LiteWorkerTask

/**
 * @Description 多路线状态
 */
class RGCarMultiRouteStateVM : BaseViewModel() {

    /**
     * Last value from the route-number source, reused by the delayed tasks.
     */
    private var routeNum: Int = 0
    /**
     * Last text from the content source; cleared when either fixed label arrives.
     */
    private var routeContent = ""
    /**
     * One-shot flag: the next updateContent shows the number instead of the text, then resets it.
     */
    private var showNumOnly = false

    private val searchStateData by lazy {
        LifecycleLiveData<Int>()
    }

    private val hasRouteData by lazy {
        LifecycleLiveData<Boolean>()
    }

    private val timeData by lazy {
        LifecycleLiveData<Int>()
    }

    private val contentData by lazy {
        LifecycleLiveData<String>()
    }

    private val fullData by lazy {
        LifecycleLiveData<Boolean>()
    }

    val fullLiveData get() = fullData

    val hasRouteLiveData get() = hasRouteData

    /**
     * Falls back to an empty string before any value is set.
     */
    val content get() = contentData.value ?: ""

    val contentLiveData get() = contentData

    val searchStateLiveData get() = searchStateData

    /**
     * 当前是否是重算状态
     */
    fun isSearchState(): Boolean {
        // Only a value of exactly 1 counts; null or any other value returns false.
        return (searchStateData.value == 1).apply {
            if (LogModule.PRO_NAV.isLoggable()) {
                LogModule.PRO_NAV.log("RGICarMultiRouteStateVM", "isSearchState = $this")
            }
        }
    }

    override fun onInit() {
        super.onInit()
        bindSources()
    }

    private fun bindSources() {
        val uiContext = getContext() as UiContext?

        uiContext?.let {
            // 从多路线viewModel中获取
            it.getModel(MultiRouteModel::class.java)?.let { multiModel ->
                searchStateData.addSource(multiModel.getSearchState()) {
                    setSearchState(it)
                }
                hasRouteData.addSource(multiModel.getHasRoute()) {
                    setHasRoute(it)
                }
                timeData.addSource(multiModel.getTime()) {
                    setTime(it)
                }
                contentData.addSource(multiModel.getContent()) {
                    // These two labels clear the stored text and blank the label immediately.
                    if ("全览" == (it) || "探测路线" == (it)) {
                        routeContent = ""
                        updateContent("", 0)
                    } else {
                        // Other text is only stored; it is shown later by a task or a count
                        // change.
                        routeContent = it
                    }
                }
                // 添加路偏时，设置路线个数
                contentData.addSource(multiModel.getRouteNum()) {
                    routeNum = it
                    // A count of 0 keeps the current flag, so the text path is used.
                    if (routeNum > 0) {
                        // 只有在路线条数大于0才显示
                        showNumOnly = true
                    }
                    updateContent(routeContent, routeNum)
                }
            }

            // 全览状态变化
            it.getModel(ProNaviStateModel::class.java)?.let { stateModel ->
                fullData.addSource(stateModel.getFullState()) {
                    setFull(it)
                }
            }
        }
    }

    fun setTime(time: Int) {
        // Each setter skips writing an equal value, so observers are not notified again for the
        // same state.
        if (timeData.value != time) {
            timeData.value = time
        }
    }

    fun setHasRoute(hasRoute: Boolean) {
        if (hasRoute != hasRouteData.value) {
            hasRouteData.value = hasRoute
        }
    }

    fun setSearchState(state: Int) {
        if (searchStateData.value != state) {
            searchStateData.value = state
        }
    }

    fun setFull(full: Boolean) {
        if (full != fullData.value) {
            fullData.value = full
        }
    }

    fun updateContent(content: String, num: Int = 0) {
        /** 切换多路线状态时，先更新路线数，再立刻更新路线文案 */
        if (showNumOnly) {
            // For example, num 3 sets the label to "3" whatever content is.
            contentData.value = "" + num
            showNumOnly = false
        } else if (contentData.value != content) {
            contentData.value = content
        }

        // 重算场景不更新
        if (isSearchState()) {
            // Returns before cancelling, so tasks that are already scheduled still fire during a
            // search.
            return
        }

        // 取消之前的定时
        LiteWorkerCenter.cancelTask(normalContentTask)
        LiteWorkerCenter.cancelTask(preferContentTask)
        LiteWorkerCenter.cancelTask(numTask)
        // A null hasRoute value is treated like false.
        if (hasRouteData.value != true) {
            /** 如果当前偏离 -> 页面清空后一段时间干掉view */
            if (contentData.value != "") {
                // With no routes, a non-empty label is cleared after 5 s through
                // normalContentTask.
                LiteWorkerCenter.submitDelayedTask(normalContentTask, LITE_WORKER_TYPE, 5000)
            }
        } else if (hasRouteData.value == true) {
            /** 如果有多条路线 -> 路线1优选 XX秒后显示路线个数 -> XX秒后页面消失 */
            if (contentData.value == "$num") {
                // If the number is showing, switch back to the route text after 10 s. For example,
                // "3" becomes the route text, then 10 s later numTask makes it "3" again.
                LiteWorkerCenter.submitDelayedTask(preferContentTask, LITE_WORKER_TYPE, 10000)
            } else {
                // If text is showing, show the number again after 10 s.
                LiteWorkerCenter.submitDelayedTask(numTask, LITE_WORKER_TYPE, 10000)
            }
        }
    }

    /**
     * The page is gone, so the content cycle stops here.
     */
    override fun release() {
        super.release()
        LiteWorkerCenter.cancelTask(normalContentTask)
        LiteWorkerCenter.cancelTask(preferContentTask)
        LiteWorkerCenter.cancelTask(numTask)
    }

    companion object {

        private const val LITE_WORKER_TYPE = 10001
    }

    private val preferContentTask = object : LiteWorkerTask("BNWorkerCentershowPreferContent") {
        override fun run() {
            // With no stored text the cycle stops and the number stays.
            if (routeContent.isNotEmpty()) {
                /** 路线1优选 */
                updateContent(routeContent, routeNum)
            }
        }
    }

    private val normalContentTask = object : LiteWorkerTask("BNWorkerCentershowNormalContent") {
        // The default num of 0 passed here means a route case still reschedules numTask.
        override fun run() {
            /**  XX秒后页面消失 */
            updateContent("")
        }
    }

    private val numTask = object : LiteWorkerTask("BNWorkerCentershowNumRunnable") {
        override fun run() {
            // Forces the number branch on the next updateContent call.
            showNumOnly = true
            updateContent(routeContent, routeNum)
        }
    }
}
