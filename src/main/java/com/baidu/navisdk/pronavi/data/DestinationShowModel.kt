/*
 * Holds the destination's remaining distance, remaining time and arrival time as display strings,
 * plus a traffic-light count, in one mutable object that can be reused.
 */
package com.baidu.navisdk.pronavi.data

/**
 *  描述： 终点ShowModel
 */
class DestinationShowModel {

    var remainDistS: String = ""

    var remainTimeS: String = ""

    var arriveTimeS: String = ""

    var trafficLight: Int = 0

    override fun toString(): String {
        return "DestinationShowModel{" +
                "remainDistS='" + remainDistS + '\'' +
                ", remainTimeS='" + remainTimeS + '\'' +
                ", arriveTimeS='" + arriveTimeS + '\'' +
                ", trafficLight=" + trafficLight +
                '}'
    }

    /**
     * Puts every field back to its starting value: empty strings and a count of 0.
     */
    fun reset() {
        this.remainDistS = ""
        this.remainTimeS = ""
        this.arriveTimeS = ""
        this.trafficLight = 0
    }
}
