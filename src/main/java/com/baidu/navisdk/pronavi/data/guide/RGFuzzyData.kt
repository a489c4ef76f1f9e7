/*
 * Holds the next-road names for fuzzy guidance, a VDR one and a general one, plus a fixed turn
 * icon that clear() leaves untouched.
 */
package com.baidu.navisdk.pronavi.data.guide

import com.baidu.navisdk.embed.R

/**
 * 导航的模糊引导信息
 */
class RGFuzzyData {
    var vdrFuzzyNextRoadName: String = "" //vdr模糊引导下 下一路名
    var fuzzyNextRoadName: String = ""  // 下一路名

     val turnIconId: Int = R.drawable.bnav_drawable_set_off

    fun clear() {
        vdrFuzzyNextRoadName = ""
        fuzzyNextRoadName = ""
    }

    override fun toString(): String {
        return "RGFuzzyData(vdrFuzzyNextRoadName='$vdrFuzzyNextRoadName', fuzzyNextRoadName='$fuzzyNextRoadName', turnIconId=$turnIconId)"
    }
}
