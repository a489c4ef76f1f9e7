/*
 * Adds switch type, sub-type and update-source codes to the base route panel fields. The factory
 * fills the fields from a Bundle.
 */
package com.baidu.navisdk.pronavi.data

import android.os.Bundle

/**
 * 描述：换路
 */
class RoutePanelSwitchRouteData : RoutePanelBaseData() {
    var uiSwitchType = 0
    var uiSubType = 0
    var uiUpdateRouteSource = 0

    override fun toString(): String {
        return "RGRoutePanelSwitchRouteData(uiSwitchType=$uiSwitchType, uiSubType=$uiSubType, uiUpdateRouteSource=$uiUpdateRouteSource) ${super.toString()}"
    }

    companion object RoutePanelSwitchRouteFactory {
        /**
         * Copies each key into a new instance. Absent keys give the defaults: -1 for uiEntype, and
         * 0 or an empty string elsewhere. uiIconId is not read from the bundle, so it stays 0.
         */
        fun createFromBundle(bundle: Bundle): RoutePanelSwitchRouteData {
            val data = RoutePanelSwitchRouteData()
            data.uiText = bundle.getString("usUITxt", "")
            data.uiVoiceText = bundle.getString("usVoiceTxt", "")
            data.uiEntype = bundle.getInt("enType", -1)
            data.uiBaseMapType = bundle.getInt("enBaseMapType", 0)
            data.uiSwitchType = bundle.getInt("enSwitchType", 0)
            data.uiIconUrl = bundle.getString("usIconUrl", "")
            data.uiSubType = bundle.getInt("subType", 0)
            data.uiUpdateRouteSource = bundle.getInt("enUpdateRouteSource", 0)
            return data
        }
    }
}
