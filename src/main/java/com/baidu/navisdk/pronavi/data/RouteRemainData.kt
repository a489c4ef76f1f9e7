/*
 * Mutable summary of what is left on a route: distance, time text, traffic-light count, label, a
 * toll value, a route id and routeMrsl. toString puts the default object text first.
 */
package com.baidu.navisdk.pronavi.data

class RouteRemainData {
    var remainDistance: Int = 0
    var remainTimeS: String = ""
    var remainTrafficLightNum: Int = 0
    var label: String = ""
    var tollInfo: Int = 0
    var routeId: String = ""
    var routeMrsl: String = ""

    override fun toString(): String {
        return super.toString() + " remainDistance = " + remainDistance + ", remianTime = " + remainTimeS +
                ", remainTarfficLightNum = " + remainTrafficLightNum + ", label = " + label + ", tollInfo = " + tollInfo +
                ", routeId = " + routeId + ", " + "routeMrsl = " + routeMrsl
    }
}
