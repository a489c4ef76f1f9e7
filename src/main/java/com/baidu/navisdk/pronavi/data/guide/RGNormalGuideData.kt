/*
 * Holds the normal guide panel's turn icon, next road, remaining distance and related fields,
 * filled from Bundles. Three entry points update it. updateFirstGuideInfo and
 * updateNextRoadFromFuzzyGuide always overwrite the road, icon and distance, using defaults when
 * keys are missing. updateNormalGuideData keeps the previous road and icon when a key is absent or
 * the icon does not resolve. Callers pass getTurnIconRes to map an icon name to a drawable id,
 * where 0 or -1 means no icon. Every non-null update sets isFirstDataOk to true.
 */
package com.baidu.navisdk.pronavi.data.guide

import android.os.Bundle
import androidx.annotation.DrawableRes
import com.baidu.navisdk.comapi.routeguide.RouteGuideParams
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.util.common.LogModule

/**
 * 导航的普通引导Panel数据
 */
class RGNormalGuideData {

    /**
     * Overwritten on every updateNormalGuideData call from the "TurnKind" key, and falls back to 0
     * when the key is absent.
     */
    var turnKind = 0 // 转向类型
    @DrawableRes
    var turnToResId: Int = 0 //转向图标资源id
        private set
    var remainDist: Int = 0 //距离下一点的距离
        private set
    var nextRoad: String = "" //下一路名
        private set
    var isStraight: Boolean = false //是否是直行
        private set
    /**
     * clear() restores this same starting value, gTurnIconName[1].
     */
    var iconName: String? =
        RouteGuideParams.gTurnIconName[1] //turnIcon名称
        private set
    var remainDistHide: Boolean = false //剩余距离是否隐藏
    var vdrChanged: Boolean = false // VDR状态是否变化

    /**
     * Set to true by any update that receives a non-null bundle, and back to false only by clear()
     * or updateIsFirstDataOk(false).
     */
    private var isFirstDataOk = false //是否收到引导数据
    /**
     * Replaced only by non-empty values, and clear() does not touch it, so it keeps the last
     * non-empty floor it received.
     */
    var indoorParkFloor: String = ""
        private set //停车场楼层
    var nGPAddDist: Int = 0 //NGPAddDist
        private set
    var nGPLength: Int = 0 // NGPLength
        private set
    /**
     * Starts as the resource text, and updateCurRoadName returns it to that text for null or empty
     * names.
     */
    var curRoadName: String = ViewUtils.getString(R.string.nsdk_string_rg_sg_cur_road_word)
        private set // 当前路名

    fun updateFirstGuideInfo(bundle: Bundle?, getTurnIconRes: (String) -> Int) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "updateFirstGuideInfo: $bundle")
        }
        bundle ?: return
        updateIsFirstDataOk(true)
        //解析数据
        iconName = bundle.getString("icon_name", "turn_back.png")
        nextRoad = bundle.getString("road_name", "")
        remainDist = bundle.getInt("remain_dist", 0)
        // Receives the values just stored; updateNextRoadAndIcon then rewrites nextRoad and
        // resolves the icon id.
        updateNextRoadAndIcon(nextRoad, iconName, getTurnIconRes)
    }

    /**
     * Takes the same path as updateFirstGuideInfo, reading the same keys with the same defaults.
     */
    fun updateNextRoadFromFuzzyGuide(bundle: Bundle?, getTurnIconRes: (String) -> Int) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "updateNextRoadFromFuzzyGuide: $bundle")
        }
        bundle ?: return
        updateIsFirstDataOk(true)
        //解析数据
        iconName = bundle.getString("icon_name", "turn_back.png")
        nextRoad = bundle.getString("road_name", "")
        remainDist = bundle.getInt("remain_dist", 0)
        updateNextRoadAndIcon(nextRoad, iconName, getTurnIconRes)
    }

    private fun updateNextRoadAndIcon(
        nextRoad: String?,
        iconName: String?,
        getTurnIconRes: (String) -> Int
    ) {
        if (!nextRoad.isNullOrEmpty()) {
            // Commas become spaces; for example, "A,B" is stored as "A B".
            this.nextRoad = if (nextRoad.contains(",")) nextRoad.replace(",", " ") else nextRoad // 下一路名
        } else {
            this.nextRoad = ""
        }
        turnToResId = getTurnIconRes(iconName!!)

        // Unlike updateNormalGuideData, a name that does not resolve here clears the icon to 0
        // instead of keeping the previous one.
        if (turnToResId == 0 || turnToResId == -1) {
            // 出错的图标不显示
            turnToResId = 0
        }
    }

    fun updateNormalGuideData(bundle: Bundle?, getTurnIconRes: (String) -> Int) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "updateNormalGuideData: $bundle")
        }
        if (bundle == null) {
            return
        }
        updateIsFirstDataOk(true)
        //解析数据
        val nextRoad = bundle.getString("road_name", null) // 下一路名
        val iconName = bundle.getString("icon_name", null) // 转向图标名称
        remainDistHide = bundle.getBoolean("remain_dist_hide", false) // 是否隐藏剩余距离
        // Any positive value counts as straight; a value of 0, a negative value or a missing key
        // gives false.
        isStraight = bundle.getInt("straight", 0) > 0

        if (!iconName.isNullOrEmpty()) {
            val turnIconRes = getTurnIconRes(iconName)
            // A resource of 0 or -1 leaves both the previous icon name and the previous resource in
            // place, keeping the two consistent.
            if (turnIconRes != 0 && turnIconRes != -1) {
                this.iconName = iconName
                turnToResId = turnIconRes
            }

        }
        if (!nextRoad.isNullOrEmpty()) {
            this.nextRoad = if (nextRoad.contains(",")) nextRoad.replace(",", " ") else nextRoad // 下一路名
        }
        // getInt without a default returns 0 for a missing key, so the distance is overwritten on
        // every call, unlike the road name.
        remainDist = bundle.getInt("remain_dist") // 距离下个路口距离
        val startDist = bundle.getInt("start_dist")
        val remainTime = bundle.getInt("remain_time", 0) // 下路口需要多用的时间
        turnKind = bundle.getInt("TurnKind", 0) // 转向类型
        if (bundle.containsKey("isRightRudder")) {
            val isRightRudder = bundle.getInt("isRightRudder")
        }
        val indoorParkFloor = bundle.getString("parking_floor", null) // 停车场相关
        if (!indoorParkFloor.isNullOrEmpty()) {
            this.indoorParkFloor = indoorParkFloor
        }
        // Both NGP values are overwritten on every call and become 0 when their keys are absent.
        nGPAddDist = bundle.getInt("nGPAddDist", 0)
        nGPLength = bundle.getInt("nGPLength", 0)

        // The name is applied only when the key exists; a present but empty value restores the
        // default text.
        if (bundle.containsKey("cur_road_name")) {
            updateCurRoadName(bundle.getString("cur_road_name"))
        }
    }


    /**
     * Resets most fields and the first-data flag, but leaves indoorParkFloor, curRoadName and
     * vdrChanged as they are.
     */
    fun clear() {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "clear: ")
        }
        turnToResId = 0
        remainDist = 0
        nextRoad = ""
        isStraight = false
        iconName = RouteGuideParams.gTurnIconName[1]
        remainDistHide = false
        isFirstDataOk = false
        turnKind = 0
        nGPLength = 0
        nGPAddDist = 0
    }

    /**
     * 是否收到引导数据
     */
    fun updateIsFirstDataOk(ok: Boolean) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "updateIsFirstDataOk: $isFirstDataOk -> $ok")
        }
        // The log above shows both the old and the new value, even when they are equal and nothing
        // changes.
        if (isFirstDataOk != ok) {
            isFirstDataOk = ok
        }
    }


    /**
     * 更新当前路名，为空时使用默认文案
     */
    fun updateCurRoadName(curRoadName: String?) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e("RGRouteGuideM", "updateCurRoadName:$curRoadName")
        }
        if (curRoadName.isNullOrEmpty()) {
            this.curRoadName = ViewUtils.getString(R.string.nsdk_string_rg_sg_cur_road_word)
        } else {
            this.curRoadName = curRoadName
        }
    }

    override fun toString(): String {
        return "RGNormalGuideData(turnToResId=$turnToResId, remainDist=$remainDist, nextRoad='$nextRoad', isStraight=$isStraight, iconName=$iconName)"
    }

    companion object {
        private const val TAG = "RGNormalGuideData"
    }
}
