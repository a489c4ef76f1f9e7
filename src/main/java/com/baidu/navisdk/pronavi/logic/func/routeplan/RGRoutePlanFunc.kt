/*
 * Keeps the route-plan request for a navigation session and rebuilds it from the route planner's
 * node list before every change. Via-point and destination operations each get a cloned request
 * from getSearchParam, edit its via list or end node, set an operation type on BNRoutePlaner, then
 * call searchRoute. searchRoute checks the via count, stores the previous and new requests,
 * records destination-change state and notifies search listeners. It then builds a
 * RouteCalcRequest and lets the registered interceptors veto it before asking the planner to
 * calculate. The current request is guarded by lock and the interceptor list by its own monitor.
 */
package com.baidu.navisdk.pronavi.logic.func.routeplan

import android.os.Bundle

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner
import com.baidu.navisdk.comapi.routeplan.v2.RouteCalcRequest
import com.baidu.navisdk.comapi.setting.BNSettingManager
import com.baidu.navisdk.framework.interfaces.pronavi.RouteDestTypeHandler
import com.baidu.navisdk.NaviFeatureFlags
import com.baidu.navisdk.model.datastruct.RoutePlanNode
import com.baidu.navisdk.model.datastruct.RoutePlanParam
import com.baidu.navisdk.model.modelfactory.ModelFactory
import com.baidu.navisdk.model.modelfactory.RoutePlanModel
import com.baidu.navisdk.module.nearbysearch.model.NearbySearchDataHolder
import com.baidu.navisdk.module.vehiclemanager.VehicleManager
import com.baidu.navisdk.pronavi.logic.base.BaseLogicContext
import com.baidu.navisdk.pronavi.logic.base.RGBaseLogicFunc
import com.baidu.navisdk.ui.routeguide.RouteGuideManager
import com.baidu.navisdk.ui.routeguide.utils.RouteGuideUtils
import com.baidu.navisdk.ui.util.TipTool
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.common.LogUtil
import com.baidu.navisdk.util.logic.LocationHelper
import com.baidu.nplatform.comapi.basestruct.GeoPoint

/**
 * 导航路线规划相关 Func
 */
class RGRoutePlanFunc<C : BaseLogicContext>(context: C) : RGBaseLogicFunc<C>(context) {

    override fun getFuncName(): String {
        return "RGRoutePlanFunc"
    }

    // 拦截器列表
    private val interceptors = ArrayList<RoutePlanInterceptor>()

    // 上一次有效的搜索参数
    private var lastSearchParam: RoutePlanParam? = null

    /**
     * The current request. Only getSearchParam and setSearchParam touch it, both under lock, and
     * both hand out or store clones, so outside code never holds this instance.
     */
    private var searchParam: RoutePlanParam? = null

    /**
     * Monitor for searchParam only; lastSearchParam, the destination-change fields and listeners
     * are not guarded by it.
     */
    private val lock = Any()

    /**
     * Destination-change value from the last searchRoute call that passed one other than -1 and
     * had a previous request; stays 0 until then.
     */
    private var destChangeType: Int = 0

    /**
     * End node of the request that was current before a destination change of type 1 or 2; other
     * types leave it as it was.
     */
    private var lastDestNode: RoutePlanNode? = null

    /**
     * Planner's current route id, captured just before a destination-change search replaces the
     * route.
     */
    private var routeId: String? = null

    /**
     * End node of the newest request sent through a destination-change search.
     */
    private var searchDestNode: RoutePlanNode? = null

    /**
     * Requested end node for destination-change types other than 1 and 2; types 1 and 2 leave it
     * as it was.
     */
    private var pendingDestNode: RoutePlanNode? = null

    /**
     * Reset to null on each destination change and filled from the "park_uid" extra only for type
     * 2.
     */
    private var parkUid: String? = null

    /**
     * Created on first use and not synchronized, unlike interceptors, so listeners should be added
     * and removed on one thread.
     */
    private val listeners by lazy {
        ArrayList<RoutePlanSearchListener>()
    }

    /**
     * Fills from and nodeType in place using one of three value pairs: the fixed "我的位置" name wins
     * even if a point is set, then any node with a valid point, else the fallback pair. A null
     * node is ignored.
     */
    private fun classifyNode(node: RoutePlanNode?) {
        node?.let {
            when {
                it.name == "我的位置" -> {
                    it.from = 3
                    it.nodeType = 3
                }
                it.geoPoint != null && it.geoPoint.isValid -> {
                    it.from = 1
                    it.nodeType = 1
                }
                else -> {
                    it.from = 2
                    it.nodeType = 2
                }
            }
        }
    }

    /**
     * 获取上一次有效的搜索参数
     */
    fun getLastSearchParam(): RoutePlanParam? {
        // Returns a clone, so a caller changing the result does not change the stored previous
        // request.
        return this.lastSearchParam?.clone()
    }

    /**
     * 设置上次搜索参数
     */
    fun setLastSearchParam(param: RoutePlanParam?) {
        // Stores a clone, so later edits to the caller's object, such as searchRoute changing its
        // extras, do not reach the stored copy.
        this.lastSearchParam = param?.clone()
    }

    /**
     * 获取搜索参数
     */
    fun getSearchParam(): RoutePlanParam? {
        // The whole build-and-sync runs under lock, including the planner query, so parallel
        // callers each see one consistent request.
        synchronized(lock) {
            // The first call builds a request: the start node, the model's calculation preference
            // and the via list of the nearby-search holder. Later calls reuse the stored request
            // and only sync it.
            if (null == this.searchParam) {
                val param = RoutePlanParam()
                val routePlanModel = ModelFactory.getInstance().getModel("RoutePlanModel") as RoutePlanModel
                val currentPoint = LocationHelper.getCurrentGeoPoint()
                // Without a valid current position, the call returns null when the feature flag is
                // on, and none of the callers shown here plans a route in that case. With the flag
                // off, the model's start node is used.
                if (null == currentPoint || !currentPoint.isValid) {
                    if (NaviFeatureFlags.isEnabled()) {
                        return null
                    }

                    // 当前位置无效时使用模型中的起点
                    param.setStartNode(routePlanModel.getStartNode())
                }

                // Reached when the position was valid or the model had no start node; the current
                // point is then wrapped as the start node.
                if (param.getStartNode() == null) {
                    // 起点为当前点
                    param.setStartNode(
                        RoutePlanNode(
                            currentPoint,
                            3,
                            "我的位置",
                            null
                        )
                    )
                }
                // Whatever its source, the start node is forced to node type 3, the same type
                // classifyNode gives to the current-position name.
                param.getStartNode().setNodeType(3)

                // Copied into a new list so later edits to the request's via list do not change
                // the holder's list.
                val passInfoList = ArrayList<RoutePlanNode>()
                passInfoList.addAll(NearbySearchDataHolder.getViaNodeList())
                param.setApproachNodeList(passInfoList)


                param.setCalcPreference(routePlanModel.getCalcPreference())
                searchParam = param
            }

            if (LogModule.PRO_NAV.isOpen()) {
                LogModule.PRO_NAV.log(TAG, "getSearchParam --> searchParam before sync searchParam =  $searchParam")
            }

            // 解析引擎返回的节点信息并同步到 searchParam
            val engineNodeList = ArrayList<Bundle>()
            val viaPoints = ArrayList<RoutePlanNode>()

            // The planner fills engineNodeList with one Bundle per route node, with the start at
            // index 0.
            BNRoutePlaner.getInstance().getRouteNodeList(engineNodeList)

            if (LogModule.PRO_NAV.isOpen()) {
                LogModule.PRO_NAV.logList(TAG, "getSearchParam", "engineNodeList-1", engineNodeList)
            }

            // Index 0 is skipped as the start, the last index becomes the end node and every index
            // between is a via candidate. With 4 bundles, 1 and 2 are vias and 3 is the end. Fewer
            // than 2 bundles leaves the end node unchanged.
            if (engineNodeList.size >= 2) {
                // 解析 引擎节点列表
                for (i in 1 until engineNodeList.size) {
                    // Each bundle is first matched against the request's cached nodes, so a node
                    // the planner echoes back keeps its local fields such as uid or floor.
                    if (i == engineNodeList.size - 1) { // 终点
                        searchParam?.setEndNode(
                            buildNodeFromBundle(
                                engineNodeList[i],
                                searchParam?.getCachedNodeList(),
                                false,
                                true
                            )
                        )
                    } else { //途经点
                        // buildNodeFromBundle returns null for via nodes the planner marks as
                        // passed, so they drop out of the rebuilt list.
                        buildNodeFromBundle(engineNodeList[i], searchParam?.getCachedNodeList(), false, false)?.also { node ->
                            viaPoints.add(node)
                        }
                    }
                }
            }

            // The via list is replaced on every call, seeded list included, so the result always
            // mirrors the planner. An empty or one-node engine list yields no vias.
            searchParam?.setApproachNodeList(viaPoints)
            // Entry is reset to 2 on every call, so callers that pass entry -1 or 0 and skip
            // setEntry send entry 2.
            searchParam?.setEntry(2)
            searchParam?.setExtraData(Bundle())

            if (LogModule.PRO_NAV.isOpen()) {
                LogModule.PRO_NAV.log(TAG, "getSearchParam --> searchParam after sync engineNodeList $searchParam")
            }

            // A clone is returned, so callers must pass their edited copy to searchRoute, which
            // stores it through setSearchParam.
            return searchParam?.clone()
        }
    }

    /**
     * Turns one planner node Bundle into a RoutePlanNode. It either updates a matching node from
     * nearbyList in place or builds a new one, using the same merge rules in both branches.
     */
    private fun buildNodeFromBundle(
        bundle: Bundle,
        nearbyList: ArrayList<RoutePlanNode>?,
        isMyLocation: Boolean,
        isEndNode: Boolean
    ): RoutePlanNode? {
        // A passed flag drops via nodes only; the current position and the end node are kept even
        // after they are passed.
        val isPassNode = bundle.getBoolean("isPassed", false)
        if (!isMyLocation && !isEndNode && isPassNode) {
            //不是当前位置或终点，但isPassNode为true，则过滤
            return null
        }

        val keyword = bundle.getString("keyword", "")
        val roadName = bundle.getString("roadNodeName", "")
        // Name order: the fixed current-position label, then the keyword, then the road name if
        // the keyword is empty. If both are empty, the default label is used.
        var name = when {
            isMyLocation -> "我的位置"
            keyword.isEmpty() -> roadName
            else -> keyword
        }

        if (name.isEmpty()) {
            name = "地图上的点"
        }

        val newGeoPoint = GeoPoint()
        // Coordinates are scaled by 100000 and cut toward zero: x = 12.345678 gives 1234567. A
        // missing key gives 0.
        newGeoPoint.longitudeE6 = (bundle.getDouble("x", 0.0) * 100000).toInt()
        newGeoPoint.latitudeE6 = (bundle.getDouble("y", 0.0) * 100000).toInt()

        // Missing keys fall back to "" for strings, -1 for cityId and 0 for the park and icon
        // types. The merges below treat these as "keep the old value".
        val uid = bundle.getString("uid", "")
        val cityId = bundle.getInt("cityId", -1)
        val floorId = bundle.getString("floor", "")
        val cityName = bundle.getString("cityName", "")
        val parkType = bundle.getInt("nodeParkType", 0)
        val iconType = bundle.getInt("iconType", 0)

        // A matched node is the cached node object itself, changed and returned instead of copied.
        findMatchingNode(name, uid, newGeoPoint, nearbyList)?.also { matchingNode ->
            if (name == "我的位置") {
                // For the current position the cached point is kept if valid, so the planner's
                // point only fills in a missing or invalid one. A cityId of -1 becomes district 0.
                matchingNode.geoPoint = if (matchingNode.geoPoint.isValid) matchingNode.geoPoint else newGeoPoint
                matchingNode.districtID = if (cityId == -1) 0 else cityId
                matchingNode.from = 3
                matchingNode.nodeType = 3
                matchingNode.isUserPokingPoint = false
            } else {
                // Merge rule: a non-empty or positive value from the planner replaces the cached
                // one, else the cached value stays. districtID, parkType and iconType fall back to
                // 0 when neither is positive.
                matchingNode.uid = if (uid.isEmpty()) matchingNode.uid else uid
                matchingNode.geoPoint = newGeoPoint
                // Example: planner cityId 0 and cached districtID 131 keep 131. Planner 289
                // replaces it. Both 0 or less give 0.
                matchingNode.districtID = if (cityId > 0) { cityId } else if (matchingNode.districtID > 0) {
                    matchingNode.districtID
                } else {
                    0
                }
                matchingNode.floorId = if (floorId.isEmpty()) {
                    matchingNode.floorId
                } else {
                    floorId
                }
                matchingNode.cityName = if (cityName.isEmpty()) {
                    matchingNode.cityName
                } else {
                    cityName
                }
                matchingNode.parkType = if (parkType > 0) { parkType } else if (matchingNode.parkType > 0) {
                    matchingNode.parkType
                } else {
                    0
                }
                matchingNode.iconType = if (iconType > 0) { iconType } else if (matchingNode.iconType > 0) {
                    matchingNode.iconType
                } else {
                    0
                }
                // A valid point marks the node with from/nodeType 1. It counts as a user-picked
                // map point only when the planner gave no uid. Otherwise the fallback pair 2 is
                // used.
                if (matchingNode.geoPoint.isValid) {
                    matchingNode.from = 1
                    matchingNode.nodeType = 1
                    matchingNode.isUserPokingPoint = uid.isEmpty()
                } else {
                    matchingNode.from = 2
                    matchingNode.nodeType = 2
                }
            }

            // A non-local return: buildNodeFromBundle ends here with the matched node, and the
            // fresh-node branch runs only when nothing matched.
            return matchingNode
        }

        // The fresh-node branch uses the same rules as the match branch, with a default-built
        // RoutePlanNode as the old value.
        val node = RoutePlanNode()
        if (name == "我的位置") {
            node.name = name
            node.geoPoint = newGeoPoint
            node.districtID = if (cityId == -1) 0 else cityId
            node.from = 3
            node.nodeType = 3
            node.isUserPokingPoint = false
        } else {
            // name is never empty here, because it was replaced by the default label above.
            node.name = name.ifEmpty { node.name }
            node.uid = uid.ifEmpty { node.uid }
            node.geoPoint = newGeoPoint
            node.districtID = if (cityId > 0) { cityId } else if (node.districtID > 0) {
                node.districtID
            } else {
                0
            }
            node.floorId = if (floorId.isEmpty()) { node.floorId } else { floorId }
            node.cityName = if (cityName.isEmpty()) { node.cityName } else { cityName }
            node.parkType = if (parkType > 0) { parkType } else if (node.parkType > 0) {
                node.parkType
            } else {
                0
            }
            node.iconType = if (iconType > 0) { iconType } else if (node.iconType > 0) {
                node.iconType
            } else {
                0
            }
            // Same rule as the match branch: a valid point gives type 1 and counts as user-picked
            // only without a uid.
            if (node.geoPoint.isValid) {
                node.from = 1
                node.nodeType = 1
                node.isUserPokingPoint = uid.isEmpty()
            } else {
                node.from = 2
                node.nodeType = 2
            }
        }

        return node
    }

    /**
     * Picks the node in nearbyList that best matches a name, uid and point. It returns null for a
     * null or empty list or when no candidate passes the proximity test.
     */
    private fun findMatchingNode(
        name: String?,
        uid: String?,
        newGeoPoint: GeoPoint?,
        nearbyList: ArrayList<RoutePlanNode>?
    ): RoutePlanNode? {
        // A null or empty list has nothing to match, and callers then build or skip the node.
        if (nearbyList.isNullOrEmpty()) {
            return null
        }

        val matchingNodes = ArrayList<RoutePlanNode>()
        var minDistance = Long.MAX_VALUE

        // In list order, the first node with an equal non-empty uid wins at once, before any
        // distance or name check.
        for (node in nearbyList) {
            // 优先匹配 UID
            if (!uid.isNullOrEmpty() && uid == node.uid) {
                return node
            }

            // A missing point on either side is treated as a new empty GeoPoint, so its validity
            // decides whether it is compared.
            val geoPoint1 = node.geoPoint ?: GeoPoint()
            val geoPoint2 = newGeoPoint ?: GeoPoint()
            val bothInvalid = !geoPoint1.isValid && !geoPoint2.isValid
            val hasNameMatch = !name.isNullOrEmpty() && name == node.name

            // 只有当两个点接近或都无效时才进行匹配
            if (!bothInvalid && !geoPoint2.approximate(geoPoint1)) {
                continue
            }

            // Score: a name match gives Long.MIN_VALUE and beats every distance. Both points
            // invalid with no name match gives Long.MAX_VALUE. Otherwise the score is the squared
            // distance. Example: offsets (3,4) score 25 and beat offsets (6,8), which score 100.
            var distance = if (bothInvalid) 0L else getDistanceSquared(geoPoint1, geoPoint2)
            // When a name matches, the exact distance no longer counts, so a same-named node just
            // inside the proximity test beats a closer node with another name.
            if (hasNameMatch) {
                distance = Long.MIN_VALUE
            } else if (bothInvalid) {
                distance = Long.MAX_VALUE
            }

            // A lower score starts a new list of ties, and an equal score joins it. The first node
            // in list order among the ties is returned.
            if (distance < minDistance) {
                matchingNodes.clear()
                matchingNodes.add(node)  // 记录最小距离的节点
                minDistance = distance
            } else if (distance == minDistance) {
                matchingNodes.add(node)
            }
        }

        // 匹配距离最近的节点
        return matchingNodes.firstOrNull()
    }


    /**
     * 获取两点间距离的平方
     */
    private fun getDistanceSquared(p1: GeoPoint, p2: GeoPoint): Long {
        // Squared planar distance in the scaled coordinate units. (300,400) gives 250000. No
        // square root is taken because only the order of the scores matters.
        val dx = (p1.longitudeE6 - p2.longitudeE6).toLong()
        val dy = (p1.latitudeE6 - p2.latitudeE6).toLong()
        return dx * dx + dy * dy
    }

    /**
     * 添加路线规划拦截器
     */
    fun addListener(interceptor: RoutePlanInterceptor) {
        // Interceptors are kept once each and are consulted in the order they were added, by
        // searchRoute under the same monitor.
        synchronized(interceptors) {
            if (!interceptors.contains(interceptor)) {
                interceptors.add(interceptor)
            }
        }
    }

    /**
     * 移除路线规划拦截器
     */
    fun removeListener(interceptor: RoutePlanInterceptor) {
        // Runs under the same monitor as the iteration in searchRoute, so removal never overlaps
        // an ongoing intercept pass.
        synchronized(interceptors) {
            interceptors.remove(interceptor)
        }
    }

    /**
     * 修改途经点
     *
     * @param oldVia 旧的途经点
     * @param newVia 新的途经点
     * @param entry 规划入口
     */
    fun modifyViaNode(oldVia: RoutePlanNode, newVia: RoutePlanNode, entry: Int): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "modifyViaNode --> oldVia = $oldVia, newVia = $newVia, entry = $entry")
        }

        // newVia is classified before use, so its from/nodeType follow classifyNode's rules
        // whatever the caller set.
        classifyNode(newVia)

        // Edits a synced clone. It returns false only when there is no request or no via list;
        // otherwise it returns searchRoute's result.
        val param = getSearchParam()
        var success = false
        param?.also {
            // An entry of 0 or less keeps the entry 2 set by getSearchParam.
            if (entry > 0) {
                it.setEntry(entry)
            }
            it.getApproachNodeList()?.also { points ->
                // 换成新点，直接删除旧点
                val index = points.indexOf(oldVia)
                // indexOf depends on RoutePlanNode equality against the synced list. When oldVia
                // is not found, the list stays as it was, but a route is still requested.
                if (index >= 0) {
                    points.add(index, newVia)
                    points.remove(oldVia)
                }

                // Each edit sets its own operation type before searching. Here it is 2; adding
                // uses 1, deleting 3.
                BNRoutePlaner.getInstance().setOperationType(2)

                success = searchRoute(it)
            }
        }
        return success
    }

    /**
     * 删除途经点
     *
     * @param nodeList 待删除途经点的序号列表（从1开始）
     */
    fun deleteViaNodeByIndex(nodeList: List<String?>?) :Boolean{
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "deleteViaNodeByIndex --> nodeList = $nodeList")
        }
        var success = false
        // A null index list returns false without syncing or planning.
        if (nodeList == null) return success
        val param = getSearchParam()
        param?.also {
            it.getApproachNodeList()?.also { points ->
                if(nodeList.size == points.size){
                    points.clear()
                }else{
                    // Indices are 1-based strings. Removing from the last list entry backward
                    // keeps the earlier indices valid when the list is in ascending order.
                    // Example: ["1","3"] on four vias removes position 2 and then position 0.
                    for (i in nodeList.size-1 downTo 0){
                        // A null entry becomes index -1 and is skipped, and so is any index
                        // outside the list. A non-numeric string makes toInt throw.
                        val index = (nodeList[i]?.toInt() ?: 0) - 1
                        if (index in 0 until points.size) {
                            points.removeAt(index)
                        }
                    }
                }
                // The planner is asked for a route even if no index matched, so the list may be
                // unchanged.
                BNRoutePlaner.getInstance().setOperationType(3)
                success = searchRoute(it)
            }
        }
        return success
    }



    /**
     * 添加途经点
     *
     * @param geoPoint 途经点坐标
     * @param name 途经点名称
     * @param uid 途经点uid
     * @param entry 规划入口
     */
    fun addViaNodeWithEntry(geoPoint: GeoPoint?, name: String?, entry: Int, uid: String?): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "addViaNode --> name = $name, uid = $uid, geoPoint = $geoPoint, entry = $entry")
        }

        // Convenience path with iconType 0, nodeType 1, from 1 and no extras.
        return addViaNodeFull(geoPoint, name, entry, uid, 0, 1, 1, null)
    }


    /**
     * 添加途经点
     *
     * @param geoPoint 途经点的坐标
     * @param name 途经点的名称
     * @param uid 途经点的uid
     */
    fun addViaNode(geoPoint: GeoPoint?, name: String?, uid: String?): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "addViaNode --> name = $name, uid = $uid, geoPoint = $geoPoint")
        }

        // Entry -1 keeps the entry of 2 set by getSearchParam.
        return addViaNodeWithEntry(geoPoint, name, -1, uid)
    }
    /**
     * 添加途经点
     *
     * @param geoPoint 途经点的坐标
     * @param name 途经点的名称
     * @param uid 途经点的uid
     * @param iconType 途经点的iconType
     */
    fun addViaNodeWithIcon(geoPoint: GeoPoint?, name: String?, uid: String?, iconType: Int): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "addViaNode --> name = $name, uid = $uid, geoPoint = $geoPoint, iconType = $iconType")
        }

        // Same as addViaNode, but the given iconType is stored on the node.
        return addViaNodeFull(geoPoint, name, -1, uid, iconType, 1, 1, null)
    }



    /**
     * 添加途经点
     *
     * @param geoPoint 途经点的坐标
     * @param name 途经点的名称
     * @param uid 途经点的uid
     * @param iconType 途经点的iconType
     * @param bundle 途经点的其他信息
     */
    fun addViaNodeWithBundle(geoPoint: GeoPoint?, name: String?, uid: String?, iconType: Int, bundle: Bundle?): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "addViaNode --> name = $name, uid = $uid, geoPoint = $geoPoint, iconType = $iconType, bundle = $bundle")
        }

        // The bundle becomes the request's extra data, and searchRoute copies it into the planner
        // request's extra bundle.
        return addViaNodeFull(geoPoint, name, -1, uid, iconType, 1, 1, bundle)
    }

    /**
     * 添加途经点
     *
     * @param geoPoint 途经点的坐标
     * @param name 途经点的名称
     * @param uid 途经点的uid
     * @param iconType 途经点的iconType
     * @param nodeType 途经点的nodeType
     * @param from 途经点的from
     */
    fun addViaNodeWithType(geoPoint: GeoPoint?, name: String?, uid: String?, iconType: Int, nodeType: Int, from: Int): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "addViaNode --> name = $name, uid = $uid, geoPoint = $geoPoint, iconType = $iconType, nodeType = $nodeType, from = $from")
        }

        // The caller's nodeType and from are kept. Unlike modifyViaNode and addViaNodes, this path
        // does not run classifyNode.
        return addViaNodeFull(geoPoint, name, -1, uid, iconType, nodeType, from, null)
    }

    /**
     * 添加途经点的完整函数
     *
     * @param geoPoint 途经点的坐标
     * @param name 途经点的名称
     * @param entry 规划入口
     * @param uid 途经点的uid
     * @param iconType 途经点的iconType
     * @param nodeType 途经点的nodeType
     * @param from 途经点的from
     * @param bundle 途经点的其他信息
     */
    fun addViaNodeFull(geoPoint: GeoPoint?, name: String?, entry: Int, uid: String?, iconType: Int, nodeType: Int, from: Int, bundle: Bundle?): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "addViaNode --> name = $name, uid = $uid, geoPoint = $geoPoint, iconType = $iconType, nodeType = $nodeType, from = $from, entry = $entry, bundle = $bundle")
        }

        // Builds the node directly from the arguments on a synced clone and returns false only
        // when getSearchParam returns null.
        val param = getSearchParam()
        var success = false
        param?.also {
            // The uid is set after construction; the fourth constructor argument is null here.
            val routePlanNode = RoutePlanNode(
                geoPoint,
                from,
                name,
                null
            )
            routePlanNode.nodeType = nodeType
            routePlanNode.iconType = iconType
            routePlanNode.uid = uid

            // New via nodes go to the front of the list, so the newest via comes first.
            it.addApproachNode(0, routePlanNode)
            if (entry > 0) {
                it.setEntry(entry)
            }
            // The extra data is replaced even when bundle is null, which drops the empty Bundle
            // that getSearchParam set.
            it.setExtraData(bundle)
            BNRoutePlaner.getInstance().setOperationType(1)

            success = searchRoute(it)
        }
        return success

    }

    /**
     * 删除途经点
     *
     * @param viaNode 待删除的途经点
     */
    fun deleteViaNode(viaNode: RoutePlanNode): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "deleteViaNode --> viaNode = $viaNode")
        }
        // Uses entry 2, the same value getSearchParam already sets.
        return deleteViaNodeWithEntry(viaNode, 2)
    }

    /**
     * Empties the via list of a synced clone and plans again with operation type 3. It returns
     * false only when there is no request.
     */
    fun deleteAllViaNodes(): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "deleteAllViaNode")
        }
        val param = getSearchParam()
        var success = false
        param?.also {
            // 删除列表中所有途经点
            it.setApproachNodeList(ArrayList<RoutePlanNode>())
            // Planning runs even when there were no vias to remove.
            BNRoutePlaner.getInstance().setOperationType(3)
            success = searchRoute(it)
        }
        return success
    }

    /**
     * 删除途经点
     *
     * @param viaNode 待删除的途经点
     * @param entry 规划入口
     */
    fun deleteViaNodeWithEntry(viaNode: RoutePlanNode, entry: Int): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "deleteViaNode --> viaNode = $viaNode, entry = $entry")
        }

        // The node to remove is found with findMatchingNode, so the caller's node only needs to
        // match by uid, name or nearness, not by identity.
        val param = getSearchParam()
        var done = false
        param?.let { it ->
            findMatchingNode(viaNode.name, viaNode.uid, viaNode.geoPoint, it.getApproachNodeList())?.let { targetElement ->
                // 删除列表中对应的途经点
                it.getApproachNodeList()?.let { list ->
                    done = list.remove(targetElement)
                    // Entry and planning only happen after a real removal. If no node matched or
                    // the removal failed, the result is false and no route is requested.
                    if (done) {
                        if (entry > 0) {
                            it.setEntry(entry)
                        }
                        BNRoutePlaner.getInstance().setOperationType(3)
                        done = searchRoute(it)
                    }
                }
            }
        }
        return done
    }

    /**
     * 批量添加途经点
     *
     * @param viaNodeList 待添加的途经点
     */
    fun addViaNodes(viaNodeList: ArrayList<RoutePlanNode>): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "addViaNode --> viaNodeList = $viaNodeList")
        }
        // Each node is classified in place before it is inserted, so the caller's objects are
        // changed.
        for (node in viaNodeList) {
            classifyNode(node)
        }

        val param = getSearchParam()
        var success = false
        param?.also {
            // A missing list is replaced by a new one before the nodes are inserted.
            val nodeList = it.getApproachNodeList() ?: ArrayList<RoutePlanNode>()
            // The batch goes to the front in its own order, ahead of the existing vias.
            nodeList.addAll(0, viaNodeList)
            it.setApproachNodeList(nodeList)
            BNRoutePlaner.getInstance().setOperationType(1)
            success = searchRoute(it)
        }
        return success
    }


    /**
     * 更新路线规划搜索的终点
     *
     * @param destNode 规划终点
     */
    fun changeDestNodeByNode(destNode: RoutePlanNode): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "changeDestNode --> destNode = $destNode")
        }

        // Entry 2, no net mode (-1) and, through changeDestNodeWithType, destination-change type
        // 0.
        return changeDestNodeWithNetMode(destNode, 2, -1)
    }

    /**
     * 更新路线规划搜索的终点
     *
     * @param name 终点名称
     * @param geoPoint 终点坐标
     * @param uid 终点UID
     */
    fun changeDestNode(name: String?, geoPoint: GeoPoint?, uid: String?): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "changeDestNode --> name = $name, uid = $uid, point = $geoPoint")
        }
        // Wraps the name, point and uid in a new node with entry 2.
        return changeDestNodeWithEntry(name, geoPoint, uid, 2)
    }

    /**
     * 更新路线规划搜索的终点，可选择是否清除原有的途经点
     *
     * @param name 终点名称
     * @param geoPoint 终点坐标
     * @param uid 终点UID
     * @param isDeleteViaNodes 是否删除途经点
     */
    fun changeDestNodeWithDeleteFlag(name: String?, geoPoint: GeoPoint?, uid: String?, isDeleteViaNodes: Boolean): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "changeDestNode --> name = $name, uid = $uid, point = $geoPoint, isDeleteViaNodes = $isDeleteViaNodes")
        }

        // Only name, point and uid are set, and changeDestNodeInternal fills from/nodeType through
        // classifyNode.
        val routePlanNode = RoutePlanNode()
        routePlanNode.name = name
        routePlanNode.geoPoint = geoPoint
        routePlanNode.uid = uid

        // Type 0 is not -1, so searchRoute still records a destination change for this call.
        return changeDestNodeInternal(routePlanNode, 2, -1, 0, isDeleteViaNodes, null)
    }

    /**
     * 更新路线规划搜索的终点
     *
     * @param name 终点名称
     * @param geoPoint 终点坐标
     * @param uid 终点UID
     * @param entry 规划入口
     */
    fun changeDestNodeWithEntry(name: String?, geoPoint: GeoPoint?, uid: String?, entry: Int): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "changeDestNode --> name = $name, uid = $uid, point = $geoPoint, entry = $entry")
        }

        val routePlanNode = RoutePlanNode()
        routePlanNode.name = name
        routePlanNode.geoPoint = geoPoint
        routePlanNode.uid = uid

        // No net mode is passed, so the request carries no "net_mode" key unless the extras
        // already had one.
        return changeDestNodeWithNetMode(routePlanNode, entry, -1)
    }


    /**
     * 更新路线规划搜索的终点
     *
     * @param destNode 规划终点
     * @param destChangeType 修改目的地的类型
     * @param extra 额外信息
     */
    fun changeDestNodeWithExtra(destNode: RoutePlanNode, destChangeType: Int, extra: Bundle?): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "changeDestNode --> destNode = $destNode, destChangeType = $destChangeType, extraData = $extra")
        }
        // Entry 2 and no net mode, keeping the via list. The caller's extra Bundle becomes the
        // request's extras.
        return changeDestNodeInternal(destNode, 2, -1, destChangeType, false, extra)
    }

    /**
     * 更新路线规划搜索的终点
     *
     * @param destNode 规划终点
     * @param entry 规划入口
     * @param netMode 网络模式
     */
    fun changeDestNodeWithNetMode(destNode: RoutePlanNode, entry: Int, netMode: Int): Boolean {
            if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "changeDestNode --> destNode = $destNode, entry = $entry, networkMode = $netMode")
        }

        // Adds destination-change type 0 and forwards.
        return changeDestNodeWithType(destNode, entry, netMode, 0)
    }

    /**
     * 更新路线规划搜索的终点
     *
     * @param destNode 规划终点
     * @param entry 规划入口
     * @param netMode 网络模式
     * @param destChangeType 修改目的地的类型
     */
    fun changeDestNodeWithType(destNode: RoutePlanNode, entry: Int, netMode: Int, destChangeType: Int): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "changeDestNode --> destNode = $destNode, entry = $entry, networkMode = $netMode, destChangeType = $destChangeType")
        }
        // Keeps the via list and uses no extra Bundle.
        return changeDestNodeInternal(destNode, entry, netMode, destChangeType, false, null)
    }


    /**
     * 更新路线规划搜索的终点
     *
     * @param destNode 规划终点
     * @param entry 规划入口
     * @param netMode 网络模式
     * @param destChangeType 修改目的地的类型
     * @param isDeleteViaNodes 是否删除途经点
     * @param extra 额外信息
     */
    fun changeDestNodeInternal(destNode: RoutePlanNode, entry: Int, netMode: Int, destChangeType: Int, isDeleteViaNodes: Boolean, extra: Bundle?): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "changeDestNode --> destNode = $destNode, entry = $entry, networkMode = $netMode, destChangeType = $destChangeType, isDeleteViaNodes = $isDeleteViaNodes, extraData = $extra")
        }

        // The caller's node is classified in place and then used as the end node as is.
        classifyNode(destNode)
        val param = getSearchParam()
        param?.also {
            if (entry > 0) {
                it.setEntry(entry)
            }
            if (isDeleteViaNodes) {
                // 参数指定，删除途经点
                it.setApproachNodeList(ArrayList<RoutePlanNode>())
            }
            // The new end node replaces whatever getSearchParam synced from the planner.
            it.setEndNode(destNode)

            // A null extra becomes an empty Bundle, so the two puts below always have a Bundle to
            // write to.
            it.setExtraData(extra ?: Bundle())
            // Stored on the request so searchRoute copies it into the planner request's extra
            // bundle.
            it.getExtraData().putBoolean("force_clear_last_route_plan_node", false)
            // -1 means no net mode, and getNetMode then also returns -1.
            if (netMode != -1) {
                it.getExtraData().putInt("net_mode", netMode)
            }

            // The planner and settings get the new end node before searchRoute checks the via
            // limit, so they hold it even if the search is rejected or intercepted.
            BNRoutePlaner.getInstance().endNode = it.getEndNode()
            BNSettingManager.setEndNode(it.getEndNode())
            LogUtil.e(TAG, "setEndNodeToCalcRoute endNode ${BNRoutePlaner.getInstance().endNode}")
            // The update and operation types depend on whether the planner state equals 4.
            if (BNRoutePlaner.getInstance().getState() != 4) {
                BNRoutePlaner.getInstance().setUpdateType(1)
                BNRoutePlaner.getInstance().setOperationType(0)
            } else {
                BNRoutePlaner.getInstance().setUpdateType(4)
                BNRoutePlaner.getInstance().setOperationType(2)
            }

            // The destination-change type goes to searchRoute. Passing -1 would skip the change
            // bookkeeping, but every path shown here passes 0 or a caller value.
            return searchRoute(it, destChangeType)
        }
        return false
    }

    /**
     * 刷新路线规划
     */
    fun refreshRoute(): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "refreshRoute")
        }

        // Plans again with entry 2.
        return refreshRouteByEntry(2)
    }

    /**
     * 刷新路线规划
     */
    fun refreshRouteByEntry(entry: Int): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "refreshRoute --> entry = $entry")
        }
        // Unlike the other edits, the request is sent without changes apart from the entry.
        val param = getSearchParam()
        var done = false
        param?.also {
            // This entry is set directly, with no check for a positive value.
            it.setEntry(entry)
            RouteGuideManager.getInstance().onRecalcRoute()
            BNRoutePlaner.getInstance().setOperationType(1)
            // searchRoute's result is ignored, so a rejected or intercepted search still returns
            // true.
            searchRoute(it)
            // Reads the guide manager's current route state and sets it back after planning
            // starts.
            val current = RouteGuideManager.getInstance().getRouteState().getCurrent()
            RouteGuideManager.getInstance().getRouteState().setCurrent(current)
            // true means only that a request existed and planning was attempted.
            done = true
        }
        return done
    }

    /**
     * 算路失败后重新刷新路线
     */
    fun refreshRouteWithIndoorFlag(isIndoorPark: Boolean): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "refreshRouteWhenFail --> isIndoorPark = $isIndoorPark")
        }
        val param = getSearchParam()

        // With no request the method returns false; otherwise it returns true whatever searchRoute
        // returns.
        param?.let {
            // The indoor-park case sets entry 57 and net mode 1 on the extras, which
            // getSearchParam has just reset to a new Bundle.
            if (isIndoorPark) {
                // 室内停车场场景下改用指定的入口和网络模式
                it.setEntry(57)
                it.getExtraData().putInt("net_mode", 1)
            }

            RouteGuideManager.getInstance().onRecalcRoute()
            BNRoutePlaner.getInstance().setOperationType(1)
            searchRoute(it)
            // Returns from the whole method, not just from the let block.
            return true
        }

        return false
    }

    /**
     * 路线规划搜索
     *
     * @param param 规划参数
     * @param destChangeType 修改目的地的类型
     */
    fun searchRoute(param: RoutePlanParam, destChangeType: Int = -1): Boolean {
        if (LogModule.PRO_NAV.isOpen()) {
            LogModule.PRO_NAV.log(TAG, "searchRoute --> destChangeType = $destChangeType")
            LogModule.PRO_NAV.log(TAG, "searchRoute --> param = $param")
            LogModule.PRO_NAV.printCallStack("pro nav searchRoute")
        }

        // The via limit is checked before any state changes, so a rejected request leaves
        // searchParam and lastSearchParam as they were. The count may reach the limit (the maximum
        // with the flag on, the setting with it off) but not exceed it.
        if (NaviFeatureFlags.isEnabled()) {
            // The check uses strictly greater than: with a maximum of 3, three vias pass and a
            // fourth is rejected with a toast.
            val viaNodeMaxCount: Int = RouteGuideUtils.getMaxViaNodeCount()
            if ((param.getApproachNodeList()?.size ?: 0) > viaNodeMaxCount) {
                TipTool.onCreateToastDialog(getLogicContext().getContext(), "途经点最多可添加${viaNodeMaxCount}个")
                return false
            }
        } else {
            // With the flag off, the limit comes from the settings instead, and logging adds the
            // configured count.
            if ((param.getApproachNodeList()?.size ?: 0) > BNSettingManager.getViaPointCount()) {
                if (LogModule.openSdkEnabled) {
                    LogModule.OPEN_SDK.print(TAG, "searchRoute --> " + BNSettingManager.getViaPointCount())
                }
                TipTool.onCreateToastDialog(getLogicContext().getContext(), "途经点添加超过最大限制")
                return false
            }
        }

        // 保存上一次的搜索参数
        setLastSearchParam(getSearchParam())
        // getSearchParam re-syncs from the planner first, so the previous request reflects the
        // route as the planner had it, and the edited param then becomes current. Both are stored
        // as clones.
        setSearchParam(param)

        // -1, the default, skips the destination-change record; all destination paths shown pass 0
        // or a caller value.
        if (-1 != destChangeType) {
            val lastSearchParam = getLastSearchParam()
            // With no previous request, none of the record fields change and no listener is
            // called.
            lastSearchParam?.also {
                this.destChangeType = destChangeType
                routeId = BNRoutePlaner.getInstance().getCurrentRouteId()
                parkUid = null
                // Types 1 and 2 keep the old end node. Type 2 also keeps the park uid from the new
                // extras. Any other type clears both destination-change record slots and keeps the
                // new end as pending.
                when (destChangeType) {
                    1 -> {
                        lastDestNode = it.getEndNode()
                    }

                    2 -> {
                        lastDestNode = it.getEndNode()
                        // Reads the extras on the param, not on the stored clone, so it gets the
                        // caller's "park_uid".
                        parkUid = param.getExtraData()?.getString("park_uid", null)
                    }

                    else -> {
                        RouteGuideManager.getInstance().getDestChangeRecord().setPrimaryData(null)
                        RouteGuideManager.getInstance().getDestChangeRecord().setSecondaryData(null)
                        pendingDestNode = param.getEndNode()
                    }
                }

                // Set for every recorded change type, unlike lastDestNode and pendingDestNode.
                searchDestNode = param.getEndNode()
                // Extras can be null here, for example after addViaNodeWithBundle with a null
                // bundle, so an empty Bundle is created before the type is written.
                if(param.getExtraData() == null){
                    param.setExtraData(Bundle())
                }
                // Written after the clone was stored, but before the request bundle copies these
                // extras, so the planner still gets "dest_change_type".
                param.getExtraData().putInt("dest_change_type", destChangeType)
                // Listeners run on the calling thread before the planner request is built, and
                // only when a change was recorded.
                for (listener in listeners) {
                    listener.onBeforeSearch()
                }
            }
        }
        // 目的地变化时重置模型中的目的地信息
        val routePlanModel = ModelFactory.getInstance().getModel("RoutePlanModel") as RoutePlanModel
        // The local lastDestNode comes from the stored previous request and hides the field of the
        // same name, which this block does not change.
        val nowDestNode = param.getEndNode()
        val lastDestNode = getLastSearchParam()?.getEndNode()
        // Any difference in uid, latitude, longitude or name clears the model's destination extra.
        // A null on either side skips the reset.
        if (lastDestNode != null && nowDestNode != null && (lastDestNode.uid != nowDestNode.uid || lastDestNode.latitudeE6 != nowDestNode.latitudeE6 || lastDestNode.longitudeE6 != nowDestNode.longitudeE6 || lastDestNode.mName != nowDestNode.mName)) {
            routePlanModel.setDestExtra(null)
        }

        // Copies the request into the planner's request object. Net mode and rp intent come from
        // the extras and default to -1.
        val routeCalcRequest = RouteCalcRequest().also {
            it.startNode = param.getStartNode()
            it.endNode = param.getEndNode()
            it.viaNodeList = param.getApproachNodeList()
            it.calcPreference = param.getCalcPreference()
            it.driveStrategy = param.getDriveStrategy()
            it.entry = param.getEntry()
            it.netMode = getNetMode(param.getExtraData())
            it.sourceType = 0
            it.rpIntent = getRpIntent(param.getExtraData())
            it.extObject =  null
            // The request's extras are copied first and the fixed keys are written afterwards, so
            // they override any same-named key the caller set, such as
            // "force_clear_last_route_plan_node".
            val otherBundle = Bundle().also { bundle ->
                val paramBundle = param.getExtraData()
                if (paramBundle != null) {
                    bundle.putAll(paramBundle)
                }
                bundle.putBoolean("force_clear_last_route_plan_node", false)
                bundle.putInt("calc_route_vehicle_type", VehicleManager.getInstance().getVehicleType())
                bundle.putInt("calc_route_sub_vehicle_type", VehicleManager.getInstance().getSubVehicleType())
                bundle.putBoolean("calc_route_in_navi", true)

                val permitInfoIds = routePlanModel.getPermitInfoIds()
                if (permitInfoIds != null) {
                    bundle.putString("permit_info_id", permitInfoIds)
                }
            }
            // Assigned before the handler call below, so fillExtra can add to the same Bundle.
            it.extraBundle = otherBundle

            val dataHandler: RouteDestTypeHandler? = RouteGuideManager.getInstance().getNaviCenter()?.getDestTypeHandler()
            dataHandler?.fillExtra(it.extraBundle, it.entry)
            // The handler may convert the entry. Without a navi center or handler, the entry is
            // forced to 2 whatever the request said.
            it.entry = dataHandler?.convertEntry(it.entry) ?: 2
        }

        // The first interceptor that returns true stops the search with false. The new and
        // previous requests and the change record were already stored above, so they keep the
        // intercepted request.
        synchronized(interceptors) {
            for (intercepter in interceptors) {
                // 拦截
                var shouldIntercept = intercepter.intercept(routeCalcRequest)
                if (shouldIntercept) {
                    return false
                }
            }
        }

        // The planner is called only after the limit and interceptor checks pass, and its result
        // is this method's result.
        return BNRoutePlaner.getInstance().calcRoute(routeCalcRequest, true)
    }

    /**
     * Gives -1 for a null Bundle or a missing key, the same value callers use for "no net mode".
     */
    private fun getNetMode(bundle: Bundle?): Int {
        val netModeKey = "net_mode"
        return if (bundle?.containsKey(netModeKey) == true) {
            bundle.getInt(netModeKey, -1)
        } else {
            -1
        }
    }

    /**
     * Gives -1 for a null Bundle or a missing "rp_intent" key.
     */
    private fun getRpIntent(bundle: Bundle?): Int {
        val intentKey = "rp_intent"
        return if (bundle?.containsKey(intentKey) == true) {
            bundle.getInt(intentKey, -1)
        } else {
            -1
        }
    }


    /**
     * 设置路线规划搜索的参数
     */
    fun setSearchParam(searchParam: RoutePlanParam?) {
        // Stores a clone under lock, so the caller can keep changing its object without changing
        // the stored request.
        synchronized(lock) {
            this.searchParam = searchParam?.clone()
        }

    }


    /**
     * 路线规划搜索监听
     */
    interface RoutePlanSearchListener {
        /**
         * 路线规划搜索前回调
         */
        fun onBeforeSearch()
    }

    /**
     * Null and duplicate listeners are ignored, and the list is not synchronized.
     */
    fun addSearchListener(listener: RoutePlanSearchListener?) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * A null listener is ignored, and removing a listener that is not registered does nothing.
     */
    fun removeSearchListener(listener: RoutePlanSearchListener?) {
        if (listener != null) {
            listeners.remove(listener)
        }
    }

    /**
     * These getters return what the last recorded destination-change search stored. They are not
     * cleared by later searches that pass -1.
     */
    fun getDestChangeType(): Int {
        return destChangeType
    }

    fun getRouteId(): String? {
        return routeId
    }

    fun getSearchDestNode(): RoutePlanNode? {
        return searchDestNode
    }

    fun getLastDestNode(): RoutePlanNode? {
        return lastDestNode
    }

    /**
     * Non-null only after a type 2 change whose extras carried "park_uid".
     */
    fun getParkUid(): String? {
        return parkUid
    }

    /**
     * Set only for change types other than 1 and 2, and kept across later type 1 or 2 changes.
     */
    fun getPendingDestNode(): RoutePlanNode? {
        return pendingDestNode
    }

}
