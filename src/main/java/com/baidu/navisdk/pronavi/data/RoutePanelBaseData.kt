/*
 * Open base for route panel data: shown text, voice text, a type code, an icon id or URL and a
 * base map type. Subclasses add their own fields and append this text through super.toString.
 */
package com.baidu.navisdk.pronavi.data

/**
 * 描述：进出导航数据基类
 */
open class RoutePanelBaseData {
    var uiText = ""
    var uiVoiceText = ""
    var uiEntype = -1
    var uiIconId = 0
    var uiIconUrl = ""
    var uiBaseMapType = 0

    override fun toString(): String {
        return "RGRoutePanelBaseData(uiText='$uiText', uiVoiceText='$uiVoiceText', uiEntype=$uiEntype, uiIconId=$uiIconId, uiIconUrl='$uiIconUrl', uiBaseMapType=$uiBaseMapType)"
    }

    companion object RoutePanelBaseFactory {

    }
}
