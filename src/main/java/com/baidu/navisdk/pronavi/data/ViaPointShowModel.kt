/*
 * Holds a via point's remaining distance and time as display strings, a traffic-light count and a
 * title.
 */
package com.baidu.navisdk.pronavi.data

import android.text.TextUtils

/**
 *  描述： 途经点ShowModel
 */
class ViaPointShowModel {

    var remainDistS: String = ""

    var remainTimeS: String = ""

    var trafficLight: Int = 0

    var title: String = ""

    /**
     * Needs both strings to be non-empty. TextUtils.isEmpty treats only null or zero-length text
     * as empty, so a blank string still passes.
     */
    fun hasRemainInfo(): Boolean {
        return !TextUtils.isEmpty(remainTimeS) && !TextUtils.isEmpty(remainDistS)
    }

    override fun toString(): String {
        return "ViaPointShowMode{" +
                "remainDistS='" + remainDistS + '\'' +
                ", remainTimeS='" + remainTimeS + '\'' +
                ", trafficLight=" + trafficLight +
                ", title='" + title + '\'' +
                '}'
    }
}
