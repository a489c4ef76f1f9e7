/*
 * Forwards trajectory calls from Kotlin to native code. These cover recording points, starting and
 * ending a record, syncing, and looking up, renaming or deleting records by uuid. Each public
 * method checks the inherited jniEngineAddr. If it is 0, the method returns a fixed fallback: -1
 * for Int, false for Boolean, null for String?, 0 for the Long length, and a plain return for Unit
 * methods. Otherwise it forwards its arguments, with the address added in front, to a private
 * external function of the same name. Bundles, lists, Rect and model objects are passed straight
 * through, so their contents afterward come from the native side.
 */
package com.baidu.navisdk.jni.nativeif

import android.graphics.Rect
import android.os.Bundle

import com.baidu.navisdk.comapi.trajectory.MileageInfo
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory
import com.baidu.navisdk.comapi.trajectory.NaviTrajectoryGPSData
import com.baidu.navisdk.comapi.trajectory.NaviTrajectoryStatusInfo

import java.util.ArrayList

/**
 * Only the engine address is held, through JniInterface. No method in this class keeps any other
 * state or enforces an order of calls.
 */
class JNITrajectoryInterface(jniEngineAddr: Long): JniInterface(jniEngineAddr) {
    fun rename(uuid: String?, newname: String?): Int {
        // The leading Long picks the external overload. Without it the call would resolve to this
        // method and recurse forever.
        if (jniEngineAddr == 0L) return -1
        return rename(jniEngineAddr, uuid, newname)
    }

    /**
     * Only position matters to the native call. The order longtitude, latitude, speed, bearing,
     * accuracy, time, locType must match the external declaration exactly.
     */
    fun recordingCarNavi(
        longtitude: Double, latitude: Double, speed: Float, bearing: Float, accuracy: Float, time: Long,
        locType: Int
    ): Int {
        if (jniEngineAddr == 0L) return -1
        return recordingCarNavi(jniEngineAddr, longtitude, latitude, speed, bearing, accuracy, time, locType)
    }

    /**
     * Compared with recordingCarNavi, this also passes gpsType and a nullable jsonData string.
     * time goes through as a Long without conversion.
     */
    fun recording(
        longitude: Double, latitude: Double, speed: Float, bearing: Float, accuracy: Float, time: Long,
        locType: Int, gpsType: Int, jsonData: String?
    ): Int {
        if (jniEngineAddr == 0L) return -1
        return recording(
            jniEngineAddr,
            longitude,
            latitude,
            speed,
            bearing,
            accuracy,
            time,
            locType,
            gpsType,
            jsonData
        )
    }

    fun logoutCleanUp(): Int {
        if (jniEngineAddr == 0L) return -1
        return logoutCleanUp(jniEngineAddr)
    }

    fun getTrackPostResultData(outBundle: Bundle): Boolean {
        // false here means that no engine is attached, and outBundle is left untouched. A false
        // from the native call looks the same to the caller.
        if (jniEngineAddr == 0L) return false
        return getTrackPostResultData(jniEngineAddr, outBundle)
    }

    fun cancelSync(): Int {
        if (jniEngineAddr == 0L) return -1
        return cancelSync(jniEngineAddr)
    }

    /**
     * rect is nullable and forwarded as is. On the zero-address path it is never written.
     */
    fun getGpsListBound(uuid: String?, rect: Rect?): Int {
        if (jniEngineAddr == 0L) return -1
        return getGpsListBound(jniEngineAddr, uuid, rect)
    }

    fun getMileageDataById(uuid: String?, outTrajectory: MileageInfo): Int {
        if (jniEngineAddr == 0L) return -1
        return getMileageDataById(jniEngineAddr, uuid, outTrajectory)
    }

    fun getLastSyncTime(userId: String?, outSyncTime: Bundle): Int {
        if (jniEngineAddr == 0L) return -1
        return getLastSyncTime(jniEngineAddr, userId, outSyncTime)
    }

    fun getTrajectoryLength(uuid: String?): Long {
        // The fallback is 0 rather than -1, so a 0 result does not by itself show whether native
        // code ran.
        if (jniEngineAddr == 0L) return 0
        return getTrajectoryLength(jniEngineAddr, uuid)
    }

    fun delete(uuid: String?): Int {
        if (jniEngineAddr == 0L) return -1
        return delete(jniEngineAddr, uuid)
    }

    /**
     * endRecordCarNavi and endRecord below take identical arguments and differ only in which
     * native function they call.
     */
    fun endRecordCarNavi(
        endPointName: String?, endPointUID: String?, isRealNavi: Boolean,
        outBundle: Bundle
    ): Int {
        if (jniEngineAddr == 0L) return -1
        return endRecordCarNavi(jniEngineAddr, endPointName, endPointUID, isRealNavi, outBundle)
    }

    fun getTrajectoryStatusById(uuid: String?, outTrajectoryData: NaviTrajectoryStatusInfo): Int {
        if (jniEngineAddr == 0L) return -1
        return getTrajectoryStatusById(jniEngineAddr, uuid, outTrajectoryData)
    }

    fun carNaviTrajectorySendPostRecord(
        userId: String?, uuid: String?, trackFilePath: String?,
        trackFileName: String?
    ): Boolean {
        if (jniEngineAddr == 0L) return false
        return carNaviTrajectorySendPostRecord(jniEngineAddr, userId, uuid, trackFilePath, trackFileName)
    }

    fun getPostParamsForBdussUpdated(postParams: Bundle, bduss: String?) {
        // Unit methods return silently on a zero address. postParams keeps whatever the caller put
        // in it, and nothing signals that no work happened.
        if (jniEngineAddr == 0L) return
        getPostParamsForBdussUpdated(jniEngineAddr, postParams, bduss)
    }

    fun getUrlParamsSignRp(urlParams: String?): String? {
        // Both signing helpers return null without an engine. Callers must check for null before
        // using the result as a parameter string.
        if (jniEngineAddr == 0L) return null
        return getUrlParamsSignRp(jniEngineAddr, urlParams)
    }

    fun getUnSyncTrajectoryCnt(bduss: String?, userId: String?): Int {
        if (jniEngineAddr == 0L) return -1
        return getUnSyncTrajectoryCnt(jniEngineAddr, bduss, userId)
    }

    fun getUrlParamsSign(urlParams: String?): String? {
        if (jniEngineAddr == 0L) return null
        return getUrlParamsSign(jniEngineAddr, urlParams)
    }

    fun updateUserInfo(bduss: String?, uid: String?, isLogin: Int) {
        // isLogin is an Int, not a Boolean, and is forwarded unchanged.
        if (jniEngineAddr == 0L) return
        updateUserInfo(jniEngineAddr, bduss, uid, isLogin)
    }

    fun trajectoryVdrRecodingWithJson(vdrJsonData: String?): Boolean {
        // The method name is spelled as it is in the external declaration. Renaming only one side
        // would make this call resolve to itself.
        if (jniEngineAddr == 0L) return false
        return trajectoryVdrRecodingWithJson(jniEngineAddr, vdrJsonData)
    }

    fun getTrajecotryFilePath(uuid: String?): String? {
        // The spelling must stay identical to the external below. The JNI lookup uses that exact
        // name.
        if (jniEngineAddr == 0L) return null
        return getTrajecotryFilePath(jniEngineAddr, uuid)
    }

    fun endRecord(
        endPointName: String?, endPointUID: String?, isRealNavi: Boolean,
        outBundle: Bundle
    ): Int {
        if (jniEngineAddr == 0L) return -1
        return endRecord(jniEngineAddr, endPointName, endPointUID, isRealNavi, outBundle)
    }

    fun updateEndName(uuid: String?, endName: String?): Int {
        if (jniEngineAddr == 0L) return -1
        return updateEndName(jniEngineAddr, uuid, endName)
    }

    fun startSync(bduss: String?, userId: String?): Int {
        if (jniEngineAddr == 0L) return -1
        return startSync(jniEngineAddr, bduss, userId)
    }

    fun checkNaviDistForBusiness(uuid: String?, inoutData: Bundle?) {
        // inoutData may be null. Like the other Unit methods, this gives no sign of whether the
        // native call ran.
        if (jniEngineAddr == 0L) return
        checkNaviDistForBusiness(jniEngineAddr, uuid, inoutData)
    }

    fun updateStartName(uuid: String?, startName: String?): Int {
        if (jniEngineAddr == 0L) return -1
        return updateStartName(jniEngineAddr, uuid, startName)
    }

    fun getTrajectoryGPSListDirect(uuid: String?, outGPSList: ArrayList<NaviTrajectoryGPSData?>): Int {
        // The caller keeps ownership of outGPSList. It is handed over without being cleared, so
        // any entries already in it stay unless native code removes them.
        if (jniEngineAddr == 0L) return -1
        return getTrajectoryGPSListDirect(jniEngineAddr, uuid, outGPSList)
    }

    fun startRecord(
        userId: String?, uuid: String?, startPointName: String?,
        fromType: Int, enableA: Boolean, extraJson: String?, orderId: String?,
        firmId: String?
    ): Int {
        // There are eight values after the address. Several neighbors share the type String?, so
        // swapping userId, uuid, orderId or firmId at a call site compiles but sends wrong values.
        if (jniEngineAddr == 0L) return -1
        return startRecord(
            jniEngineAddr,
            userId,
            uuid,
            startPointName,
            fromType,
            enableA,
            extraJson,
            orderId,
            firmId
        )
    }

    fun eventIdEncode(eventId: Long): String? {
        // eventId is forwarded unchanged. null comes back here for a missing engine, or from the
        // native side.
        if (jniEngineAddr == 0L) return null
        return eventIdEncode(jniEngineAddr, eventId)
    }

    fun getTrajectoryList(bduss: String?, userId: String?, outList: ArrayList<NaviTrajectory?>): Int {
        // outList is non-null for callers but nullable on the external, so only Kotlin enforces
        // that a list is supplied.
        if (jniEngineAddr == 0L) return -1
        return getTrajectoryList(jniEngineAddr, bduss, userId, outList)
    }

    fun startRecordCarNavi(
        userId: String?, uuid: String?, startPointName: String?,
        fromType: Int, isFromCloud: Boolean
    ): Int {
        // This takes isFromCloud where startRecord takes enableA, extraJson, orderId and firmId.
        // The two start calls are not interchangeable.
        if (jniEngineAddr == 0L) return -1
        return startRecordCarNavi(jniEngineAddr, userId, uuid, startPointName, fromType, isFromCloud)
    }

    fun getNotSyncMileageByUser(bduss: String?, uid: String?, outputList: ArrayList<Bundle?>): Int {
        if (jniEngineAddr == 0L) return -1
        return getNotSyncMileageByUser(jniEngineAddr, bduss, uid, outputList)
    }

    fun getTrajectoryById(uuid: String?, outTrajectory: NaviTrajectory): Int {
        if (jniEngineAddr == 0L) return -1
        return getTrajectoryById(jniEngineAddr, uuid, outTrajectory)
    }

    fun getPostParams(activityType: Int, uuid: String?, postParams: Bundle) {
        if (jniEngineAddr == 0L) return
        getPostParams(jniEngineAddr, activityType, uuid, postParams)
    }

    fun getTrajectoryCnt(bduss: String?, userId: String?): Int {
        if (jniEngineAddr == 0L) return -1
        return getTrajectoryCnt(jniEngineAddr, bduss, userId)
    }

    fun getPostParamsForNavingUpload(uuid: String?, postParams: Bundle): Int {
        if (jniEngineAddr == 0L) return -1
        return getPostParamsForNavingUpload(jniEngineAddr, uuid, postParams)
    }

    fun patchDelete(uuidList: ArrayList<String?>): Int {
        // The element type allows null entries. They reach native code without being filtered.
        if (jniEngineAddr == 0L) return -1
        return patchDelete(jniEngineAddr, uuidList)
    }

    /**
     * Native binding uses the class name, method name and JNI parameter signature. Changing any of
     * them needs the same change in the native library, or the first call throws
     * UnsatisfiedLinkError.
     */
    external private fun recording(
        controlAddr: Long, longitude: Double, latitude: Double, speed: Float, bearing: Float,
        accuracy: Float, time: Long, locType: Int, gpsType: Int, jsonData: String?
    ): Int

    external private fun recordingCarNavi(
        controlAddr: Long, longtitude: Double, latitude: Double, speed: Float, bearing: Float,
        accuracy: Float, time: Long, locType: Int
    ): Int

    /**
     * This returns Boolean, which the wrapper mirrors with a false fallback.
     */
    external private fun getTrackPostResultData(controlAddr: Long, outBundle: Bundle?): Boolean

    external private fun logoutCleanUp(controlAddr: Long): Int

    external private fun cancelSync(controlAddr: Long): Int

    external private fun delete(controlAddr: Long, uuid: String?): Int

    external private fun rename(controlAddr: Long, uuid: String?, newname: String?): Int

    external private fun getGpsListBound(controlAddr: Long, uuid: String?, rect: Rect?): Int

    external private fun getMileageDataById(controlAddr: Long, uuid: String?, outTrajectory: MileageInfo?): Int

    external private fun getLastSyncTime(controlAddr: Long, userId: String?, outSyncTime: Bundle?): Int

    /**
     * This is the only external here that returns Long. The wrapper's fallback of 0 keeps that
     * type.
     */
    external private fun getTrajectoryLength(controlAddr: Long, uuid: String?): Long

    external private fun endRecordCarNavi(
        controlAddr: Long, endPointName: String?, endPointUID: String?, isRealNavi: Boolean,
        outBundle: Bundle?
    ): Int

    external private fun getTrajectoryStatusById(
        controlAddr: Long, uuid: String?,
        outTrajectoryData: NaviTrajectoryStatusInfo?
    ): Int

    external private fun carNaviTrajectorySendPostRecord(
        controlAddr: Long, userId: String?, uuid: String?,
        trackFilePath: String?, trackFileName: String?
    ): Boolean

    /**
     * It returns nothing. Any result can reach the caller only through postParams.
     */
    external private fun getPostParamsForBdussUpdated(controlAddr: Long, postParams: Bundle?, bduss: String?)

    external private fun getUrlParamsSignRp(controlAddr: Long, urlParams: String?): String?

    external private fun getUnSyncTrajectoryCnt(controlAddr: Long, bduss: String?, userId: String?): Int

    /**
     * This returns String?, so a native null passes straight to the caller along with the
     * wrapper's own null.
     */
    external private fun getUrlParamsSign(controlAddr: Long, urlParams: String?): String?

    external private fun updateUserInfo(controlAddr: Long, bduss: String?, uid: String?, isLogin: Int)

    external private fun trajectoryVdrRecodingWithJson(controlAddr: Long, vdrJsonData: String?): Boolean

    /**
     * The misspelled name must match the native export exactly.
     */
    external private fun getTrajecotryFilePath(controlAddr: Long, uuid: String?): String?

    external private fun endRecord(
        controlAddr: Long, endPointName: String?, endPointUID: String?, isRealNavi: Boolean,
        outBundle: Bundle?
    ): Int

    external private fun updateEndName(controlAddr: Long, uuid: String?, endName: String?): Int

    external private fun startSync(controlAddr: Long, bduss: String?, userId: String?): Int

    /**
     * No return value, like getPostParams below. A failed call shows up only through the Bundle's
     * contents.
     */
    external private fun checkNaviDistForBusiness(controlAddr: Long, uuid: String?, inoutData: Bundle?)

    external private fun updateStartName(controlAddr: Long, uuid: String?, startName: String?): Int

    external private fun getTrajectoryGPSListDirect(
        controlAddr: Long, uuid: String?,
        outGPSList: ArrayList<NaviTrajectoryGPSData?>?
    ): Int

    /**
     * The parameter order here defines the JNI signature. Reordering the public wrapper's
     * parameters needs the same change in this call.
     */
    external private fun startRecord(
        controlAddr: Long, userId: String?, uuid: String?, startPointName: String?,
        fromType: Int, enableA: Boolean, extraJson: String?, orderId: String?,
        firmId: String?
    ): Int

    external private fun eventIdEncode(controlAddr: Long, eventId: Long): String?

    external private fun getTrajectoryList(
        controlAddr: Long, bduss: String?, userId: String?,
        outList: ArrayList<NaviTrajectory?>?
    ): Int

    external private fun startRecordCarNavi(
        controlAddr: Long, userId: String?, uuid: String?, startPointName: String?,
        fromType: Int, isFromCloud: Boolean
    ): Int

    external private fun getNotSyncMileageByUser(
        controlAddr: Long, bduss: String?, uid: String?,
        outputList: ArrayList<Bundle?>?
    ): Int

    external private fun getTrajectoryById(controlAddr: Long, uuid: String?, outTrajectory: NaviTrajectory?): Int

    /**
     * activityType comes before uuid here, unlike most externals, which take the uuid first.
     */
    external private fun getPostParams(controlAddr: Long, activityType: Int, uuid: String?, postParams: Bundle?)

    external private fun getTrajectoryCnt(controlAddr: Long, bduss: String?, userId: String?): Int

    external private fun getPostParamsForNavingUpload(controlAddr: Long, uuid: String?, postParams: Bundle?): Int

    /**
     * This receives an ArrayList of nullable Strings, not an array. The native side has to read it
     * through the list interface.
     */
    external private fun patchDelete(controlAddr: Long, uuidList: ArrayList<String?>?): Int
}
