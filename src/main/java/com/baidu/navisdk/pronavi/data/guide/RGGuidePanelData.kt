/*
 * Holds the guide panel's data objects (normal, highway, fuzzy and route guide) and decides the
 * active guide mode with a priority queue of RGGuideModel values. Callers enter and exit modes,
 * and getCurrentGuideModel returns the queued mode with the smallest priority value. NORMAL is
 * queued at construction and re-queued by reset(). reset() also resets every held data object and
 * the first-match flag.
 */
package com.baidu.navisdk.pronavi.data.guide

import android.os.Bundle
import com.baidu.navisdk.ui.routeguide.model.RGHighwayModel
import com.baidu.navisdk.ui.routeguide.model.RGRouteGuideModel
import com.baidu.navisdk.util.common.LogModule
import java.util.PriorityQueue

/**
 * 引导面板的业务数据类
 * 通过引导模式优先级队列决定当前生效的引导模式
 */
class RGGuidePanelData {

    /**
     * 普通引导数据
     */
    val normalGuideData = RGNormalGuideData()

    /**
     * 高速引导数据
     */
    val highwayGuideData = RGHighwayModel()

    /**
     * 模糊引导数据
     */
    val fuzzyGuideData = RGFuzzyData()

    /**
     * 路线引导数据
     */
    val routeGuideModel by lazy(LazyThreadSafetyMode.NONE) { RGRouteGuideModel() }

    /**
     * isFirstMatchMode() is true only for the value 1; any other value, including the 0 set by
     * reset(), makes it false.
     */
    private var firstGuideMatchMode = 0

    fun setFirstGuideMatchMode(guideMatchMode: Int) {
        firstGuideMatchMode = guideMatchMode
    }

    /**
     * 队列级别的优先级比较器
     * 按照枚举值从小到大按从尾巴到头部的顺序放入 即枚举值小的优先级高
     * 拿出来是优先级排头
     */
    private val priorityComparator = Comparator<RGGuideModel> { o1, o2 ->
        (o1?.priority ?: Int.MAX_VALUE) - (o2?.priority ?: Int.MAX_VALUE)
    }

    /**
     * 导航模式优先级队列
     */
    private val guideModeQueue = PriorityQueue<RGGuideModel>(8, priorityComparator)

    /**
     * Seeding NORMAL means getCurrentGuideModel reports NORMAL before any mode has been entered.
     */
    init {
        guideModeQueue.add(RGGuideModel.NORMAL)
    }

    fun exitGuideModel(exitModel: RGGuideModel): Boolean {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "exitGuideModel: $exitModel")
        }
        // Returns false when the mode was not queued. Removing NORMAL is allowed; once the queue
        // is empty, getCurrentGuideModel still falls back to NORMAL.
        return guideModeQueue.remove(exitModel)
    }

    fun containsGuideModel(destModel: RGGuideModel): Boolean {
        return guideModeQueue.contains(destModel)
    }

    fun enterGuideModel(destModel: RGGuideModel) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "enterGuideModel: $destModel")
        }
        // The contains check keeps each mode in the queue at most once, so one exitGuideModel call
        // removes it completely.
        if (!guideModeQueue.contains(destModel)) {
            guideModeQueue.add(destModel)
        }
    }

    fun getCurrentGuideModel(): RGGuideModel {
        // peek returns the head, which is the smallest priority value under the comparator; for
        // example, a mode with priority 1 wins over one with priority 2.
        return guideModeQueue.peek() ?: RGGuideModel.NORMAL
    }

    fun updateRouteGuideModel(bundle: Bundle?, map: HashMap<String, Int>?) {
        routeGuideModel.update(bundle, map)
    }

    fun reset() {
        // Reading routeGuideModel here forces its lazy creation, so reset() builds the model even
        // if nothing used it before.
        routeGuideModel.reset()
        normalGuideData.clear()
        highwayGuideData.reset()
        firstGuideMatchMode = 0
        fuzzyGuideData.clear()
        // Clearing and then re-adding NORMAL returns the queue to its state at construction.
        guideModeQueue.clear()
        guideModeQueue.add(RGGuideModel.NORMAL)
    }


    /**
     *  导航首次引导匹配类型
     */
    fun isFirstMatchMode(): Boolean {
        return firstGuideMatchMode == 1
    }

    override fun toString(): String {
        // Only the queue head is printed, not the full set of queued modes.
        return "RGGuidePanelData(normalGuideData=$normalGuideData, highwayGuideData=$highwayGuideData, fuzzyGuideData=$fuzzyGuideData, firstGuideMatchMode=$firstGuideMatchMode, priorityComparator=$priorityComparator, guideModeQueue=${guideModeQueue.peek()})"
    }

    companion object {
        private const val TAG = "RGGuidePanelData"
    }
}
