/*
 * Carries what the parking tip view shows: destination parking info, a list of destination
 * records, three flags and an optional broadcast text. All fields are mutable and start as null,
 * empty or false.
 */
package com.baidu.navisdk.pronavi.data

import com.baidu.navisdk.model.datastruct.destrec.BoardElement
import com.baidu.navisdk.model.datastruct.destrec.DestParkingInfo
import com.baidu.navisdk.model.datastruct.destrec.DestRecord

/**
 *@desc 停车提示 view 展示数据
 */
class ParkingTipShowData() {

    var destParkingInfoData: DestParkingInfo? = null

    var tipList = ArrayList<DestRecord>()

    var isEnable = false

    var isEqualsEndNode = false

    var isStrongRec = false

    var broadcastContent: String? = null

    fun setTipListUnused(list: java.util.ArrayList<BoardElement>) {
    }

    /**
     * The printed text leaves out tipList.
     */
    override fun toString(): String {
        return "RGParkingTipShowData(destParkingInfoData=$destParkingInfoData," +
                "isEnable=$isEnable, isEqualsEndNode=$isEqualsEndNode, isStrongRec=$isStrongRec," +
                " broadcastContent=$broadcastContent)"
    }


}
