/*
 * Holds service-area panel state for navigation. It keeps the latest service-area list, published
 * through serviceAreaLive and mirrored in mAllServiceAreaList, and a full list in allServiceLive.
 * It also keeps a parking-lot name, a remaining distance and a ProNaviState that is updated field
 * by field. canShowServicePanel decides whether the panel can show, using the published list and
 * the route's highway flag. getValidServiceAreas copies the full list and can drop entries by
 * type, missing names and accumulated distance relative to mCurAddDist, so that field must be
 * current before filtering. Several volatile and plain fields are stored here, but no method of
 * this class reads or writes them.
 */
package com.baidu.navisdk.pronavi.data.model

import android.text.TextUtils
import com.baidu.navisdk.framework.lifecycle.ObservableLiveData
import com.baidu.navisdk.model.datastruct.chargestation.ChargeStationData
import com.baidu.navisdk.module.pronavi.model.ProNaviState
import com.baidu.navisdk.module.pronavi.model.ServiceAreaData
import com.baidu.navisdk.module.pronavi.model.ServiceAreaExtra
import com.baidu.navisdk.pageframe.store.data.BaseStore
import com.baidu.navisdk.ui.routeguide.model.RouteGuideModel
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.common.StringUtils2

class ServiceAreaPanelStore: BaseStore() {

    companion object

    /**
     * isBadServiceArea drops any entry whose accumulated distance is not greater than this value.
     * Update it before calling getValidServiceAreas(true).
     */
    var mCurAddDist = 0

    @Volatile
    var mLastServiceAreaData: ServiceAreaData? = null

    @Volatile
    var mNextServiceAreaData: ServiceAreaData? = null

    @Volatile
    var mPreServiceAreaData: ServiceAreaData? = null

    var hasAutoShowedPanel = false

    var updateServiceData = false

    @Volatile
    var isPullFinished = false

    /**
     * Only updateServiceAreaList replaces this field. It stores the caller's own list instance,
     * which is the same one pushed to serviceAreaLive, so a change to that list shows up in both.
     */
    var mAllServiceAreaList: ArrayList<ServiceAreaData> = arrayListOf()
        private set

    val mChargeInfoMap: HashMap<String, ServiceAreaExtra> = hashMapOf()

    var selectedServiceArea: ServiceAreaData? = null
    private val remainDistLive by lazy { ObservableLiveData<Int>() }
    val serviceAreaLive by lazy { ObservableLiveData<ArrayList<ServiceAreaData>?>() }
    /**
     * Starts with an empty list, unlike serviceAreaLive, which starts unset. findServiceAreaByUid
     * and getValidServiceAreas read from this one.
     */
    val allServiceLive by lazy { ObservableLiveData<ArrayList<ServiceAreaData>?>(arrayListOf()) }
    private val parkLotNameLive by lazy { ObservableLiveData<String?>() }
    var routeModel = ProNaviState()
        private set

    val passedServiceAreas = arrayListOf<ServiceAreaData>()


    /**
     * Returns the stored field itself, not a copy, so any edit a caller makes changes the stored
     * list.
     */
    val cachedServiceAreaList: ArrayList<ServiceAreaData>
        get() {
            return mAllServiceAreaList
        }

    val parkLotName: String?
        get() = parkLotNameLive.value

    fun setParkLotName(id: String) {
        parkLotNameLive.value = id
    }

    fun setRemainDist(remainDist: Int) {
        remainDistLive.value = remainDist
    }

    fun setAllServiceList(list: ArrayList<ServiceAreaData>) {
        allServiceLive.value = list
    }

    fun updateServiceAreaList(list: ArrayList<ServiceAreaData>) {
        if (LogModule.PRO_NAV.isDebugEnabled()) {
            LogModule.PRO_NAV.debug("RGHighServicePanelM", "updateServiceAreaList: $list")
        }
        mAllServiceAreaList = list
        serviceAreaLive.value = list
    }

    /**
     * A null or empty published list means no panel. On a highway, any non-empty list allows it.
     * Otherwise only the first entry is checked, and it must be within 2000 of remaining distance:
     * for example, 1500 passes and 2500 does not.
     */
    fun canShowServicePanel(): Boolean {
        if (LogModule.PRO_NAV.isDebugEnabled()) {
            LogModule.PRO_NAV.debug(
                "RGHighwayPanelService",
                "isNull-> ${!serviceAreaLive.value.isNullOrEmpty()}"
            )
        }
        val cachedList = serviceAreaLive.value
        return if (cachedList.isNullOrEmpty()) {
            if (LogModule.PRO_NAV.isDebugEnabled()) {
                LogModule.PRO_NAV.debug("RGHighwayPanelService", "isServicePanelCanShow-> false")
            }
            false
        } else {
            if (LogModule.PRO_NAV.isDebugEnabled()) {
                LogModule.PRO_NAV.debug(
                    "RGHighwayPanelService",
                    "isHighWay-> ${RouteGuideModel.getInstance().isHighway()}"
                )
            }
            if (RouteGuideModel.getInstance().isHighway()) {
                return true
            }
            val nextStationData = cachedList[0]
            if (nextStationData.getRemainDist() <= 2000) {
                if (LogModule.PRO_NAV.isDebugEnabled()) {
                    LogModule.PRO_NAV.debug(
                        "RGHighwayPanelService",
                        "isServicePanelCanShow-> true,nextStationData <= 2000"
                    )
                }
                return true
            }
            if (LogModule.PRO_NAV.isDebugEnabled()) {
                LogModule.PRO_NAV.debug("RGHighwayPanelService", "isServicePanelCanShow-> false")
            }
            false
        }
    }

    /**
     * Returns true for entries that should be dropped. Types 2 and 6 are always dropped. Types 3
     * and 5 are dropped only when both the road name and the direction name are empty. Type 7 is
     * never dropped for its type, but the passed object is rewritten to type 4 when its charge
     * data is missing or unusable. Every entry not already dropped for its type then goes through
     * the distance check.
     */
    private fun isBadServiceArea(data: ServiceAreaData): Boolean {
        val SERVICE_TYPE_GATEWAY = 2
        val SERVICE_TYPE_OUT = 3
        val SERVICE_TYPE_BUILD = 4
        val SERVICE_TYPE_CHARGE_ONLY = 6
        val SERVICE_TYPE_BIGTRUCK = 5
        val SERVICE_TYPE_PARK = 7
        if (data.getType() == SERVICE_TYPE_GATEWAY) {
            // 入口不显示
            if (LogModule.PRO_NAV.isDebugEnabled()) {
                LogModule.PRO_NAV.debug(
                    "RGHighServicePanelM",
                    "pullAllServiceAreaDatas isBadData-> 入口直接跳过"
                )
            }
            return true
        } else if (data.getType() == SERVICE_TYPE_OUT
            || data.getType() == SERVICE_TYPE_BIGTRUCK
        ) {
            // 出口没有道路名和方向名时不显示
            if ((StringUtils2.isEmpty(
                    data.getRoadName()
                ) && StringUtils2.isEmpty(
                    data.getDirectionName()
                ))
            ) {
                if (LogModule.PRO_NAV.isDebugEnabled()) {
                    LogModule.PRO_NAV.debug(
                        "RGHighServicePanelM",
                        "pullAllServiceAreaDatas isBadData-> 出口没有道路名和方向名，直接过滤"
                    )
                }
                return true
            }
        } else if (data.getType() == SERVICE_TYPE_CHARGE_ONLY) {
            // 单独的充电站不显示
            if (LogModule.PRO_NAV.isDebugEnabled()) {
                LogModule.PRO_NAV.debug(
                    "RGHighServicePanelM",
                    "pullAllServiceAreaDatas isBadData-> 单独的充电站，直接过滤"
                )
            }
            return true
        } else if (data.getType() == SERVICE_TYPE_PARK) {
            // The nullable cast accepts null but throws if the extra holds another type.
            // getValidServiceAreas catches that and returns an empty list.
            val chargeStationData = data.getExtra(
                "charge_station_info"
            ) as ChargeStationData?
            if (chargeStationData == null) {
                if (LogModule.PRO_NAV.isDebugEnabled()) {
                    LogModule.PRO_NAV.debug(
                        "RGHighServicePanelM",
                        "pullChargeServiceAreaDatas isBadData-> 没有获取到充电站数据，展示默认ui\n data = $data"
                    )
                }

                // 强行修改为默认
                data.setType(SERVICE_TYPE_BUILD)
            } else {
                // 快慢充都为0或者名称为空时展示默认ui
                if ((chargeStationData.getChargerStats().getFastChargeTotal() <= 0
                            && chargeStationData.getChargerStats().getSlowChargeTotal() <= 0)
                    || TextUtils.isEmpty(chargeStationData.getStationName())
                ) {
                    if (LogModule.PRO_NAV.isDebugEnabled()) {
                        LogModule.PRO_NAV.debug(
                            "RGHighServicePanelM",
                            "pullChargeServiceAreaDatas isBadData-> 充电站快慢充总数都为0或者充电站名称为空，展示默认ui\n data = $data"
                        )
                    }
                    // This changes the shared object, so the new type stays on the entry held in
                    // allServiceLive for every later call.
                    data.setType(SERVICE_TYPE_BUILD)
                }
            }
        }

        // 积算距离不大于当前积算距离的服务区丢弃
        if (data.getAddDist() <= 0
            || (data.getAddDist()
                    - mCurAddDist) <= 0
        ) {
            // For example, with mCurAddDist at 5000, an entry at 5000 or 4800 is dropped and one
            // at 5200 is kept. An addDist of 0 or less is always dropped.
            if (LogModule.PRO_NAV.isDebugEnabled()) {
                LogModule.PRO_NAV.debug(
                    "RGHighServicePanelM",
                    "pullAllServiceAreaDatas isBadData-> 积算距离为负数，抛弃该服务区!, data.getAddDist()= " + data.getAddDist() + ", mCurAddDist= " + mCurAddDist
                )
            }
            return true
        }
        return false
    }

    /**
     * Copies six fields into the existing routeModel instead of replacing it, so anything holding
     * the routeModel reference sees the new values.
     */
    fun updateRouteModel(proNaviState: ProNaviState) {
        routeModel.tags = proNaviState.tags
        routeModel.state = proNaviState.state
        routeModel.count = proNaviState.count
        routeModel.type = proNaviState.type
        routeModel.level = proNaviState.level
        routeModel.priority = proNaviState.priority
    }

    /**
     * Searches allServiceLive, not the published serviceAreaLive list, and returns the first entry
     * whose uid matches. Returns null when that list is unset or the uid is empty.
     */
    fun findServiceAreaByUid(parkLotUid: String): ServiceAreaData? {
        val list = allServiceLive.value
        if (list == null || parkLotUid.isNullOrEmpty()) {
            return null
        }
        for (data in list) {
            if (parkLotUid == data.getUid()) {
                return data
            }
        }
        return null
    }

    /**
     * @param filter true 过滤异常服务区
     *               false 不过滤
     */
    fun getValidServiceAreas(filter: Boolean): ArrayList<ServiceAreaData> {
        var allDataList: ArrayList<ServiceAreaData>? = null
        val list = allServiceLive.value
        if (list != null) {
            // This is a shallow copy: the list is new, but its entries are the stored objects, so
            // the type rewrite in isBadServiceArea changes the stored entries.
            allDataList = ArrayList(list)
        }
        if (filter && allDataList != null) {
            try {
                val serviceAreaDataList = arrayListOf<ServiceAreaData>()
                for (data in allDataList) {
                    if (!isBadServiceArea(data)) {
                        serviceAreaDataList.add(data)
                    }
                }
                return serviceAreaDataList
            } catch (e: Exception) {
                if (LogModule.PRO_NAV.isErrorEnabled()) {
                    LogModule.PRO_NAV.printException("getAllServiceAreaListData", e)
                }
                // Any exception during filtering throws away the partial results and yields an
                // empty list.
                return arrayListOf()
            }
        } else {
            // The unfiltered path returns the copy, or a new empty list when allServiceLive holds
            // null. Callers therefore never get null or the stored list itself.
            allDataList?.let {
                return it
            }?: let {
                return arrayListOf()
            }
        }
    }
}
