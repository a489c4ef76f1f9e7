/*
 * Parses the route_result_bottom_btn section of a cloud JSON config into button models and keeps
 * them in singleton state. parseJson first fills four lookup tables from their arrays: icons,
 * subscript controls, subscripts and click actions. It then builds each button by using the
 * button's integer fields as positions into those tables. Finally it groups the buttons into the
 * normal, other and all lists. All parsed state lives in this object and is replaced on each call;
 * the nested classes only hold values and expose them through toString.
 */
package com.baidu.navisdk.yellowtipdata.model

import android.text.TextUtils
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.common.LogUtil
import com.baidu.navisdk.yellowtipdata.model.data.ResultBottomClickAction
import org.json.JSONObject

object CloudResultBottomModel {
    /**
     * Lookup tables indexed by position in their JSON arrays, since buttons refer to entries by
     * that position. They stay null until the first parse assigns them.
     */
    private var btnUiList: ArrayList<ResultBottomBtnUi>? = null
    private var btnSubControlList: ArrayList<ResultBottomBtnSubControl>? = null
    private var btnSubscriptList: ArrayList<ResultBottomBtnSubscript>? = null
    private var btnClickActionList: ArrayList<ResultBottomClickAction>? = null
    /**
     * Buttons in JSON array order, before grouping; getBtnById searches this list.
     */
    private var btnList: ArrayList<ResultBottomBtn>? = null
    /**
     * Rebuilt by categorizeBtns in ascending id order. They are cleared before each refill, so
     * they never keep buttons from an earlier parse.
     */
    private val normalBtns = ArrayList<ResultBottomBtn>()
    private val otherBtns = ArrayList<ResultBottomBtn>()
    private val allBtns = ArrayList<ResultBottomBtn>()

    /**
     * A button with its references already resolved. uiType, subscriptControl and clickAction are
     * shared table entries, or null when the index did not match one. subscripts holds the matched
     * entries and may be empty.
     */
    class ResultBottomBtn(
        val id: Int,
        private val uiType: ResultBottomBtnUi?,
        private val subscripts: ArrayList<ResultBottomBtnSubscript>?,
        private val subscriptControl: ResultBottomBtnSubControl?,
        private val text: String,
        private val clickAction: ResultBottomClickAction?,
        val fromType: Int,
        private val tab: Int,
        private val calType: Int,
        private val location: Int
    ) {
        override fun toString(): String {
            return "ResultBottomBtn(id=$id, uiType=$uiType, subscripts=$subscripts, subscriptControl=$subscriptControl, text='$text', clickAction=$clickAction, fromType=$fromType, tab=$tab, cal_type=$calType, location=$location)"
        }
    }

    /**
     * Light and dark icon URLs plus play_count, taken from one btn_ui element and picked by a
     * button's ui position.
     */
    class ResultBottomBtnUi(private val iconUrl: String, private val darkIconUrl: String, private val playCount: Int) {
        override fun toString(): String {
            return "ResultBottomBtnUi(iconUrl='$iconUrl', darkIconUrl='$darkIconUrl', playCount=$playCount)"
        }
    }

    class ResultBottomBtnSubControl(private val displayControl: Int, private val playCount: Int) {
        override fun toString(): String {
            return "ResultBottomBtnSubControl(displayControl=$displayControl, playCount=$playCount)"
        }
    }

    class ResultBottomBtnSubscript(private val iconUrl: String, private val playText: String) {
        override fun toString(): String {
            return "ResultBottomBtnSubscript(iconUrl='$iconUrl', playText='$playText')"
        }
    }

    /**
     * Synchronized on the object, so concurrent calls cannot interleave updates to the shared
     * lists. Any exception is logged and swallowed, such as a missing route_result_bottom_btn key
     * or an array element that is not a JSON object.
     */
    @Synchronized
    fun parseJson(data: JSONObject) {
        try {
            val objData = data.getJSONObject("route_result_bottom_btn")
            // The four tables must be assigned before parseBottomBtns, which reads them through
            // these fields rather than through parameters. If a step throws, fields already
            // assigned in this call keep their new values, while later ones keep those from the
            // previous call.
            btnUiList = parseBtnUis(objData)
            btnSubControlList = parseSubControls(objData)
            btnSubscriptList = parseSubscripts(objData)
            btnClickActionList = parseClickActions(objData)
            btnList = parseBottomBtns(objData)
            categorizeBtns()
        } catch (e: Exception) {
            if (LogUtil.LOGGABLE) {
                LogUtil.e("CloudResultBottomModel", "parseJson: exception: ${e.localizedMessage}")
            }
        }
    }

    /**
     * Linear scan that returns the first button whose id matches, so with duplicate ids the later
     * buttons are never returned. It returns null when btnList is null or nothing matches.
     */
    private fun getBtnById(id: Int): ResultBottomBtn? {
        btnList?.run {
            for (i in 0 until size) {
                if (get(i).id == id) return get(i)
            }
        }
        return null
    }

    // Buttons are looked up by ids 1..size; fromType 1 goes to normalBtns, the rest to otherBtns
    private fun categorizeBtns() {
        normalBtns.clear()
        otherBtns.clear()
        allBtns.clear()
        btnList?.run {
            // Example: buttons with ids 3, 1, 2 are added in the order 1, 2, 3. With ids 1, 5, 2
            // only 1 and 2 are found, because 5 exceeds the size of 3.
            for (i in 1..size) {
                val btn = getBtnById(i)
                btn?.run {
                    if (fromType == 1) {
                        normalBtns.add(this)
                    } else {
                        otherBtns.add(this)
                    }
                    allBtns.add(this)
                }
            }
        }
    }

    /**
     * Reads btn_ui; an absent array yields an empty list. Each element must be a JSON object,
     * otherwise the cast throws and the exception propagates to parseJson. The other three table
     * parsers follow the same pattern.
     */
    private fun parseBtnUis(jsonObject: JSONObject): ArrayList<ResultBottomBtnUi> {
        val arrayList = ArrayList<ResultBottomBtnUi>()
        if (!TextUtils.isEmpty(jsonObject.toString())) {
            val jsonArray = jsonObject.optJSONArray("btn_ui")
            jsonArray?.run {
                if (length() > 0) {
                    for (i in 0 until length()) {
                        // Missing fields fall back to the optString and optInt defaults instead of
                        // failing.
                        val btnUrl = (opt(i) as JSONObject).optString("url")
                        val btnDarkUrl = (opt(i) as JSONObject).optString("dark_url")
                        val playCount = (opt(i) as JSONObject).optInt("play_count")
                        arrayList.add(ResultBottomBtnUi(btnUrl, btnDarkUrl, playCount))
                    }
                }
            }
        }
        return arrayList
    }

    private fun parseSubControls(jsonObject: JSONObject): ArrayList<ResultBottomBtnSubControl> {
        val arrayList = ArrayList<ResultBottomBtnSubControl>()
        if (!TextUtils.isEmpty(jsonObject.toString())) {
            val jsonArray = jsonObject.optJSONArray("btn_subscript_control")
            jsonArray?.run {
                if (length() > 0) {
                    for (i in 0 until length()) {
                        val playCount = (opt(i) as JSONObject).optInt("play_count")
                        val displayControl = (opt(i) as JSONObject).optInt("display_control")
                        arrayList.add(ResultBottomBtnSubControl(displayControl, playCount))
                    }
                }
            }
        }
        return arrayList
    }

    private fun parseSubscripts(jsonObject: JSONObject): ArrayList<ResultBottomBtnSubscript> {
        val arrayList = ArrayList<ResultBottomBtnSubscript>()
        if (!TextUtils.isEmpty(jsonObject.toString())) {
            val jsonArray = jsonObject.optJSONArray("btn_subscript_ui")
            jsonArray?.run {
                if (length() > 0) {
                    for (i in 0 until length()) {
                        val subscriptIcon = (opt(i) as JSONObject).optString("icon")
                        val subscriptPlayText = (opt(i) as JSONObject).optString("play_text")
                        arrayList.add(ResultBottomBtnSubscript(subscriptIcon, subscriptPlayText))
                    }
                }
            }
        }
        return arrayList
    }

    private fun parseClickActions(jsonObject: JSONObject): ArrayList<ResultBottomClickAction> {
        val arrayList = ArrayList<ResultBottomClickAction>()
        if (!TextUtils.isEmpty(jsonObject.toString())) {
            val jsonArray = jsonObject.optJSONArray("btn_click_actions")
            jsonArray?.run {
                if (length() > 0) {
                    for (i in 0 until length()) {
                        // Buttons refer to an action by its position in this array through
                        // click_action, not by this key.
                        val key = (opt(i) as JSONObject).optInt("key")
                        val clickActionValue = (opt(i) as JSONObject).optString("value")
                        arrayList.add(ResultBottomClickAction(key, clickActionValue, ""))
                    }
                }
            }
        }
        return arrayList
    }

    private fun parseBottomBtns(jsonObject: JSONObject): ArrayList<ResultBottomBtn> {
        val arrayList = ArrayList<ResultBottomBtn>()
        if (!TextUtils.isEmpty(jsonObject.toString())) {
            val jsonArray = jsonObject.optJSONArray("btn_types")
            jsonArray?.run {
                if (length() > 0) {
                    for (i in 0 until length()) {
                        val id = (opt(i) as JSONObject).optInt("id")
                        // The default of -1 means no icon. Example: with three icons, ui 2 picks
                        // the third and ui 3 gives null.
                        val ui = (opt(i) as JSONObject).optInt("ui", -1)
                        val uiType: ResultBottomBtnUi? = btnUiList?.run {
                            if (ui >= 0 && size > ui) get(ui) else null
                        }
                        // subscript is an array of objects, each holding an id that is a position
                        // in btn_subscript_ui. Ids that are missing or out of range are skipped,
                        // so a button can end up with an empty list but never a null one.
                        val subscriptIds = (opt(i) as JSONObject).optJSONArray("subscript")
                        val subscripts: ArrayList<ResultBottomBtnSubscript> = ArrayList()
                        btnSubscriptList?.let { subscriptList ->
                            subscriptIds?.run {
                                for (subIdIndex in 0 until length()) {
                                    val subId = (opt(subIdIndex) as JSONObject).optInt("id", -1)
                                    if (subId >= 0 && subscriptList.size > subId) {
                                        subscripts.add(subscriptList[subId])
                                    }
                                }
                            }
                        }
                        // Unlike ui, a missing subscript_control defaults to 0, so it resolves to
                        // the first control whenever that table is non-empty. click_action below
                        // behaves the same way.
                        val subscriptControlId = (opt(i) as JSONObject).optInt("subscript_control")
                        val subscriptControl: ResultBottomBtnSubControl? = btnSubControlList?.run {
                            if (size > subscriptControlId) get(subscriptControlId) else null
                        }
                        val btnText = (opt(i) as JSONObject).optString("text")
                        val clickId = (opt(i) as JSONObject).optInt("click_action")
                        val clickAction: ResultBottomClickAction? = btnClickActionList?.run {
                            if (size > clickId) get(clickId) else null
                        }
                        val fromType = (opt(i) as JSONObject).optInt("from_type")
                        val tab = (opt(i) as JSONObject).optInt("tab")
                        val calType = (opt(i) as JSONObject).optInt("cal_type")
                        val location = (opt(i) as JSONObject).optInt("location")
                        arrayList.add(
                            ResultBottomBtn(
                                id,
                                uiType,
                                subscripts,
                                subscriptControl,
                                btnText,
                                clickAction,
                                fromType,
                                tab,
                                calType,
                                location
                            )
                        )
                    }
                }
            }
        }
        // When the ROUTE_RESULT module's d() check passes, this logs the whole parsed list through
        // the toString of every nested model.
        if (LogModule.ROUTE_RESULT.d()) {
            LogModule.ROUTE_RESULT.e("CloudResultBottomModel", "parseResultBottomBtn: arrayList = $arrayList")
        }
        return arrayList
    }
}
