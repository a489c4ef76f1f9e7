/*
 * Builds the panel shown while switching routes after a yaw, from a TransCloudExplainInfo message.
 * If the route planner already reports yaw success, the message is ignored and a fixed panel is
 * returned, showing the localized success text. Otherwise the factory scans dynamicInfoList in
 * order and converts the first entry whose type is 1 and whose panel is non-null. Text fields are
 * GBK-decoded bytes, and any optional field that is absent falls back to an empty string or a
 * default number. The result is null when no entry qualifies.
 */
package com.baidu.navisdk.pronavi.data

import com.baidu.entity.pb.TransCloudExplainInfo
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.ui.util.ViewUtils

/**
 * Holds only the two nested data types and the companion factory; it carries no instance state of
 * its own.
 */
class YawTransPanels {
    /**
     * 偏航切换面板数据
     */
    data class YawTransPanelData(
        val panelContent: String,
        val panelSubContent: String,
        val panelDisplayContent: String,
        val panelDisplayDuration: Int,
        val panelPattern: Int,
        val panelIconId: Int,
        val panelIsDefaultChoose: Int,
        val panelBaseMapType: Int
    )

    /**
     * Every value produced by the factory has panelDisplayType 1: the success path passes 1
     * literally, and the loop only builds panels inside the type-1 branch.
     */
    data class YawTransPanelInfo(
        val panelDisplayType: Int,
        val yawTransPanelData: YawTransPanelData
    )

    /**
     * The companion is named, so callers can reach the parser as
     * YawTransPanels.parseCloudExplainInfo or through YawTransPanels.YawTransPanelFactory.
     */
    companion object YawTransPanelFactory {
        /**
         * 从云端解释信息中解析出第一个类型为1的面板信息
         */
        fun parseCloudExplainInfo(transCloudExplainInfo: TransCloudExplainInfo): YawTransPanelInfo? {
            // 偏航成功时直接返回默认面板信息
            if (BNRoutePlaner.getInstance().isYawSuccess()) {
                // The success text fills both the title and the display content, and the sub
                // content stays empty. The duration of 10 matches the default that cloud panels
                // use when no duration is sent, and every other int is 0.
                val yawTransDefaultPanelData = YawTransPanelData(
                    ViewUtils.getString(R.string.nsdk_route_result_yawing_success),
                    "",
                    ViewUtils.getString(R.string.nsdk_route_result_yawing_success),
                    10,
                    0,
                    0,
                    0,
                    0
                )
                return YawTransPanelInfo(1, yawTransDefaultPanelData)
            }
            // Entries are read in list order and the method returns on the first usable type-1
            // entry, so any later type-1 entries are never read.
            for (dynamicInfo in transCloudExplainInfo.dynamicInfoList) {
                when (dynamicInfo.type) {
                    1 -> {
                        val panelDisplayType = dynamicInfo.type
                        val panel = dynamicInfo.panel
                        val voiceInfo = dynamicInfo.voiceInfo
                        // A type-1 entry whose panel is null does not end the search; the loop
                        // moves on to the next entry.
                        if (panel != null) {
                            val panelDisplayTitle = if (panel.hasContent()) {
                                // The has-check runs before decoding, so a missing field yields ""
                                // instead of decoding the field's default bytes.
                                panel.content.toString("GBK")
                            } else {
                                ""
                            }
                            val panelDisplaySubContent = if (panel.hasSubContent()) {
                                panel.subContent.toString("GBK")
                            } else {
                                ""
                            }
                            // These defaults survive into the result whenever voiceInfo is null or
                            // the matching panel field is not present.
                            var panelDisplayContent = ""
                            // 未下发时默认10
                            var panelDisplayDuration = 10
                            var panelPattern = 0
                            var panelIconId = 0
                            var panelIsDefaultChoose = 0
                            var panelBaseMapType = 0
                            // 语音播报内容信息
                            if (voiceInfo != null) {
                                val voiceScoreBeg = if (voiceInfo.hasContentBeg()) {
                                    voiceInfo.contentBeg.toString("GBK")
                                } else {
                                    ""
                                }
                                val voiceScoreEnd = if (voiceInfo.hasContentEnd()) {
                                    voiceInfo.contentEnd.toString("GBK")
                                } else {
                                    ""
                                }
                                // The begin and end voice texts are joined with no separator; for
                                // example, "A" and "B" give "AB", and only "A" present gives "A".
                                panelDisplayContent = voiceScoreBeg + voiceScoreEnd
                            }
                            // Each optional int replaces its default only when present, so a field
                            // that is present with value 0 still overrides the default of 10.
                            if (panel.hasDisplayDuration()) {
                                panelDisplayDuration = panel.displayDuration
                            }
                            if (panel.hasPattern()) {
                                panelPattern = panel.pattern
                            }
                            if (panel.hasIconId()) {
                                panelIconId = panel.iconId
                            }
                            if (panel.hasIsDefaultChoose()) {
                                panelIsDefaultChoose = panel.isDefaultChoose
                            }
                            if (panel.hasBaseMapType()) {
                                panelBaseMapType = panel.baseMapType
                            }

                            val yawTransPanelData = YawTransPanelData(
                                panelDisplayTitle,
                                panelDisplaySubContent,
                                panelDisplayContent,
                                panelDisplayDuration,
                                panelPattern,
                                panelIconId,
                                panelIsDefaultChoose,
                                panelBaseMapType
                            )
                            return YawTransPanelInfo(panelDisplayType, yawTransPanelData)
                        }
                    }
                }
            }
            // Reached when the list is empty, holds no type-1 entry, or every type-1 entry has a
            // null panel.
            return null
        }
    }
}
