/*
 * Holds service-area data built from a JSON string by the companion parse. That method reads the
 * top-level keys and passes nested JSON, taken as strings, to the LocationInfo, BubbleInfo,
 * OilShowInfo and ChargeShowInfo parsers. Each nested parser starts from a default object and
 * returns it even when its input fails, so only the outer parse can return null. Name and Status
 * are required; the other keys use opt reads, which fall back to 0 or an empty string.
 */
package com.baidu.navisdk.module.pronavi.model

import org.json.JSONObject

class ServiceStationInfo {

    var name: String?= null //名称
    /**
     * The default 1000 lasts only when parse returns early on blank input, because a successful
     * parse always overwrites it with the required Status.
     */
    var status: Int=1000
    var usageRateTitle: String?= null //占用率文案
    var inSwid: String?= null
    var serviceUid: String?= null //服务区唯一标识符
    var specialTag: String? = null // 服务区标签
    var bindLinkIndex: Int= 0
    var distance : Int = 0
    var oidWaitTime: Int = 0
    var oidWaitTimeTitle : String ? = null
    var neWaitTime: Int = 0
    var neWaitTimeTitle: String ? = null
    var nEServiceArea : Int = 0
    var userType : Int = 0
    var serviceExtTitle : String?  = null
    var dynamicTitle: String ? = null
    /**
     * Unlike status, this default does not survive a parse: JSON without DynamicTitleStatus gets 0
     * from optInt.
     */
    var dynamicTitleStatus: Int  = 1000

    var location : LocationInfo ?= null

    var bubbleInfo : BubbleInfo ?= null

    var oidShowInfo : OilShowInfo ?= null

    var neShowInfo: ChargeShowInfo ?= null


    companion object {
        // Blank input yields an empty info, malformed JSON yields null
        fun parse(data: String?) : ServiceStationInfo ?{
            val info = ServiceStationInfo()
            if (data.isNullOrBlank()) return info
            try {
                val jsonObject = JSONObject(data)

                // A missing Name or Status throws here, the catch below logs it, and parse returns
                // null.
                info.name = jsonObject.getString("Name")


                info.status = jsonObject.getInt("Status")
                info.serviceUid = jsonObject.optString("ServiceUid")
                info.bindLinkIndex = jsonObject.optInt("BindLinkIndex")
                info.inSwid = jsonObject.optString("InSwid")
                info.usageRateTitle = jsonObject.optString("UsageRateTitle")
                info.oidWaitTime = jsonObject.optInt("OidWaitTime")
                info.oidWaitTimeTitle = jsonObject.optString("OidWaitTimeTitle")
                info.neWaitTime = jsonObject.optInt("NEWaitTime")
                info.neWaitTimeTitle = jsonObject.optString("NEWaitTimeTitle")
                info.serviceExtTitle = jsonObject.optString("ServiceExtTitle")
                info.specialTag = jsonObject.optString("SpecialTag")
                info.userType = jsonObject.optInt("UserType")
                info.dynamicTitle = jsonObject.optString("DynamicTitle")
                info.dynamicTitleStatus = jsonObject.optInt("DynamicTitleStatus")

                // An absent key makes optString return "", so the nested parser fails on empty
                // input and returns its defaults; these fields are never null after a successful
                // parse.
                info.oidShowInfo = OilShowInfo.parse(jsonObject.optString("OidShowInfo"))
                info.neShowInfo = ChargeShowInfo.parse(jsonObject.optString("NEShowInfo"))

                info.distance = jsonObject.optInt("Distance")
                info.nEServiceArea = jsonObject.optInt("NeServiceArea")


                // The location comes from the "Loc" key, not "Location".
                info.location = LocationInfo.parse(jsonObject.optString("Loc"))

                info.bubbleInfo = BubbleInfo.parse(jsonObject.optString("BubbleInfo"))
                return info
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * A coordinate pair that counts as usable only when both values are above zero.
     */
    class LocationInfo {

        fun isValid() : Boolean{
            // Defaults of 0.0 make a failed or partial parse read as invalid.
            return coordX > 0 && coordY > 0
        }
        var coordX: Double = 0.0
        var coordY: Double = 0.0


        companion object {
            fun parse(data: String?) : LocationInfo {
                val locationInfo = LocationInfo()
                try {

                    val jsonObject = JSONObject(data)
                   locationInfo.coordX =jsonObject.optString("x").toDouble()
                    locationInfo.coordY = jsonObject.optString("y").toDouble()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return locationInfo
            }
        }
    }

    /**
     * The bubble's layout pattern, name, icon id, text style id and main and secondary text.
     */
    class BubbleInfo {

        var patternId: Int = 0
        var serviceName: String?  = null         //气泡名称
        var iconId: Int =0            //图文气泡id
        var textType: Int = 0          //文案样式id
        var mainText: String?  = null            //气泡主文案
        var subText: String? = null              //气泡副文案

        companion object {
            /**
             * Blank or malformed input leaves every field at its default. Once the JSON object
             * builds, missing text keys become "" rather than null.
             */
            fun parse(data: String?) : BubbleInfo {
                val bubbleInfo = BubbleInfo()
                try {

                    val jsonObject = JSONObject(data)

                    bubbleInfo.patternId = jsonObject.optInt("PatternId")
                    bubbleInfo.serviceName = jsonObject.optString("ServiceName")
                    bubbleInfo.iconId = jsonObject.optInt("IconId")
                    bubbleInfo.textType = jsonObject.optInt("TextType")
                    bubbleInfo.mainText = jsonObject.optString("MainText")
                    bubbleInfo.subText = jsonObject.optString("SubText")

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return bubbleInfo
            }
        }
    }

    /**
     * Fuel details: a number label, brand and price, all kept as text.
     */
    class OilShowInfo {
        var oidNum: String? =null
        var brand : String? =null
        var oidPrice :String ? = null

        companion object {
            /**
             * The price key is read as lowercase "oidPrice", while the other keys start with a
             * capital. Any field keeps null only if the JSONObject constructor throws.
             */
            fun parse(data: String?) : OilShowInfo {
                val oilShowInfo = OilShowInfo()
                try {
                    val jsonObject = JSONObject(data)
                    oilShowInfo.oidNum = jsonObject.optString("OidNum")
                    oilShowInfo.brand = jsonObject.optString("Brand")
                    oilShowInfo.oidPrice = jsonObject.optString("oidPrice")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return oilShowInfo
            }
        }
    }

    /**
     * Charger availability, with a free count, total count and display title each for all, fast
     * and slow chargers, plus brand and fee text.
     */
    class ChargeShowInfo {
        var allFreeNum : Int = 0

        var allTotalNum : Int = 0

        var allFreeTitle : String ?= null

        var fastFreeNum : Int = 0

        var fastTotalNum : Int = 0

        var fastFreeTitle : String ?= null

        var slowFreeNum : Int = 0

        var slowTotalNum : Int = 0

        var slowFreeTitle : String ?= null

        var brand : String ?= null

        var chargeFee : String ?= null

        companion object {
            /**
             * The counts default to 0 when a key is missing, and the texts default to "". If the
             * input does not parse, the counts stay 0 and the texts stay null.
             */
            fun parse(data: String?) : ChargeShowInfo {
                val chargeShowInfo = ChargeShowInfo()
                try {
                    val jsonObject = JSONObject(data)
                    chargeShowInfo.allTotalNum = jsonObject.optInt("AllTotalNum")
                    chargeShowInfo.allFreeNum = jsonObject.optInt("AllFreeNum")
                    chargeShowInfo.allFreeTitle = jsonObject.optString("AllFreeTitle")
                    chargeShowInfo.fastTotalNum = jsonObject.optInt("FastTotalNum")
                    chargeShowInfo.fastFreeNum = jsonObject.optInt("FastFreeNum")
                    chargeShowInfo.fastFreeTitle = jsonObject.optString("FastFreeTitle")
                    chargeShowInfo.slowTotalNum = jsonObject.optInt("SlowTotalNum")
                    chargeShowInfo.slowFreeNum = jsonObject.optInt("SlowFreeNum")
                    chargeShowInfo.slowFreeTitle = jsonObject.optString("SlowFreeTitle")
                    chargeShowInfo.brand = jsonObject.optString("Brand")

                    chargeShowInfo.chargeFee = jsonObject.optString("ChargeFee")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return chargeShowInfo
            }
        }
    }

}
