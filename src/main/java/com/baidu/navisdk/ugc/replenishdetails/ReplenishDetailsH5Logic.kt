/*
 * Builds and opens a map-app deep link to an H5 report page, passing device, city, route endpoint
 * names and collected report ids as query parameters. The singleton keeps one shared id list:
 * callers add ids with addId, trim or reset them with removeLastId and clearIds, and then call
 * openReportPage. buildReportUrl reads device, city and route data fresh on every call, so the
 * link reflects the state at the moment it is built. Start and end names come from the
 * RoutePlanModel and are cut at a "+" or a space before encoding.
 */
package com.baidu.navisdk.ugc.replenishdetails

import android.text.TextUtils
import com.baidu.navisdk.framework.FrameworkManager
import com.baidu.navisdk.framework.FrameworkUtils
import com.baidu.navisdk.model.modelfactory.ModelFactory
import com.baidu.navisdk.model.modelfactory.RoutePlanModel
import com.baidu.navisdk.ugc.utils.CityInfoHelper
import com.baidu.navisdk.util.common.DeviceInfoUtils
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.vi.VDeviceAPI
import org.json.JSONObject
import java.net.URLEncoder

object ReplenishDetailsH5Logic {

    private const val TAG = "BNUgcReplenishDetailsH5LogicController"

    // 传递过来的维护信息上报详情的id集合
    private val idList: ArrayList<Int> = ArrayList()

    private var jsonObject = JSONObject()

    /**
     * 截取字符串中第一个“+”或空格之前的部分
     */
    private fun stripPlusOrSpace(originStr: String): String {
        // A "+" is checked before a space, so "A B+C" gives "A B", not "A". "A+B C" gives "A".
        // Empty input and input with neither character are returned unchanged.
        when {
            // 去掉+，若带+开头的字符串参数名称不传
            !TextUtils.isEmpty(originStr) && originStr.contains("+") -> {
                return originStr.substringBefore("+")
            }
            // 空格
            !TextUtils.isEmpty(originStr) && originStr.contains(" ") -> {
                return originStr.substringBefore(" ")
            }
        }
        return originStr
    }

    /**
     * 组合调用上报详情H5页面需要透传的参数
     */
    private fun buildCommonParams(): String {
        // Every pair ends with "&", so the result always has a trailing "&". buildReportUrl relies
        // on that when it appends cp_report_ids directly after it.
        val param = StringBuilder()
        // 设备ID
        param.append("cp_cuid=")
                .append(URLEncoder.encode(DeviceInfoUtils.getCuid(), "UTF-8"))
                .append("&")
        // sv 版本号
        param.append("cp_sv=")
                .append(URLEncoder.encode(DeviceInfoUtils.getSvVersion(), "UTF-8"))
                .append("&")
        // zid
        param.append("cp_zid=")
                .append(URLEncoder.encode(FrameworkUtils.getZid(), "UTF-8"))
                .append("&")
        // 手机系统 android - 0
        param.append("cp_os=")
                .append(URLEncoder.encode("0", "UTF-8"))
                .append("&")
        // 注册的产品ID，1为驾车导航
        param.append("cp_sid=")
                .append(URLEncoder.encode("1", "UTF-8"))
                .append("&")
        // 系统版本号
        param.append("cp_osv=")
                .append(URLEncoder.encode(DeviceInfoUtils.getOsVersion().toString(), "UTF-8"))
                .append("&")
        // 手机机型
        param.append("cp_mb=")
                .append(URLEncoder.encode(VDeviceAPI.getPhoneType(), "UTF-8"))
                .append("&")
        // 手机品牌
        param.append("cp_brand=")
                .append(URLEncoder.encode(DeviceInfoUtils.getPhoneBrand(), "UTF-8"))
                .append("&")

        // 城市名称
        param.append("cp_city_name=")
                .append(URLEncoder.encode(CityInfoHelper.getCityName(), "UTF-8"))
                .append("&")
        // 城市ID
        param.append("cp_cityid=")
                .append(URLEncoder.encode(CityInfoHelper.getCityId().toString(), "UTF-8"))
                .append("&")

        // 起点名称
        param.append("cp_from_name=")
                .append(URLEncoder.encode(getFromPlaceName(), "UTF-8"))
                .append("&")

        // 终点名称
        param.append("cp_to_name=")
                .append(URLEncoder.encode(getToPlaceName(), "UTF-8"))
                .append("&")

        return param.toString()
    }

    /**
     * 获取起点名称并处理
     */
    private fun getFromPlaceName(): String {
        // The as cast throws if the factory returns null or a model of another type.
        val routePlanModel = ModelFactory.getInstance().getModel("RoutePlanModel") as RoutePlanModel
        val startPlaceName: String =
            routePlanModel.getStartName(FrameworkManager.getInstance().getContext(), false)

        // For example, a start name "Station+East" becomes "Station".
        val fromName = stripPlusOrSpace(startPlaceName)

        // Logging happens only in debug builds, at error level, and shows the name before and
        // after trimming.
        if (LogModule.UGC.isDebugEnabled()) {
            LogModule.UGC.e(
                TAG,
                "name = $startPlaceName after format = $fromName"
            )
        }
        return fromName
    }

    /**
     * 获取终点名称
     */
    private fun getToPlaceName(): String {
        val routePlanModel = ModelFactory.getInstance().getModel("RoutePlanModel") as RoutePlanModel
        val endPlaceName: String =
            routePlanModel.getEndName(false)

        // 与起点名称相同，需去掉“+”和空格
        val toName = stripPlusOrSpace(endPlaceName)

        if (LogModule.UGC.isDebugEnabled()) {
            LogModule.UGC.e(
                TAG,
                "name = $endPlaceName after format = $toName"
            )
        }
        return toName
    }

    private fun buildIdListParam(): String {
        val param = StringBuilder()
        // Ids are joined by commas with none after the last, so [3, 7, 9] gives "3,7,9" and an
        // empty list gives "".
        for (index in 0 until idList.size) {
            if (index == idList.size - 1) {
                param.append("${idList[index]}")
            } else {
                param.append("${idList[index]}").append(",")
            }
        }
        // The result is encoded here and again in buildReportUrl, so "3,7" ends up as "3%252C7" in
        // the final link.
        return URLEncoder.encode(param.toString(), "UTF-8")
    }

    fun buildReportUrl(): String {
        var commonParamsBuilder = StringBuilder()
        // The leading "&" joins these pairs to the fixed "a=a" query of the embedded page URL.
        commonParamsBuilder.append("&").append(buildCommonParams()).append("cp_report_ids=").append(
                buildIdListParam()
        )

        // The inner page URL is already percent-encoded, so the appended parameters are encoded
        // too. This keeps them inside the url parameter of the mapapp link.
        return "mapapp://map/cost_share?hideshare=1&popRoot=no&url=https%3A%2F%2Freport.example%2Ftangram%2Fugcreport%2F%3Fa%3Da" + URLEncoder.encode(
                commonParamsBuilder.toString(),
                "UTF-8"
        )
    }

    fun addId(putId: Int) {
        if (LogModule.UGC.isDebugEnabled()) {
            LogModule.UGC.e(
                    TAG,
                    "current id has $idList put id = $putId"
            )
        }
        // Zero and negative ids are dropped silently, after the debug log.
        if (putId <= 0) return
        idList.add(putId)
    }

    fun clearIds() {
        idList.clear()
    }

    fun getLastId(): Int {
        // -1 marks an empty list. It cannot clash with a stored id, since only positive ids are
        // added.
        return if (idList.isEmpty()) -1 else idList[idList.size - 1]
    }

    fun removeLastId() {
        if (LogModule.UGC.isDebugEnabled()) {
            LogModule.UGC.e(
                TAG,
                "current list = $idList"
            )
        }
        // Calling this on an empty list does nothing.
        if (idList.isEmpty()) {
            return
        }

        idList.removeAt(idList.size - 1)
    }

    fun openReportPage() {
        if (LogModule.UGC.isDebugEnabled()) {
            // In debug builds the URL is built twice, once for the log and once for opening.
            LogModule.UGC.e(TAG, "jump url = ${buildReportUrl()}")
        }
        FrameworkUtils.openUrl(buildReportUrl())
    }

    fun getIdList(): ArrayList<Int> {
        return idList
    }
}
