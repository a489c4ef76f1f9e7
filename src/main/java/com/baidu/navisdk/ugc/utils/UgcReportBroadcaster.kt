/*
 * Speaks a confirmation after a road-condition report succeeds. It reads the spoken text from the
 * response's help_info object, or uses a bundled string resource, and passes it to the TTS player.
 * The resource is used only when help_info is absent; when help_info exists, optString's result is
 * spoken as is.
 */
package com.baidu.navisdk.ugc.utils

import com.baidu.navisdk.comapi.tts.TTSPlayerControl
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.util.common.LogModule
import org.json.JSONObject

/**
 * 路况上报相关播报
 */
object UgcReportBroadcaster {

    /**
     * 播放上报成功播报
     */
    fun playSuccessBroadcast(responseData: JSONObject) {
        if (LogModule.UGC.isDebugEnabled()) {
            LogModule.UGC.printLog(
                "UgcReportHelper",
                "[playAddProgressSuccessBroadcast] responseData :" + responseData
            )
        }
        val helpInfo =
            responseData.optJSONObject("help_info")
        val result = helpInfo?.run {
            optString("broadcast_copy")
        } ?: ViewUtils.getString(R.string.ugc_string_rg_common_notification_report_success_content)
        TTSPlayerControl.playTTS(result, 1)
    }
}
