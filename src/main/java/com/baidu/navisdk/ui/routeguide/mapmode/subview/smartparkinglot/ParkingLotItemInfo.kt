/*
 * Holds display data for one parking lot entry: title, highlight text and style, four lists of
 * BoardElement, button text, and a checked flag that can be changed after construction.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview.smartparkinglot

import com.baidu.navisdk.model.datastruct.destrec.BoardElement

data class ParkingLotItemInfo(
    // 停车场名称
    val title: String?,
    // 停车场重要指标文字( 如: 空车位充足)
    val highlightText: String?,
    // 停车场重要指标风格
    val highlightType: Int,
    // 第1行中间部分
    val elementDataList: ArrayList<BoardElement>,
    // 第2行中间部分
    val elementDataList2: ArrayList<BoardElement>,
    // 第3行中间部分
    val elementDataList3: ArrayList<BoardElement>,
    // 文字状态
    val elementDataList4: ArrayList<BoardElement>,
    // 导航按钮文字
    val buttonText: String?,
    // 是否选中
    private var isChecked: Boolean = false
) {
    /**
     * Because isChecked is a primary-constructor property, changing it also changes this data
     * class's equals, hashCode and toString results.
     */
    fun setChecked(isChecked: Boolean) {
        this.isChecked = isChecked
    }

    fun isChecked(): Boolean {
        return isChecked
    }
}
