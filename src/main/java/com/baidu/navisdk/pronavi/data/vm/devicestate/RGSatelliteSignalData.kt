/*
 * Holds the satellite-signal display state: visibility, icon, text, colour, strength, BeiDou
 * support.
 */
package com.baidu.navisdk.pronavi.data.vm.devicestate

data class RGSatelliteSignalData(
    var isShow: Boolean,
    var gpsIconId: Int,
    var signalText: String,
    var signalTextColor: Int,
    var gpsSignal: Int,
    var supportBeiDou: Boolean,
)
