package com.baidu.navisdk.jni.nativeif

import android.os.Bundle

/**
 * ClassName: JniOfflineDataInterface <br></br>
 * Function: 离线数据模块的JNI<br></br>
 */

class JNIOfflineDataInterface /**
 * 离线数据模块的构造器。
 */
(jniEngineAddr: Long)
    : JniInterface(jniEngineAddr) {

    /**
     * 释放世界全局资源
     *
     * @return
     */
    fun releaseGlobal(): Boolean {
        // A zero address means no native engine is attached, so the native call is skipped and
        // false is returned. Every wrapper below keeps this same guard and falls back to false or
        // -1.
        return if (jniEngineAddr != 0L) {
             // The extra Long argument selects the private external overload. Without it this call
             // would resolve to this method itself and recurse without end.
             releaseGlobal(jniEngineAddr)
        } else {
            false
        }
    }

    /**
     * 失败返回false
     * 获取省级地图信息
     *
     * @param provinceId 省级区域ID，不包括ID=1,2,3(北上海)
     * @param bundle 用于存储结果的bundle
     */
    fun getUpdatedInfo(provinceId: Int, bundle: Bundle): Boolean {
        return if (jniEngineAddr != 0L) {
            // Native code fills the bundle in place. On the zero-address path it is left
            // untouched, so callers should check the result before reading it.
            getUpdatedInfo(jniEngineAddr, provinceId, bundle);
        } else {
            false
        }
    }

    /**
     * 失败返回-1
     * 获取省份索引.
     *
     * @param provinceId 省级区域ID
     * @param districtID 地图数据对应的索引<br></br>
     * 【districtID对应表】<br></br>
     * 4 = 东北三省, 5 = 河南, 6 = 广东-广西-海南, 7 = 甘肃-宁夏, 8 = 青海, 9 = 四川-重庆-贵州,10 = 新疆, 11 = 陕西-山西,<br></br>
     * 12 = 江苏-安徽, 13 = 江西, 14 = 云南, 15 = 西藏, 16 = 河北, 17 = 其中，湖南-湖北,<br></br>
     * 待定 = 台-港-澳-蒙, 99 = 上海-北京-天津,
     * @param count      地图文件数量后期可以
     * @return
     */
    fun getProvinceMapFileId(provinceId: Int, districtID: IntArray, count: IntArray): Int {
        // districtID and count are out-arrays written by native code. With no engine neither is
        // written and -1 is returned, the same value the doc gives for failure.
        return if (jniEngineAddr != 0L) {
             getProvinceMapFileId(jniEngineAddr, provinceId, districtID, count);
        } else -1
    }

    /**
     * 检测应用层是否有新版本.<br></br>
     * 注意：检测前需要调用checkenv，否则该调用无效。
     * @param upStatusBundle 用于存储结果的bundle<br></br>
     * RGKey.OfflineData.UPDATE_STATUS_CODE_OTHER:其他错误<br></br>
     * RGKey.OfflineData.UPDATE_STATUS_CODE_NORESP:服务器无响应<br></br>
     * RGKey.OfflineData.UPDATE_STATUS_CODE_NORMAL:检测或更新成功，服务器无异常<br></br>
     * RGKey.OfflineData.UPDATE_STATUS_CODE_HAVENEWVER：检测到有新版本<br></br>
     * RGKey.OfflineData.UPDATE_STATUS_CODE_HAVE_INSTALL_VER：表示无新版本，并杀掉进程重启<br></br>
     * @param districtID     返回各省份干状态，0代表无需更新，1代表有更新的功能。
     * @return 是否有新版本
     */
    fun checkNewVer(upStatusBundle: Bundle, districtID: IntArray): Boolean {
        // Native code writes a status code into upStatusBundle and one flag per district into
        // districtID, 0 for no update and 1 for an update. With no engine neither is written.
        return if (jniEngineAddr != 0L) {
             checkNewVer(jniEngineAddr, upStatusBundle, districtID)
        } else {
            false
        }
    }


    /**
     * 应用层数据更新.
     *
     * @return 0:更新成功
     */
    fun updateData(provinceId: Int): Int {
        return if (jniEngineAddr != 0L) {
             updateData(jniEngineAddr, provinceId)
        } else {
            -1
        }
    }

    /**
     * 下载应用层数据.
     *
     * @return 0:下载请求成功
     */
        fun downLoadAppData(): Int {
        return if (jniEngineAddr != 0L) {
             downLoadAppData(jniEngineAddr)
        } else {
            -1
        }
        }

    /**
     * 移除应用层数据.
     *
     * @return 0：移除成功
     */
        fun removeAppData(): Int {
        return if (jniEngineAddr != 0L) {
             removeAppData(jniEngineAddr)

        } else {
            -1
        }
     }

    /**
     * 暂停应用层数据.
     *
     * @return 0：请求暂停成功
     */
         fun pauseAppDataDownLoad(): Int {
        return if (jniEngineAddr != 0L) {
             pauseAppDataDownLoad(jniEngineAddr)
        } else {
            -1
        }
    }

    /**
     * 更新请求.
     *
     * @param provinceId 各省对应的索引，<br></br>
     * 其中4-17对应districtID对应表中的id，index=100表示应用层<br></br>
     * 【districtID对应表】<br></br>
     * 4 = 东北三省, 5 = 河南, 6 = 广东-广西-海南, 7 = 甘肃-宁夏, 8 = 青海, 9 = 四川-重庆-贵州,10 = 新疆, 11 = 陕西-山西,<br></br>
     * 12 = 江苏-安徽, 13 = 江西, 14 = 云南, 15 = 西藏, 16 = 河北, 17 = 其中，湖南-湖北,<br></br>
     * 待定 = 台-港-澳-蒙, 99 = 上海-北京-天津,
     * @return 1:正在更新中 0：更新请求成功
     */
        fun downloadDataRequest(provinceId: Int): Int {
         // The doc gives 1 for an update already running and 0 for an accepted request, so the -1
         // returned with no engine differs from both.
         return if (jniEngineAddr != 0L) {
             downloadDataRequest(jniEngineAddr, provinceId)
        } else {
            -1
        }
        }

    /**
     * 检测省级是否有新版本.<br></br>
     * 注意：检测前需要调用checkenv，否则该调用无效。
     *
     * @param nDistrictID 待检测的地区列表。长度为0表示检测所有地区
     * nCount            待检测的地区列表长度。
     * @return 0：顺利返回，非0：查询失败，-1:网络错误，-2：数据没准备好，-3：参数错误
     */
        fun checkVer(nDistrictID: IntArray, nCount: IntArray): Int {
         // An empty nDistrictID asks native code to check every district. With no engine the
         // result is -1, the same code the doc lists for a network error, so the caller sees both
         // cases alike.
         return if (jniEngineAddr != 0L) {
             checkVer(jniEngineAddr, nDistrictID, nCount)
        } else {
            -1
        }
         }


    /**
     * 下载省级地图数据.
     *
     * @param provinceId 省级id
     * @return 0:下载请求成功
     */
        fun downloadData(provinceId: Int): Int {
         return if (jniEngineAddr != 0L) {
             downloadData(jniEngineAddr, provinceId)
        } else {
            -1
        }
        }

    /**
     * 获取app数据列表
     *
     * @param list 存储结果的列表
     */
        fun getI18nItemTable(status: Int, list: Array<Bundle>): Int {
         // list is filled in place by native code, and a Kotlin array cannot grow, so the caller
         // must size it before the call. With no engine nothing is written and -1 is returned.
         return if (jniEngineAddr != 0L) {
             getI18nItemTable(jniEngineAddr, status, list)
        } else {
            -1
        }
        }

    /**
     * 获取所有省级数据列表
     *
     * @param list 存储结果的列表
     */
        fun getItemTable(status: Int, list: Array<Bundle>): Int {
         // As with getI18nItemTable, list is filled in place and must be sized by the caller.
         // status is passed through to native code unchanged.
         return if (jniEngineAddr != 0L) {
             getItemTable(jniEngineAddr, status, list)
        } else {
            -1
        }
        }

    /**
     * 下载城市级地图数据.
     *
     * @param provinceId 城市id
     * @return 0:下载请求成功
     */
        fun downLoadCityMapData(provinceId: Int): Int {
         return if (jniEngineAddr != 0L) {
             downLoadCityMapData(jniEngineAddr, provinceId)
        } else {
            -1
        }
        }

    /**
     * 暂停省级数据下载请求
     *
     * @param provinceId 地区ID
     * @return errorCode 错误码
     */
    fun suspendDownloadData(provinceId: Int): Int {
        return if (jniEngineAddr != 0L) {
             suspendDownloadData(jniEngineAddr, provinceId)
        } else {
            -1
        }
    }

    /**
     * 中断省级数据下载
     *
     * @param provinceId
     * @return
     */
    fun cancelUpdateData(provinceId: Int): Int {
        return if (jniEngineAddr != 0L) {
             cancelUpdateData(jniEngineAddr, provinceId)
        } else {
            -1
        }
    }

    /**
     * 删除省级数据
     *
     * @param provinceId
     * @return
     */
        fun removeDownloadData(provinceId: Int): Int {
        return if (jniEngineAddr != 0L) {
             removeDownloadData(jniEngineAddr, provinceId)
        } else {
            -1
        }
    }

    /**
     * 签名校验,检测各市或省份的bic文件
     *
     * @param provinceId 省级区域ID，不包括ID=1,2,3(北上海)
     */
    fun copyProvinceMapData(provinceId: Int): Boolean {
        // false here covers both a failed check and the case with no engine, so callers cannot
        // tell the two apart from the result.
        return if (jniEngineAddr != 0L) {
             copyProvinceMapData(jniEngineAddr, provinceId)
        } else {
            false
        }
    }

    /**
     * 重命名bic文件
     *
     * @param provinceId 省级区域ID，不包括ID=1,2,3(北上海)
     */
    fun renameProvinceData(provinceId: Int): Boolean {
        return if (jniEngineAddr != 0L) {
             renameProvinceData(jniEngineAddr, provinceId)
        } else {
            false
        }
    }



    /**
     * 判断城市语音包是否已下载
     *
     * @param provinceId
     * @param cityId
     * @return 0失败，1成功
     */
        fun checkCitySpeakDataDownload(provinceId: Int, cityId: Int): Boolean {
         // A false result means either the speech package is not downloaded or no engine is
         // attached.
         return if (jniEngineAddr != 0L) {
             checkCitySpeakDataDownload(jniEngineAddr, provinceId, cityId)
        } else {
            false
        }
        }

    /**
     * 释放世界全局资源
     *
     * @param controlAddr
     * @return
     */
        private  external fun releaseGlobal(controlAddr:Long):Boolean

    /**
     * 获取省级地图信息
     *
     * @param controlAddr
     * @return
     */
        private  external fun getUpdatedInfo(controlAddr:Long, provinceId: Int,bundle:Bundle?):Boolean


      /**
     * 获取省份索引.
     *
     * @param controlAddr
     * @return
     */
       private external fun getProvinceMapFileId(controlAddr: Long, provinceId: Int,districtID: IntArray?,count: IntArray?): Int

        /**
     * 检测应用层是否有新版本
     *
     * @param controlAddr
     * @return
     */
       private external fun checkNewVer(controlAddr: Long, upStatusBundle: Bundle?,districtID: IntArray?):Boolean

    /**
     * 应用层数据更新
     *
     * @param controlAddr
     * @return
     */
       private external  fun updateData(controlAddr:Long, provinceId: Int):Int

      /**
     * 下载应用层数据.
     *
     * @param controlAddr
     * @return
     */
        private external fun downLoadAppData(controlAddr: Long):Int;
      /**
     * 移除应用层数据.
     *
     * @param controlAddr
     * @return
     */
       private external fun removeAppData(controlAddr: Long):Int;
       /**
     * 暂停应用层数据.
     *
     * @param controlAddr
     * @return
     */
        private external fun pauseAppDataDownLoad(controlAddr: Long):Int;

    /**
     * 更新请求.
     *
     * @param controlAddr
     * @return
     */
        private  external fun downloadDataRequest(controlAddr: Long, provinceId: Int):Int;

    /**
     * 检测省级是否有新版本.
     *
     * @param controlAddr
     * @return
     */
        private   external fun checkVer(controlAddr: Long, nDistrictID: IntArray?, nCount: IntArray?):Int;

    /**
     * 下载省级地图数据.
     *
     * @param controlAddr
     * @return
     */
       private   external fun downloadData(controlAddr: Long, provinceId: Int):Int;

    /**
     * 获取app数据列表
     *
     * @param controlAddr
     * @param list
     * @return
     */
       private   external fun getI18nItemTable(controlAddr:Long, status: Int, list: Array<Bundle>?):Int;


    /**
     * 获取所有省级数据列表
     *
     * @param controlAddr
     * @param list
     * @return
     */
        private  external fun getItemTable(controlAddr: Long, status: Int, list: Array<Bundle>?): Int;

    /**
     * 下载城市级地图数据.
     *
     * @param controlAddr
     * @return
     */
        private external fun downLoadCityMapData(controlAddr: Long, provinceId: Int):Int;

    /**
     * 暂停省级数据下载请求
     *
     * @param controlAddr 控制类指针
     * @param provinceId  地区ID
     * @return errorCode 错误码
     */
         private  external fun suspendDownloadData(controlAddr: Long, provinceId: Int): Int

    /**
     * 中断省级数据下载
     *
     * @param controlAddr 控制类指针
     * @param provinceId  地区ID
     * @return errCode
     */
         private  external fun cancelUpdateData(controlAddr: Long, provinceId: Int): Int

    /**
     * 删除省级数据
     *
     * @param controlAddr 控制类指针
     * @param provinceId  地区ID
     * @return errCode
     */
         private external fun removeDownloadData(controlAddr: Long, provinceId: Int): Int


    /**
     * 重命名bic文件
     *
     * @param controlAddr 控制类指针
     * @param provinceId  地区ID
     * @return 0失败，1成功
     */
         private  external fun renameProvinceData(controlAddr: Long, provinceId: Int): Boolean

      /**
     * 签名校验,检测各市或省份的bic文件
     *
     * @param controlAddr 控制类指针
     * @param provinceId  地区ID
     * @return 0失败，1成功
     */
        private external fun copyProvinceMapData(controlAddr: Long, provinceId: Int): Boolean


    /**
     * 判断城市语音包是否已下载
     *
     * @param controlAddr 控制类指针
     * @param provinceId  Id
     * @return 0失败，1成功
     */
    private  external fun checkCitySpeakDataDownload(controlAddr: Long, provinceId: Int, cityId: Int): Boolean
}
