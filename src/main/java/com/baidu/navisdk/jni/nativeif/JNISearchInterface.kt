/*
 * Forwards search calls from Kotlin to native code. Each public method first checks the inherited
 * jniEngineAddr. When it is 0, the method returns -1 without any native call. Otherwise it passes
 * its own arguments, with the address added in front, to a private external function of the same
 * name. The address, handed to the JniInterface constructor, is the only state involved, and
 * nothing here changes it. Bundles and lists are passed through as they are, so anything written
 * into them comes from the native side.
 */
package com.baidu.navisdk.jni.nativeif

import android.os.Bundle

import java.util.ArrayList

/**
 * The constructor only passes jniEngineAddr on to JniInterface. A value of 0 turns every method
 * below into a call that returns -1 and does nothing else.
 */
class JNISearchInterface(jniEngineAddr: Long): JniInterface(jniEngineAddr) {
    /**
     * The inner call resolves to the private external overload only because of the extra leading
     * Long argument. If jniEngineAddr were dropped from it, this method would call itself until
     * the stack overflows.
     */
    fun updatePoiCacheWithList(poiList: ArrayList<Bundle?>): Int {
        // On this path poiList is left exactly as the caller passed it.
        if (jniEngineAddr == 0L) return -1
        return updatePoiCacheWithList(jniEngineAddr, poiList)
    }

    fun clearPoiCache(): Int {
        if (jniEngineAddr == 0L) return -1
        return clearPoiCache(jniEngineAddr)
    }

    /**
     * input may be null here, but poi must not be. Both are declared nullable on the external, so
     * the stricter check exists only in Kotlin.
     */
    fun getNearestPoiByPoint(input: Bundle?, poi: Bundle): Int {
        if (jniEngineAddr == 0L) return -1
        return getNearestPoiByPoint(jniEngineAddr, input, poi)
    }

    fun getTopDistrict(topDistrict: Bundle): Int {
        if (jniEngineAddr == 0L) return -1
        return getTopDistrict(jniEngineAddr, topDistrict)
    }

    /**
     * parentDistrictId is passed on unchecked. Any range rules for district ids are left to the
     * native side.
     */
    fun getChildDistrict(parentDistrictId: Int, childDistrictList: ArrayList<Bundle?>): Int {
        if (jniEngineAddr == 0L) return -1
        return getChildDistrict(jniEngineAddr, parentDistrictId, childDistrictList)
    }

    fun getDistrictInfoById(districtId: Int, district: Bundle): Int {
        if (jniEngineAddr == 0L) return -1
        return getDistrictInfoById(jniEngineAddr, districtId, district)
    }

    fun getParentDistrict(childDistrictId: Int, parentDistrict: Bundle): Int {
        if (jniEngineAddr == 0L) return -1
        return getParentDistrict(jniEngineAddr, childDistrictId, parentDistrict)
    }

    /**
     * This has the same argument shape as getNearestPoiByPoint: a nullable query Bundle and a
     * non-null Bundle for the answer.
     */
    fun getDistrictInfoByPoint(input: Bundle?, district: Bundle): Int {
        if (jniEngineAddr == 0L) return -1
        return getDistrictInfoByPoint(jniEngineAddr, input, district)
    }

    fun getNetModeOfLastResult(): Int {
        if (jniEngineAddr == 0L) return -1
        return getNetModeOfLastResult(jniEngineAddr)
    }

    fun getNetMode(): Int {
        if (jniEngineAddr == 0L) return -1
        return getNetMode(jniEngineAddr)
    }

    fun clearFavPoiCache(): Int {
        if (jniEngineAddr == 0L) return -1
        return clearFavPoiCache(jniEngineAddr)
    }

    /**
     * netMode is passed on without validation. The -1 fallback is the same value returned when a
     * native call fails or gives -1, so the value alone cannot tell the two apart.
     */
    fun setNetMode(netMode: Int): Int {
        if (jniEngineAddr == 0L) return -1
        return setNetMode(jniEngineAddr, netMode)
    }

    fun searchByNameWithPager(input: Bundle, poiList: ArrayList<Bundle?>): Int {
        if (jniEngineAddr == 0L) return -1
        return searchByNameWithPager(jniEngineAddr, input, poiList)
    }

    /**
     * The paged circle search and the unpaged searchByCircle below take identical arguments. Only
     * the native function they reach differs.
     */
    fun searchByCircleWithPager(input: Bundle, poiList: ArrayList<Bundle?>): Int {
        if (jniEngineAddr == 0L) return -1
        return searchByCircleWithPager(jniEngineAddr, input, poiList)
    }

    fun searchByKeyInRouteWithPager(
            input: Bundle, searchResult: Bundle,
            poiList: ArrayList<Bundle?>
    ): Int {
        if (jniEngineAddr == 0L) return -1
        return searchByKeyInRouteWithPager(jniEngineAddr, input, searchResult, poiList)
    }

    fun updatePoiCache(input: Bundle): Int {
        if (jniEngineAddr == 0L) return -1
        return updatePoiCache(jniEngineAddr, input)
    }

    /**
     * type, enSource and focus are all Int and are forwarded in this order. Swapping them at a
     * call site still compiles.
     */
    fun updateBkgCache(inputList: ArrayList<Bundle?>, type: Int, enSource: Int, focus: Int): Int {
        if (jniEngineAddr == 0L) return -1
        return updateBkgCache(jniEngineAddr, inputList, type, enSource, focus)
    }

    fun clearBkgCache(): Int {
        if (jniEngineAddr == 0L) return -1
        return clearBkgCache(jniEngineAddr)
    }

    fun searchByCircle(input: Bundle, poiList: ArrayList<Bundle?>): Int {
        if (jniEngineAddr == 0L) return -1
        return searchByCircle(jniEngineAddr, input, poiList)
    }

    /**
     * Private external functions are bound to native code through JNI by class name, method name
     * and parameter types. Renaming one, moving the class or changing a parameter type needs a
     * matching native change. Otherwise the first call fails with UnsatisfiedLinkError, not a
     * compile error.
     */
    external private fun clearBkgCache(controlAddr: Long): Int

    external private fun updatePoiCache(controlAddr: Long, input: Bundle?): Int

    external private fun updateBkgCache(controlAddr: Long, inputList: ArrayList<Bundle?>?, type: Int, enSource: Int, focus: Int): Int

    external private fun searchByCircle(controlAddr: Long, input: Bundle?, poiList: ArrayList<Bundle?>?): Int

    external private fun clearFavPoiCache(controlAddr: Long): Int

    external private fun searchByNameWithPager(controlAddr: Long, input: Bundle?, poiList: ArrayList<Bundle?>?): Int

    external private fun updatePoiCacheWithList(controlAddr: Long, poiList: ArrayList<Bundle?>?): Int

    external private fun clearPoiCache(controlAddr: Long): Int

    external private fun getNearestPoiByPoint(controlAddr: Long, input: Bundle?, poi: Bundle?): Int

    external private fun getTopDistrict(controlAddr: Long, topDistrict: Bundle?): Int

    external private fun getChildDistrict(controlAddr: Long, parentDistrictId: Int, childDistrictList: ArrayList<Bundle?>?): Int

    external private fun getDistrictInfoById(controlAddr: Long, districtId: Int, district: Bundle?): Int

    external private fun getParentDistrict(controlAddr: Long, childDistrictId: Int, parentDistrict: Bundle?): Int

    external private fun getDistrictInfoByPoint(controlAddr: Long, input: Bundle?, district: Bundle?): Int

    external private fun getNetModeOfLastResult(controlAddr: Long): Int

    external private fun getNetMode(controlAddr: Long): Int

    external private fun setNetMode(controlAddr: Long, netMode: Int): Int

    external private fun searchByCircleWithPager(controlAddr: Long, input: Bundle?, poiList: ArrayList<Bundle?>?): Int

    /**
     * The parameters here are nullable even where the public method requires non-null values.
     * Tightening or loosening a public signature does not change the JNI signature.
     */
    external private fun searchByKeyInRouteWithPager(controlAddr: Long, input: Bundle?, searchResult: Bundle?, poiList: ArrayList<Bundle?>?): Int
}
