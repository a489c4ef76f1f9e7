/*
 * Data class holding an optional list of texts to loop through, the animation interval and a color
 * resource id.
 */
package com.baidu.navisdk.pronavi.data

import androidx.annotation.ColorRes

/**
 * 描述：高速标准图上道路编号逻辑数据
 */
data class RoadNameSuffixData(
    val loopContentList: ArrayList<out CharSequence>?,
    val animInterval: Long,
    @ColorRes val colorRes: Int
) {
    override fun toString(): String {
        return "RGRoadNameSuffixData(loopContentList=$loopContentList, animInterval=$animInterval, colorRes=$colorRes)"
    }
}
