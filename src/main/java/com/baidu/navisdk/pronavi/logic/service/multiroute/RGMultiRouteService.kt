/*
 * Keeps two models in step with native guidance data: a state model holding mode, prefer-route
 * flag, prefer text and prefer-route count, and a tab model holding remaining-route entries for
 * the current and auxiliary routes. Incoming messages drive all updates. Some reset the state and
 * reload the tabs, one sets a loading mode and defers a state fetch to a worker task, and others
 * reload the tabs and may fetch the state at once. Each fetch fills a fresh Bundle through
 * JNIGuidanceControl and then parses its keys into the models. Both models are looked up from the
 * context lazily, on first access.
 */
package com.baidu.navisdk.pronavi.logic.service.multiroute

import android.os.Bundle
import android.os.Message
import com.baidu.navisdk.apicenter.ApiRequest
import com.baidu.navisdk.apicenter.ApiResult
import com.baidu.navisdk.jni.nativeif.JNIGuidanceControl
import com.baidu.navisdk.pronavi.data.RouteRemainData
import com.baidu.navisdk.pronavi.data.model.multiroute.MultiRouteModel
import com.baidu.navisdk.pronavi.data.model.multiroute.MultiRouteTabModel
import com.baidu.navisdk.pronavi.logic.base.BaseLogicContext
import com.baidu.navisdk.pronavi.logic.base.RGBaseLogicService
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.statistic.userop.UserOpRecorder
import com.baidu.navisdk.util.worker.lite.LiteWorkerCenter
import com.baidu.navisdk.util.worker.lite.LiteWorkerTask

class RGMultiRouteService<C : BaseLogicContext> constructor(context: C) :
  RGBaseLogicService<C>(context) {

  /**
   * The lookup runs once, on the first read of the stateModel property, and the same instance is
   * reused afterwards.
   */
  private val stateModelLazy = lazy { context.getModel(MultiRouteModel::class.java) }

  private val tabModelLazy = lazy { context.getModel(MultiRouteTabModel::class.java) }

  /**
   * One task object is shared by scheduleStateUpdate and updateStateImmediately, so the cancel
   * call can find and drop a pending run. When the task runs, it sets mode 0 before it fetches and
   * applies the prefer-route info.
   */
  private val stateUpdateTask = object : LiteWorkerTask("BNWorkerCenterrequestStateInfo") {
    override fun run() {
      stateModel.setMode(0)
      val bundel = Bundle()
      JNIGuidanceControl.getInstance().getRouteInfoInUniform(49, 0, bundel)
      applyPreferRouteInfo(bundel)
    }
  }

  /**
   * Puts the state back to its default: mode 0, no prefer route, count 0 and the fixed default
   * text.
   */
  private fun resetOverviewState() {
    stateModel.setMode(0)
    stateModel.setHasPreferRoute(false)
    stateModel.setPreferText("全览")
    stateModel.setPreferRouteCount(0)
  }

  private fun scheduleStateUpdate() {
    if (LogModule.PRO_NAV.isLoggable()) LogModule.PRO_NAV.printLog(tag, "updateStateData")
    LiteWorkerCenter.scheduleTask(stateUpdateTask, 10001, 5000L)
  }

  /**
   * Does the same work as stateUpdateTask, but synchronously. It first cancels any pending run, so
   * that a queued fetch does not fire again after this one.
   */
  private fun updateStateImmediately() {
    if (LogModule.PRO_NAV.isLoggable()) LogModule.PRO_NAV.printLog(tag, "updateStateDataWithoutDelay")
    LiteWorkerCenter.cancelTask(stateUpdateTask)
    stateModel.setMode(0)
    val bundel = Bundle()
    JNIGuidanceControl.getInstance().getRouteInfoInUniform(49, 0, bundel)
    applyPreferRouteInfo(bundel)
  }

  private fun updateTabData() {
    if (LogModule.PRO_NAV.isLoggable()) LogModule.PRO_NAV.printLog(tag, "updateTabData")
    val bundel = Bundle()
    JNIGuidanceControl.getInstance().getRemainRouteInfo(bundel)
    praseRemainRouteInfo(bundel)
  }

  /**
   * Always replaces the tab list, even with an empty one. The current route comes first if it is
   * kept, followed by the auxiliary routes in array order.
   */
  private fun praseRemainRouteInfo(bundel: Bundle) {
    if (LogModule.PRO_NAV.isLoggable()) LogModule.PRO_NAV.printLog(tag, "praseRemainRouteInfo bundel = $bundel")
    val routeList = mutableListOf<RouteRemainData>()
    val curRouteTabData = RouteRemainData()
    curRouteTabData.remainDistance = bundel.getInt("remainDis", 0)
    // getEtaText formats the seconds in native code and may return null. In that case the text
    // falls back to an empty string.
    curRouteTabData.remainTimeS = getEtaText(bundel.getInt("remainTime", 0)) ?: ""
    curRouteTabData.remainTrafficLightNum = bundel.getInt("cur_traffic_lights", 0)
    curRouteTabData.label = "当前路线"
    curRouteTabData.tollInfo = bundel.getInt("cur_remain_toll", 0)
    val curRouteMd5 = bundel.getString("cur_route_md5", "")
    curRouteTabData.routeId = curRouteMd5
    val curRouteMrsl = bundel.getString("cur_route_mrsl", "")
    curRouteTabData.routeMrsl = curRouteMrsl
    // getString with a default never returns null here, so in effect this checks for a non-empty
    // mrsl. If cur_route_mrsl is missing, the current route gets no tab.
    if (curRouteTabData.routeMrsl != null && (curRouteTabData.routeMrsl?.length
        ?: 0) > 0
    ) {
      routeList.add(curRouteTabData)
    }
    if (LogModule.PRO_NAV.isLoggable()) LogModule.PRO_NAV.printLog(tag, "praseRemainRouteInfo curRouteTabData = $curRouteTabData")
    val auxiliaryRemainDis = bundel.getIntArray("auxiliary_remaining_distance")
    val auxRemainTimeList = bundel.getStringArray("auxiliary_label")
    val auxLightsList = bundel.getIntArray("auxiliary_traffic_lights")
    val auxLabelList = bundel.getStringArray("auxiliary_tab_label")
    val auxRemainTolls = bundel.getIntArray("auxiliary_remain_toll_info")
    val auxRouteMD5List = bundel.getStringArray("auxiliary_md5")
    val auxRouteMrslList = bundel.getStringArray("auxiliary_mrsl")
    if (LogModule.PRO_NAV.isLoggable()) LogModule.PRO_NAV.printLog(tag, "praseRemainRouteInfo auxLabelList = ${bundel.getStringArray("auxiliary_label")?.get(0)}")
    // The MD5 array sets the number of auxiliary entries. Every other auxiliary array is read at
    // the same index i.
    if (auxRouteMD5List != null) {
      for (i in auxRouteMD5List.indices) {
        val auxRouteTabData = RouteRemainData()
        // An entry is kept only if its distance is above 0 and its time label and mrsl are both
        // non-empty. For example, an entry with distance 0 is skipped. The time text comes
        // ready-made from auxiliary_label, unlike the current route, whose seconds go through
        // getEtaText.
        if (auxiliaryRemainDis != null && auxiliaryRemainDis[i] > 0
          && auxRemainTimeList?.get(i)?.isNotEmpty() == true && auxRouteMrslList?.get(i)
            ?.isNotEmpty() == true
        ) {
          auxRouteTabData.remainDistance = auxiliaryRemainDis[i]
          auxRouteTabData.remainTimeS = auxRemainTimeList?.get(i) ?: ""
          auxRouteTabData.remainTrafficLightNum = auxLightsList?.get(i) ?: 0
          auxRouteTabData.label = auxLabelList?.get(i) ?: ""
          auxRouteTabData.tollInfo = auxRemainTolls?.get(i) ?: 0
          auxRouteTabData.routeId = auxRouteMD5List[i] ?: ""
          auxRouteTabData.routeMrsl = auxRouteMrslList?.get(i) ?: ""
          routeList.add(auxRouteTabData)
          if (LogModule.PRO_NAV.isLoggable()) LogModule.PRO_NAV.printLog(tag, "praseRemainRouteInfo auxRouteTabData $i = $auxRouteTabData")
        }
      }
    }
    tabModel.setTabList(routeList)
  }

  /**
   * The text key is chosen by count: a count above 0 reads prefer_text_info, otherwise
   * normal_text_info. ifEmpty also applies the default when the key holds an empty string. For
   * example, count 2 with prefer_text_info set to "" gives the default prefer text.
   */
  private fun applyPreferRouteInfo(bundel: Bundle) {
    if (LogModule.PRO_NAV.isLoggable()) LogModule.PRO_NAV.printLog(tag, "prasePreferRouteInfo bundel = $bundel")
    val hasPreferRoute = bundel.getBoolean("has_prefer_route", false)
    stateModel.setHasPreferRoute(hasPreferRoute)
    val preferRouteCount = bundel.getInt("prefer_route_count", 0)
    if (preferRouteCount > 0) {
      stateModel.setPreferText(bundel.getString("prefer_text_info", "更优路线").ifEmpty { "更优路线" })
    } else {
      stateModel.setPreferText(bundel.getString("normal_text_info", "当前最优").ifEmpty { "当前最优" })
    }
    stateModel.setPreferRouteCount(preferRouteCount)
    if (LogModule.PRO_NAV.isLoggable()) LogModule.PRO_NAV.printLog(tag, "prasePreferRouteInfo stateModel = $stateModel")
  }

  /**
   * Only the codes listed in messageTypes reach this method. super runs before the dispatch.
   */
  override fun handleMessage(msg: Message) {
    super.handleMessage(msg)
    when (msg.what) {
      4172 -> {
        if (LogModule.PRO_NAV.isLoggable()) LogModule.PRO_NAV.printLog(tag, "handel MSG_NAVI_CHECK_OTHER_ROUTE")
        resetOverviewState()

        updateTabData()
      }

      4174 -> {
        if (LogModule.PRO_NAV.isLoggable()) LogModule.PRO_NAV.printLog(tag, "handel MSG_NAVI_UpdateRoadCondition")
        // The tabs are reloaded only when arg1 is 1. Any other value leaves them unchanged.
        if (msg.arg1 == 1) {
          updateTabData()
        }
      }

      4527 -> {
        if (LogModule.PRO_NAV.isLoggable()) LogModule.PRO_NAV.printLog(tag, "handel NL_UI_MESSAGE_TYPE_PREFER_ROUTE_LOADING")
        UserOpRecorder.getInstance().record("11.0.16.1630")
        // Mode 1 lasts until the deferred task or updateStateImmediately sets mode 0 again.
        stateModel.setMode(1)
        stateModel.setPreferText("探测路线")
        scheduleStateUpdate()
      }

      4404 -> {
        if (LogModule.PRO_NAV.isLoggable()) LogModule.PRO_NAV.printLog(tag, "handel MSG_NAVI_TYPE_DrivingRoute_HasHide arg2 = ${msg.arg2}")
        updateTabData()

        // A non-zero arg2 fetches the state right away, which also cancels any pending deferred
        // fetch.
        if (msg.arg2 != 0) {
          updateStateImmediately()
        }
      }

      4432 -> {
        if (LogModule.PRO_NAV.isLoggable()) LogModule.PRO_NAV.printLog(tag, "handel MSG_NAVI_Type_DrivingRouteChange")
        resetOverviewState()
        updateTabData()
      }

      4107 -> {
        if (LogModule.PRO_NAV.isLoggable()) LogModule.PRO_NAV.printLog(tag, "handel MSG_NAVI_REMAIN_INFO_UPDATE")
        updateTabData()
      }
    }
  }

  /**
   * Only API type 69633 is acted on. Every request returns null.
   */
  override fun handleApi(api: ApiRequest): ApiResult? {
    when (api.type) {
      69633 -> {
        resetOverviewState()
      }
    }
    return null
  }

  private fun getEtaText(etaTime: Int): String? {
    return JNIGuidanceControl.getInstance().getETAInCarPage(etaTime)
  }

  override val logTag: String
    get() = "RGMultiRouteService"

  /**
   * Each code here has a matching branch in handleMessage.
   */
  override val messageTypes: IntArray
    get() = intArrayOf(4527, 4432, 4404, 4172, 4107, 4174)

  private val stateModel: MultiRouteModel
    get() = stateModelLazy.value

  private val tabModel: MultiRouteTabModel
    get() = tabModelLazy.value
}
