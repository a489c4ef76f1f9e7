/*
 * Stores navigation guidance state in two mutable holders: guideData, which holds the panel guide
 * data and the set of active guide models, and guidePanelInfo, which holds route status flags.
 * After a change, each holder is passed to updateLiveData together with its ObservableLiveData.
 * Update methods copy Bundle fields into these holders and enter or exit guide models such as
 * HIGHWAY, EXIT_MAIN_ROAD, the VDR models and HIDE_GUIDE. Some of them then post guideData, and
 * others leave the post to a later call. Flag setters write only on a real change and post only
 * when needPost is true, so a caller can batch several changes into one post.
 */
package com.baidu.navisdk.pronavi.data.model

import android.os.Bundle
import androidx.lifecycle.LiveData
import com.baidu.navisdk.comapi.routeguide.RouteGuideParams
import com.baidu.navisdk.framework.lifecycle.ObservableLiveData
import com.baidu.navisdk.pageframe.store.data.BaseStore
import com.baidu.navisdk.pronavi.data.guide.RGGuideModel
import com.baidu.navisdk.pronavi.data.guide.RGGuidePanelData
import com.baidu.navisdk.pronavi.data.guide.RouteStateData
import com.baidu.navisdk.ui.routeguide.model.FastWayExitModel
import com.baidu.navisdk.util.common.LogModule

/**
 * 导航引导Model，只做数据存储，不做数据加工处理
 */
class RouteGuideModel : BaseStore() {
    /**
     * Maps turn icon names to resource ids. It stays null until initTurnIconMap runs, and while it
     * is null getTurnIconRes2 resolves every name to 0.
     */
    private var turnIconResMap: HashMap<String, Int>? = null

    // 存储导航面板引导数据的数据类
    val guideData: RGGuidePanelData = RGGuidePanelData()

    /**
     * Receives guideData only through postGuideData. Updates that do not post reach observers on
     * the next post.
     */
    private val guideDataObservable: ObservableLiveData<RGGuidePanelData> = ObservableLiveData()

    val guideDataLiveData: LiveData<RGGuidePanelData>
        get() = guideDataObservable

    /**
     * Holds the current exit-main-road flag. An unset value counts as 0 in
     * updateExitMainRoadGuide, so a first call with 0 changes nothing.
     */
    private val exitMainRoadFlag: ObservableLiveData<Int> by lazy(LazyThreadSafetyMode.NONE) { ObservableLiveData<Int>() }

    private val exitMainRoadLiveData: LiveData<Int> by lazy(LazyThreadSafetyMode.NONE) { exitMainRoadFlag }

    private val fastWayExitModel: FastWayExitModel by lazy(LazyThreadSafetyMode.NONE) { FastWayExitModel() }

    private val fastWayExitLiveData: ObservableLiveData<FastWayExitModel> = ObservableLiveData()

    val guidePanelInfo: RouteStateData by lazy(LazyThreadSafetyMode.NONE) { RouteStateData() }

    private val guidePanelObservable: ObservableLiveData<RouteStateData> = ObservableLiveData()

    val guidePanelLiveData: LiveData<RouteStateData> = guidePanelObservable

    /**
     * updateGuidePanelMode treats an unset value as mode 1.
     */
    val guidePanelModeLiveData: ObservableLiveData<Int> by lazy {
        ObservableLiveData<Int>()
    }

    private fun postGuideData() {
        updateLiveData(guideDataObservable, guideData)
    }

    private fun postGuidePanelInfo() {
        updateLiveData(guidePanelObservable, guidePanelInfo)
    }

    /**
     * 仅重置与引导相关的内容
     */
    fun resetGuideState() {
        guideData.reset()
        // Going through updateExitMainRoadGuide, rather than clearing the flag directly, also
        // removes EXIT_MAIN_ROAD from guideData when the flag was non-zero. Nothing is posted
        // here.
        updateExitMainRoadGuide(0)
        guidePanelInfo.reset()
    }

    override fun reset() {
        resetGuideState()
    }

    fun refreshGuideData() {
        postGuideData()
    }

    /**
     * 更新首个引导数据
     */
    fun updateFirstGuideData(bundle: Bundle) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(
                "RGRouteGuideM",
                "updateFirstGuideData: $bundle"
            )
        }
        val iconResID = bundle.getInt("resid", 0)
        // The match mode is stored before the check below, so that isFirstMatchMode reflects this
        // bundle. A resid of 0 or less counts as no icon, and the first guide info is then updated
        // only if first match mode is on.
        guideData.setFirstGuideMatchMode(bundle.getInt("match_mode", 0))
        if (iconResID > 0 || guideData.isFirstMatchMode()) {
            guideData.normalGuideData.updateFirstGuideInfo(bundle) { name -> getTurnIconRes2(name) }
        }
    }

    /**
     * 高速入口信息
     */
    fun updateHighwayEntryData(bundle: Bundle?) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(
                "RGRouteGuideM",
                "updateHighwayEntryData: $bundle"
            )
        }
        // Nothing is posted, so the entry data appears on the next postGuideData.
        guideData.highwayGuideData.updateEntryData(bundle)
    }

    /**
     * 更新路线引导信息
     */
    fun updateRouteGuideInfo(bundle: Bundle) {
        // Unlike updateNormalGuideData, this neither posts nor touches the highway, road-name or
        // exit flag state.
        guideData.normalGuideData.updateNormalGuideData(bundle) { name ->
            getTurnIconRes2(name)
        }
    }

    /**
     * 更新普通引导数据
     */
    fun updateNormalGuideData(bundle: Bundle?) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(
                "RGRouteGuideM",
                "updateNormalGuideData: $bundle"
            )
        }
        // A null bundle returns after logging, with no state change and no post.
        bundle ?: return
        // Clears isCarLogoFree without posting it. guidePanel observers see the change only on a
        // later postGuidePanelInfo.
        setIsHighway(false, false)
        guideData.updateRouteGuideModel(bundle, turnIconResMap)
        guideData.normalGuideData.updateNormalGuideData(bundle) { name ->
            getTurnIconRes2(name)
        }
        // 1.更新高速引导标记
        val mmiBroadType = bundle.getInt("broad_type", 0)
        updateExitMainRoadGuide(mmiBroadType)

        // 2.更新道路名
        if (bundle.containsKey("cur_road_name")) {
            guideData.highwayGuideData.setRoadName(bundle.getString("cur_road_name"))
        } else {
            guideData.highwayGuideData.setRoadName(null)
        }
        postGuideData()
    }


    /**
     * 更新高速引导数据
     */
    fun updateHighwayGuideData(mmiBroadCastId: Int, bundle: Bundle?) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(
                "RGRouteGuideM",
                "updateHighwayGuideData: $bundle, $mmiBroadCastId"
            )
        }
        setIsHighway(false, false)
        // Only broadcast ids 4146 and 4147 load highway data. Any other id clears the highway data
        // and leaves the HIGHWAY model.
        if (mmiBroadCastId == 4146 || mmiBroadCastId == 4147) {
            guideData.highwayGuideData.updateGuideData(bundle)
            if (guideData.highwayGuideData.hasGuideData()) {
                guideData.enterGuideModel(RGGuideModel.HIGHWAY)
                // Entering highway guidance forces the exit flag to 0. As a result, this path
                // never leaves HIGHWAY and EXIT_MAIN_ROAD active together.
                updateExitMainRoadGuide(0)
            } else {
                guideData.exitGuideModel(RGGuideModel.HIGHWAY)
            }
        } else {
            guideData.highwayGuideData.reset()
            guideData.exitGuideModel(RGGuideModel.HIGHWAY)
        }
        postGuideData()
    }

    /**
     * 设置是否是高速
     */
    fun setIsHighway(isHighway: Boolean, needPost: Boolean) {
        // isCarLogoFree stores the isHighway argument. Both calls inside this class pass false
        // without posting.
        if (guidePanelInfo.isCarLogoFree != isHighway) {
            guidePanelInfo.isCarLogoFree = isHighway
            if (needPost) {
                postGuidePanelInfo()
            }
        }
    }

    /**
     * 更新高速出口提示状态
     * @param exitMainRoadFlag 主辅路提示状态
     */
    fun updateExitMainRoadGuide(exitMainRoadFlag: Int) {
        val mOldIsShowExitMainRoadGuide = this.exitMainRoadFlag.value ?: 0
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(
                "RGRouteGuideM", "updateIsShowExitMainRoadGuide:${mOldIsShowExitMainRoadGuide} -> " +
                        "$exitMainRoadFlag, "
            )
        }
        // Only a real change updates the flag and the model, and nothing is posted. Example: old 0
        // and new 2 sets the flag and enters EXIT_MAIN_ROAD. A following 3 changes the flag while
        // the model, already present, stays. A following 0 removes the model.
        if (exitMainRoadFlag != mOldIsShowExitMainRoadGuide) {
            this.exitMainRoadFlag.value = exitMainRoadFlag
            val style = RGGuideModel.EXIT_MAIN_ROAD
            if (exitMainRoadFlag == 0) {
                if (guideData.containsGuideModel(style)) {
                    guideData.exitGuideModel(style)
                }
            } else {
                if (!guideData.containsGuideModel(style)) {
                    guideData.enterGuideModel(style)
                }
            }
        }
    }

    /**
     * 设置是否在偏航
     */
    fun setIsYawing(isYawing: Boolean, needPost: Boolean = true) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(
                "RGRouteGuideM",
                "setIsYawing = $isYawing"
            )
        }
        // Follows the same change-only pattern as the other panel flag setters. With needPost
        // false the new value waits for the next postGuidePanelInfo.
        if (guidePanelInfo.isYawing != isYawing) {
            guidePanelInfo.isYawing = isYawing
            if (needPost) {
                postGuidePanelInfo()
            }
        }
    }

    /**
     * 设置是否在预偏航中
     */
    fun setIsPreYawing(isPreYawing: Boolean, needPost: Boolean = true) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(
                "RGRouteGuideM",
                "setIsPreYawing = $isPreYawing, $needPost"
            )
        }
        if (guidePanelInfo.isPreYawing != isPreYawing) {
            guidePanelInfo.isPreYawing = isPreYawing
            if (needPost) {
                postGuidePanelInfo()
            }
        }
    }

    /**
     * 快速出口
     */
    fun updateFastWayExitModel(bundle: Bundle?) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(
                "RGRouteGuideM",
                "updateFastWayExitModel: $bundle"
            )
        }
        fastWayExitModel.update(bundle)
        updateLiveData(fastWayExitLiveData, fastWayExitModel)
    }

    /**
     * 设置是否隐藏引导面板
     */
    fun setHideGuideMode(guideIndex: Int) {
        // guideIndex 1 resets all guide state before adding HIDE_GUIDE, so no stale guide data
        // remains with the hidden mode. Any other value only removes HIDE_GUIDE and leaves the
        // data to later updates.
        if (guideIndex == 1) {
            resetGuideState()
            guideData.enterGuideModel(RGGuideModel.HIDE_GUIDE)
            postGuideData()
            return
        }
        guideData.exitGuideModel(RGGuideModel.HIDE_GUIDE)
        postGuideData()
    }

    fun updateGuidePanelMode(mode: Int) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(
                "RGRouteGuideM",
                "updateGuidePanelMode: $mode"
            )
        }
        // Because an unset value counts as 1, a first call with mode 1 leaves the LiveData unset.
        if ((guidePanelModeLiveData.value ?: 1) != mode) {
            guidePanelModeLiveData.value = mode
        }
    }

    fun resetFastWayExitModel(needPost: Boolean) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(
                "RGRouteGuideM",
                "resetFastWayExitModel: "
            )
        }
        // With needPost false the model is cleared, and observers keep the last posted state until
        // the next updateLiveData.
        fastWayExitModel.reset()
        if (needPost) {
            updateLiveData(fastWayExitLiveData, fastWayExitModel)
        }
    }

    fun handleVdrStateChange(state: Int, infoDesc: String?) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(
                "RGRouteGuideM",
                "handleVdrStateChange: $state, $infoDesc"
            )
        }
        // State 4 returns before vdrChanged is set, so nothing changes and nothing is posted. Any
        // state not listed below still sets vdrChanged and posts, without touching the VDR models.
        if (state == 4) {
            return
        }
        guideData.normalGuideData.vdrChanged = true
        when (state) {
            -1, 0, 1, 2 -> {
                guideData.exitGuideModel(RGGuideModel.VDR_FUZZY)
                guideData.exitGuideModel(RGGuideModel.VDR_LOW_PRECISION)
                guideData.fuzzyGuideData.vdrFuzzyNextRoadName = ""
            }
            3 -> {
                guideData.exitGuideModel(RGGuideModel.VDR_FUZZY)
                guideData.enterGuideModel(RGGuideModel.VDR_LOW_PRECISION)
            }
            5 -> {
                // A null infoDesc becomes an empty name. Only one of VDR_FUZZY and
                // VDR_LOW_PRECISION is active after states 3 or 5.
                guideData.fuzzyGuideData.vdrFuzzyNextRoadName = infoDesc ?: ""
                guideData.exitGuideModel(RGGuideModel.VDR_LOW_PRECISION)
                guideData.enterGuideModel(RGGuideModel.VDR_FUZZY)
            }
        }
        postGuideData()
    }


    fun setIsFakeYawing(isFakeYawing: Boolean, needPost: Boolean = true) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(
                "RGRouteGuideM",
                "setIsFakeYawing = $isFakeYawing, $needPost"
            )
        }
        if (guidePanelInfo.isFakeYawing != isFakeYawing) {
            guidePanelInfo.isFakeYawing = isFakeYawing
            if (needPost) {
                postGuidePanelInfo()
            }
        }
    }

    /**
     * 退出高速引导
     */
    fun exitHighwayGuide(needPost: Boolean) {
        // Matches the non-4146/4147 branch of updateHighwayGuideData, but leaves isCarLogoFree
        // alone and posts only when asked.
        guideData.highwayGuideData.reset()
        guideData.exitGuideModel(RGGuideModel.HIGHWAY)
        if (needPost) {
            postGuideData()
        }
    }

    /**
     * 初始化转向icon名称到资源id的映射
     */
    fun initTurnIconMap(gTurnIconID: IntArray) {
        // The map is sized to the name count with load factor 1, so filling it needs no rehash.
        // gTurnIconID needs at least as many entries as gTurnIconName, or get(i) throws
        // ArrayIndexOutOfBoundsException. Each call replaces the previous map.
        val iconCount = RouteGuideParams.gTurnIconName.size
        turnIconResMap = HashMap(iconCount, 1f)
        for (i in 0 until iconCount) {
            turnIconResMap!![RouteGuideParams.gTurnIconName[i]] = gTurnIconID.get(i)
        }
    }

    /**
     * 根据icon字符串获取资源id
     */
    private fun getTurnIconRes2(inputName: String?): Int {
        // A null name, a missing map and an unknown name all yield 0, the same value
        // updateFirstGuideData treats as no icon.
        var iconId = 0
        if (turnIconResMap != null) {
            if (inputName != null && turnIconResMap!!.containsKey(inputName)) {
                iconId = turnIconResMap!![inputName]!!
            }
        }
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(
                "RGRouteGuideM",
                "getTurnIconRes() in=" + inputName + ", id=" + iconId
            )
        }
        return iconId
    }

    fun setIsCalcRouteFail(isFail: Boolean, needPost: Boolean = true) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(
                "RGRouteGuideM",
                "setIsCalcRouteFail = $isFail"
            )
        }
        // Follows the change-only pattern: a repeated value neither writes nor posts.
        if (guidePanelInfo.isCalcRouteFail != isFail) {
            guidePanelInfo.isCalcRouteFail = isFail
            if (needPost) {
                postGuidePanelInfo()
            }
        }
    }

    /**
     * 指定的引导样式是否在当前的引导样式中
     */
    fun isGuideStyleShown(guideStyle: RGGuideModel): Boolean {
        return guideData.containsGuideModel(guideStyle)
    }

    /**
     * 更新道路名称
     */
    fun updateRoadName(bundle: Bundle?) {
        // When road_name is present, both the normal current road name and the highway road name
        // take it, even if it is null. A null bundle or a missing key clears only the highway name
        // and keeps the normal one.
        if (bundle != null && bundle.containsKey("road_name")) {
            val roadName = bundle.getString("road_name")
            guideData.normalGuideData.updateCurRoadName(roadName)
            guideData.highwayGuideData.setRoadName(roadName)
        } else {
            guideData.highwayGuideData.setRoadName(null)
        }
    }

    companion object

}
