/*
 * Turns cloud-delivered JSON into styling for route tabs (colors, icons and tag types) and keeps
 * the result in singleton state. Index lookups read that state and fall back to a built-in default
 * set. parseJson must fill the icon and color lists before the tag types, because each tag takes
 * its color and icon from those lists by index. getRouteTabTag reads the parsed tags and builds
 * four default tags lazily when the parsed list cannot serve an index. Only parseJson is
 * synchronized.
 */
package com.baidu.navisdk.yellowtipdata.model

import android.text.TextUtils
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.common.LogUtil
import org.json.JSONObject

object CloudRouteTabModel {

    // 云端下发的tab标签color
    private var tagColors: ArrayList<RouteTabTagColor>? = null

    /**
     * Builds one RouteTabTagColor per element of "tag_color", reading "select" and "un_select".
     * optString gives "" for a missing key, so the class defaults are overwritten. A null object
     * or a missing or empty array yields an empty list. Each element is cast to JSONObject, and
     * any exception that cast throws reaches parseJson's catch.
     */
    private fun parseRouteTabColor(obj: JSONObject?):ArrayList<RouteTabTagColor> {
        val arrayList = ArrayList<RouteTabTagColor>()
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            val tagColorArray = obj.optJSONArray("tag_color")
            var tagColor: RouteTabTagColor
            if (tagColorArray != null && tagColorArray.length() > 0) {
                val len = tagColorArray.length()
                for (index in 0 until len) {
                    tagColor = RouteTabTagColor()
                    tagColor.selectColor = (tagColorArray.opt(index) as JSONObject).optString("select")
                    tagColor.unselectColor = (tagColorArray.opt(index) as JSONObject).optString("un_select")
                    arrayList.add(tagColor)
                }
            }
        }
        // Logs at error level, but only when LogModule.ROUTE_RESULT.d() returns true.
        if (LogModule.ROUTE_RESULT.d()) {
            LogModule.ROUTE_RESULT.e(TAG, "parseRouteTabColor: arrayList = $arrayList")
        }
        return arrayList
    }

    // 云端下发的tab标签icon
    private var tagIcons: ArrayList<RouteTabTagIcon>? = null

    /**
     * Reads "tag_icon" the same way as the color parser. optInt gives 0 for a missing
     * "play_count", not the constructor default of 1.
     */
    private fun parseRouteTabIcon(obj: JSONObject?):ArrayList<RouteTabTagIcon> {
        val arrayList = ArrayList<RouteTabTagIcon>()
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            val tagIconArray = obj.optJSONArray("tag_icon")
            var tagIcon: RouteTabTagIcon
            if (tagIconArray != null && tagIconArray.length() > 0) {
                val len = tagIconArray.length()
                for (index in 0 until len) {
                    tagIcon = RouteTabTagIcon()
                    tagIcon.selectUrl = (tagIconArray.opt(index) as JSONObject).optString("select_url")
                    tagIcon.unselectUrl = (tagIconArray.opt(index) as JSONObject).optString("unselect_url")
                    tagIcon.playCount = (tagIconArray.opt(index) as JSONObject).optInt("play_count")
                    arrayList.add(tagIcon)
                }
            }
        }
        if (LogModule.ROUTE_RESULT.d()) {
            LogModule.ROUTE_RESULT.e(TAG, "parseRouteTabIcon: arrayList = $arrayList")
        }
        return arrayList
    }

    // 云端下发的tab标签type
    private var tagTypes: ArrayList<RouteTabTag>? = null
    /**
     * Fallback tags, filled by initDefaultTag the first time they are needed. The list position
     * equals the tag id, 0 to 3.
     */
    private var defaultTagTypes = ArrayList<RouteTabTag>();
    private fun initDefaultTag() {
        // Tag 0 has empty color and icon strings. Tags 1 to 3 carry colors and icon addresses, a
        // playCount of -1 and a tabType of 15.
        val defaultTag0 = RouteTabTag(0, RouteTabTagColor("", ""), RouteTabTagIcon("", "", -1), 0)
        val defaultTag1 = RouteTabTag(1, RouteTabTagColor("#3377FF", "#11141A"),
            RouteTabTagIcon("https://cdn.example/base/online/20230402171559/jiaojingtuijian_test.png",
                "https://cdn.example/base/online/20230402171559/jiaojingtuijian_test.png", -1), 15);
        val defaultTag2 = RouteTabTag(2, RouteTabTagColor("#00BE9B", "#11141A"),
            RouteTabTagIcon("https://cdn.example/base/online/20230402171550/shengyouluxian_test.png",
                "https://cdn.example/base/online/20230402171550/shengyouluxian_test.png", -1), 15);
        val defaultTag3 = RouteTabTag(3, RouteTabTagColor("#3377FF", "#11141A"),
            RouteTabTagIcon("https://cdn.example/base/online/20230412221816/shulu_select.png",
                "https://cdn.example/base/online/20230412221823/shulu_unselect.png", -1), 15);

        defaultTagTypes.add(defaultTag0);
        defaultTagTypes.add(defaultTag1);
        defaultTagTypes.add(defaultTag2);
        defaultTagTypes.add(defaultTag3);
    }

    /**
     * Returns true when every bit of flag is also set in flags, since infix and binds tighter than
     * ==. For example, flags 15 (0b1111) with flag 4 gives 15 and 4 = 4, so true. Flags 10
     * (0b1010) with flag 4 gives 0, so false. A flag of 0 gives true for any flags.
     */
    fun hasFlags(flags: Int, flag: Int): Boolean {
        return flags and flag == flag
    }

    /**
     * Reads "tag_types" and must run after tagColors and tagIcons are assigned, because it
     * resolves the "color" and "icon" fields as positions in those lists. A missing "tab" gives
     * 15. A missing "color" or "icon" gives 0, which selects the first entry if there is one.
     */
    private fun parseRouteTabTag(obj: JSONObject?):ArrayList<RouteTabTag> {
        val arrayList = ArrayList<RouteTabTag>()
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            // 获取tagTypes
            val tagTypeArray = obj.optJSONArray("tag_types")
            var tagType: RouteTabTag
            if (tagTypeArray != null && tagTypeArray.length() > 0) {
                val len = tagTypeArray.length()
                for (index in 0 until len) {
                    // A color or icon position at or beyond the current list size leaves that
                    // field null. For example, with 2 parsed colors, "color": 1 picks the second
                    // color and "color": 2 gives null.
                    tagType = RouteTabTag()
                    // 获取id
                    tagType.id = (tagTypeArray.opt(index) as JSONObject).optInt("id")
                    // 获取tab tag
                    tagType.tabType = (tagTypeArray.opt(index) as JSONObject).optInt("tab", 15)
                    // 获取color
                    val colorIndex = (tagTypeArray.opt(index) as JSONObject).optInt("color")
                    // 必须在当前color里获取才算合法
                    tagType.color = if (tagColors != null && tagColors?.size ?: 0 > colorIndex
                    ) tagColors?.get(colorIndex) else null
                    // 获取icon
                    val iconIndex = (tagTypeArray.opt(index) as JSONObject).optInt("icon")
                    // 必须在当前icon里获取才算合法
                    tagType.icon = if (tagIcons != null && tagIcons?.size ?: 0 > iconIndex
                    ) tagIcons?.get(iconIndex) else null

                    arrayList.add(tagType)
                }
            }
        }
        if (LogModule.ROUTE_RESULT.d()) {
            LogModule.ROUTE_RESULT.e(TAG, "parseRouteTabTag: arrayList = $arrayList")
        }
        return arrayList
    }

    // 解析黄条文字日夜间颜色
    private fun parseTipTextColor(obj: JSONObject?):ArrayList<DuTipTextColor> {
        // Collects day and night colors from "du_tip_text_color". Missing keys become "" through
        // optString.
        val arrayList = ArrayList<DuTipTextColor>()
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            val tipTextColorArray = obj.optJSONArray("du_tip_text_color")
            var tipTextColor: DuTipTextColor
            if (tipTextColorArray != null && tipTextColorArray.length() > 0) {
                val len = tipTextColorArray.length()
                for (index in 0 until len) {
                    tipTextColor = DuTipTextColor()
                    tipTextColor.dayColor = (tipTextColorArray.opt(index) as JSONObject).optString("day_color")
                    tipTextColor.nightColor = (tipTextColorArray.opt(index) as JSONObject).optString("night_color")
                    arrayList.add(tipTextColor)
                }
            }
        }
        if (LogModule.ROUTE_RESULT.d()) {
            LogModule.ROUTE_RESULT.e(TAG, "parseTipTextColor: arrayList = $arrayList")
        }
        return arrayList
    }

    /**
     * Text colors for day and night display, held as color strings. The defaults shown stay only
     * if parsing does not assign the fields.
     */
    class DuTipTextColor {
        var dayColor: String = "#FFFF7F50"
        var nightColor: String = "#FFFFFFFF"

        override fun toString(): String {
            return "DuTipTextColor(dayColor='$dayColor', nightColor='$nightColor')"
        }
    }

    // 导航《路线选择》页 tab 标签颜色
    class RouteTabTagColor(
        // 选中后颜色
        var selectColor: String = "#FF000000",
        // 未选中颜色
        var unselectColor: String = "#FFFFFFFF"
    ) {
        /**
         * Shows both colors so the log lines in the parsers can show each parsed entry.
         */
        override fun toString(): String {
            return "RouteTabTagColor(selectColor='$selectColor', unselectColor='$unselectColor')"
        }
    }

    // 导航《路线选择》页 tab 标签icon
    class RouteTabTagIcon(
        // 选中后icon
        var selectUrl: String = "",
        // 未选中icon
        var unselectUrl: String = "",
        // ICON播放次数
        var playCount: Int = 1
    ) {
        /**
         * Includes playCount so the logs show 0 for a missing key and -1 for the default tags.
         */
        override fun toString(): String {
            return "RouteTabTagIcon(selectUrl='$selectUrl', unselectUrl='$unselectUrl', playCount=$playCount)"
        }
    }

    // 导航《路线选择》页 tab 标签type
    class RouteTabTag(
        var id: Int = 0,
        var color: RouteTabTagColor? = null,
        var icon: RouteTabTagIcon? = null,
        var tabType: Int = 0
    ) {
        /**
         * Nests the color and icon strings, which print as null when a position was out of range.
         */
        override fun toString(): String {
            return "RouteTabTag(id=$id, color=$color, icon=$icon, tabType=$tabType)"
        }
    }

    /**
     * Synchronized on the object, so concurrent calls to parseJson run one at a time.
     * getJSONObject throws if either "yellow_tips" or "route_tab_settings" is missing. In that
     * case no field is changed and the previously parsed state stays. Steps run in order icons,
     * colors, tags, so a failure partway leaves the earlier lists replaced.
     */
    @Synchronized
    fun parseJson(data: JSONObject) {
        try {
            val yellowTipObj = data.getJSONObject("yellow_tips")
            val routeTabSettingsObj = data.getJSONObject("route_tab_settings")

            /**
             * 0、解析黄条文字颜色
             */
            parseTipTextColor(yellowTipObj)
            /**
             * 1、解析icon
             */
            tagIcons = parseRouteTabIcon(routeTabSettingsObj)
            /**
             * 2、解析color
             */
            tagColors = parseRouteTabColor(routeTabSettingsObj)
            /**
             * 3、解析tag
             */
            tagTypes = parseRouteTabTag(routeTabSettingsObj)
        } catch (e: Exception) {
            // Parse errors are swallowed. They are printed only when LogUtil.LOGGABLE is set.
            if (LogUtil.LOGGABLE) {
                e.printStackTrace()
                LogUtil.e(TAG, "parseJson: exception: $e")
            }
        }
    }

    /**
     * Serves from the parsed tags when index is within their range, and otherwise from the
     * defaults. With 2 parsed tags, index 1 returns a parsed tag and index 3 returns default tag
     * 3. Index 4 or a negative index returns null. An empty parsed list sends every index to the
     * defaults.
     */
    fun getRouteTabTag(index: Int): RouteTabTag? {
        if (CloudRouteTabModel.tagTypes != null && index >= 0 && CloudRouteTabModel.tagTypes!!.size > index) {
            return CloudRouteTabModel.tagTypes?.get(index)
        } else {
            // The defaults are built the first time they are needed and then reused.
            if (defaultTagTypes.size == 0) {
                initDefaultTag();
            }
            return if (index >= 0 && defaultTagTypes.size > index) {
                defaultTagTypes.get(index);
            } else {
                null;
            }
        }
    }

    /**
     * Log tag shared by every log line in this object.
     */
    private const val TAG = "CloudRouteTabModel"
}
