/*
 * Holds highway road-name data read from a Bundle: a show time, a road name, text to play and a
 * list of texts to show. createFromBundle builds an instance and hasShowText tells whether
 * anything can be displayed. toSuffixData turns the text list and the show time into a
 * RoadNameSuffixData, whose loopContentList gets the texts.
 */
package com.baidu.navisdk.pronavi.data

import android.os.Bundle
import androidx.annotation.ColorRes
import com.baidu.navisdk.util.common.LogModule

/**
 * 类描述：高速标准图上面更新更新数据
 */
class RoadNameHighwayData {
    /**
     * toSuffixData multiplies this by 1000 in Int arithmetic before toLong. For example, 3 gives
     * an animInterval of 3000.
     */
    var showTime = 0
    var roadName: String? = null
    var playText: String? = null
    var showTextArr: ArrayList<String>? = null

    /**
     * 是否有路名数据
     * @return true表示有
     */
    fun hasShowText(): Boolean {
        return !roadName.isNullOrBlank() || !showTextArr.isNullOrEmpty()
    }

    override fun toString(): String {
        return "RGRoadNameHighwayData(showTime=$showTime, roadName=$roadName, playText=$playText, showTextArr=$showTextArr)"
    }

    fun toSuffixData(@ColorRes color: Int): RoadNameSuffixData {
        return RoadNameSuffixData(showTextArr, (showTime * 1000).toLong(), color)
    }

    companion object RoadNameHighwayFactory {
        /**
         * Returns null for a null bundle. Missing string keys fall back to empty strings and a
         * missing showTime to 0. showTextArr stays null when "showText" is absent.
         */
        fun createFromBundle(bundle: Bundle?): RoadNameHighwayData? {
            if (LogModule.PRO_NAV.isErrorEnabled) {
                LogModule.PRO_NAV.e("RGRoadNameHighwayData", "createFromBundle--> bundle:$bundle")
            }
            if (bundle == null) {
                return null
            }
            val data = RoadNameHighwayData()
            data.showTime = bundle.getInt("showTime", 0)
            data.roadName = bundle.getString("roadName", "")
            data.playText = bundle.getString("playText", "")
            val showTextArr = bundle.getStringArray("showText")
            if (showTextArr != null) {
                data.showTextArr = java.util.ArrayList(showTextArr.size)
                data.showTextArr?.addAll(showTextArr)
            }
            return data
        }

        fun createTestData(): RoadNameHighwayData {
            val data = RoadNameHighwayData()
            data.showTime = 3
            data.roadName = "测试高速"
            data.playText = "您已进入测试高速,广东智慧高速为您提供智能出行服务"
            data.showTextArr = arrayListOf("智慧高速", "交通集团")
            return data
        }
    }
}
