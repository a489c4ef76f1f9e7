/*
 * Turns a ServiceAreaData into the text, text color, icon and background color of one dynamic
 * badge, which BNServiceDynaItemView renders. buildInfo works in three stages in order. First, a
 * when on the station's dynamicTitleStatus picks a DynaItemInfo factory, with isHighlight choosing
 * between two variants. Second, a parking-count label replaces that result when the vehicle and
 * function checks pass and a positive count exists. Third, dark mode rewrites the colors and swaps
 * icons for white versions in place. Because that last stage mutates var fields, each factory call
 * builds a new object, so one badge's restyling cannot reach another.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview.highway

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.function.FunctionSwitch
import com.baidu.navisdk.module.pronavi.model.ServiceAreaData
import com.baidu.navisdk.module.pronavi.model.ServiceAreaExtra
import com.baidu.navisdk.module.vehiclemanager.VehicleManager
import com.baidu.navisdk.util.common.LogModule

class ServiceDynaUtils {

    /**
     * Holds resource ids, not resolved colors or drawables. The color and icon fields are var so
     * buildInfo can restyle them for dark mode, while text and isVisible stay fixed. Every factory
     * below leaves isVisible at its default of true, so buildInfo never yields a hidden badge.
     */
    class DynaItemInfo(
        val text: String,
        var textColorResId: Int,
        var iconResId: Int,
        var bgColorResId: Int,
        val isVisible: Boolean = true
    ) {
        companion object {
            //服务区图标
            fun createServiceArea(): DynaItemInfo {
                // Uses a fixed label and takes no text argument, so any status routed here shows
                // the same words whatever dynamicTitle holds.
                return DynaItemInfo(
                    "服务区",
                    R.color.bnav_service_dyna_text_green,
                    R.drawable.bnav_service_icon_service,
                    R.color.bnav_service_dyna_bg_white
                )
            }
            //服务区图标（橙色）
            fun createServiceAreaOrange(): DynaItemInfo {
                return DynaItemInfo(
                    "服务区",
                    R.color.bnav_service_dyna_text_orange,
                    R.drawable.bnav_service_icon_service_orange,
                    R.color.bnav_service_dyna_bg_white
                )
            }
            /**
             * Passes the caller's text straight through as the label; buildInfo uses this for
             * status 8 when the item is not highlighted.
             */
            fun createParkingSpot(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_red_new,
                    R.drawable.bnav_service_icon_charge_red,
                    R.color.bnav_service_dyna_bg_white
                )
            }
            /**
             * Used for highlighted status 8. It still passes the red charge drawable as the icon,
             * so the icon view stays visible, and it uses the white text color resource as the
             * background color.
             */
            fun createParkingSpotNoIcon(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_red_new,
                    R.drawable.bnav_service_icon_charge_red,
                    R.color.bnav_service_dyna_text_white
                )
            }
            //充电（红色字体）
            fun createChargeRed(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_red_new,
                    R.drawable.bnav_service_icon_charge_red,
                    R.color.bnav_service_dyna_bg_white
                )
            }
            //充电（红色字体，白色背景）
            fun createChargeRedWhiteBg(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_red_new,
                    R.drawable.bnav_service_icon_charge_red,
                    R.color.bnav_service_dyna_text_white
                )
            }
            //充电（绿色字体）
            fun createChargeGreen(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_green,
                    R.drawable.bnav_service_icon_charge_green,
                    R.color.bnav_service_dyna_bg_white
                )
            }
            //充电（橙色字体）
            fun createChargeOrange(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_orange,
                    R.drawable.bnav_service_icon_charge_orange,
                    R.color.bnav_service_dyna_bg_white
                )
            }
            fun createChargeGreenAlt(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_green,
                    R.drawable.bnav_service_icon_charge_green,
                    R.color.bnav_service_dyna_bg_white
                )
            }
            fun createChargeOrangeNew(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_orange_new,
                    R.drawable.bnav_service_icon_charge_orange,
                    R.color.bnav_service_dyna_bg_white
                )
            }
            //封闭 红色字体
            fun createCloseRed(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_red_new,
                    R.drawable.bnav_service_dyna_close,
                    R.color.bnav_service_dyna_bg_white
                )
            }
            fun createCloseRedAlt(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_red_new,
                    R.drawable.bnav_service_dyna_close,
                    R.color.bnav_service_dyna_bg_white
                )
            }

            /**
             * The -1 icon id makes the item view hide its icon. buildInfo uses this factory and
             * createOrangeNoIcon only for the parking-count label, and dark mode leaves -1 as it
             * is through its else branch.
             */
            fun createGreenNoIcon(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_green,
                    -1,
                    R.color.bnav_service_dyna_bg_white
                )
            }

            fun createOrangeNoIcon(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_orange_new,
                    -1,
                    R.color.bnav_service_dyna_bg_white
                )
            }

            fun createGasRed(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_red_new,
                    R.drawable.bnav_service_icon_gas_station_red,
                    R.color.bnav_service_dyna_bg_white
                )
            }

            fun createGasRedWhiteText(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_red_new,
                    R.drawable.bnav_service_icon_gas_station_red,
                    R.color.bnav_service_dyna_text_white
                )
            }

            fun createGasRedAlt(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_red_new,
                    R.drawable.bnav_service_icon_gas_station_red,
                    R.color.bnav_service_dyna_bg_white
                )
            }

            fun createGasRedWhiteTextAlt(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_red_new,
                    R.drawable.bnav_service_icon_gas_station_red,
                    R.color.bnav_service_dyna_text_white
                )
            }

            fun createGasGreen(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_green,
                    R.drawable.bnav_service_icon_gas_station_green,
                    R.color.bnav_service_dyna_bg_white
                )
            }

            fun createGasOrange(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_orange_new,
                    R.drawable.bnav_service_icon_gas_station_orange,
                    R.color.bnav_service_dyna_text_white
                )
            }

            fun createSpecialOrange(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_orange,
                    R.drawable.bnav_service_dyna_special,
                    R.color.bnav_service_dyna_bg_white
                )
            }

            /**
             * Inverted scheme of white text and white icon on an orange background, chosen for
             * highlighted status 2, while the plain case uses orange on white.
             */
            fun createSpecialWhite(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_white,
                    R.drawable.bnav_service_dyna_special_white,
                    R.color.bnav_service_dyna_bg_orange
                )
            }

            fun createWarnRed(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_red_new,
                    R.drawable.bnav_service_dyna_warn,
                    R.color.bnav_service_dyna_bg_white
                )
            }

            fun createWarnRedAlt(info: String): DynaItemInfo {
                return DynaItemInfo(
                    info,
                    R.color.bnav_service_dyna_text_red_new,
                    R.drawable.bnav_service_dyna_warn,
                    R.color.bnav_service_dyna_bg_white
                )
            }
        }
    }

    companion object {
        /**
         * Example: status 5, not highlighted, dark mode off gives createGasRed(dynamicTitle). With
         * dark mode on, the same result gets a transparent background, white text, and the red gas
         * drawable swapped for the white one. A null serviceStationInfo makes status null, which
         * falls to else and yields the plain service-area badge.
         */
        fun buildInfo(bean: ServiceAreaData, isDarkMode: Boolean): DynaItemInfo {
            val serviceStationInfo = bean.serviceStationInfo
            // The string template turns whatever dynamicTitle holds into a String, and a missing
            // station or title becomes an empty label.
            val dynamicTitle = "${serviceStationInfo?.dynamicTitle ?: ""}"
            val status = serviceStationInfo?.dynamicTitleStatus
            // Each case is a distinct constant, so branch order does not matter. Any status
            // without its own case, including null, takes else and gets the same badge as status
            // 1000.
            var info = when (status) {
                // Both service-area factories ignore dynamicTitle, so this case shows a fixed
                // label regardless of the title.
                1000 -> {
                    if (bean.isHighlight) {
                        DynaItemInfo.createServiceAreaOrange()
                    } else {
                        DynaItemInfo.createServiceArea()
                    }
                }
                0->{
                    if (bean.isHighlight) {
                        DynaItemInfo.createCloseRedAlt(dynamicTitle)
                    } else {
                        DynaItemInfo.createCloseRed(dynamicTitle)
                    }
                }
                1 -> {
                    if (bean.isHighlight) {
                        DynaItemInfo.createWarnRedAlt(dynamicTitle)
                    } else {
                        DynaItemInfo.createWarnRed(dynamicTitle)
                    }
                }

                2 -> {
                    if (bean.isHighlight) {
                        DynaItemInfo.createSpecialWhite(dynamicTitle)
                    } else {
                        DynaItemInfo.createSpecialOrange(dynamicTitle)
                    }
                }

                // Statuses 5 and 4 build the same fields through different factories. For both,
                // highlighting only changes the background resource to the white text color.
                5 -> {
                    if (bean.isHighlight) {
                        DynaItemInfo.createGasRedWhiteText(dynamicTitle)
                    } else {
                        DynaItemInfo.createGasRed(dynamicTitle)
                    }
                }
                4 -> {
                    if (bean.isHighlight) {
                        DynaItemInfo.createGasRedWhiteTextAlt(dynamicTitle)
                    } else {
                        DynaItemInfo.createGasRedAlt(dynamicTitle)
                    }
                }
                // Status 3 moves from green to orange text and icon when highlighted, and its
                // background resource becomes the white text color.
                3 -> {
                    if (bean.isHighlight) {
                        DynaItemInfo.createGasOrange(dynamicTitle)
                    } else {
                        DynaItemInfo.createGasGreen(dynamicTitle)
                    }
                }
                8 -> {
                    if (bean.isHighlight) {
                        DynaItemInfo.createParkingSpotNoIcon(dynamicTitle)
                    } else {
                        DynaItemInfo.createParkingSpot(dynamicTitle)
                    }
                }
                7 -> {
                    if (bean.isHighlight) {
                        DynaItemInfo.createChargeRedWhiteBg(dynamicTitle)
                    } else {
                        DynaItemInfo.createChargeRed(dynamicTitle)
                    }
                }
                // Statuses 6 and 9 both use green when idle and orange when highlighted. When
                // highlighted, 6 uses text_orange_new and 9 uses text_orange.
                6->{
                    if (bean.isHighlight) {
                        DynaItemInfo.createChargeOrangeNew(dynamicTitle)
                    } else {
                        DynaItemInfo.createChargeGreenAlt(dynamicTitle)
                    }
                }
                9 -> {
                    if (bean.isHighlight) {
                        DynaItemInfo.createChargeOrange(dynamicTitle)
                    } else {
                        DynaItemInfo.createChargeGreen(dynamicTitle)
                    }
                }
                else -> {
                    if (bean.isHighlight) {
                        DynaItemInfo.createServiceAreaOrange()
                    } else {
                        DynaItemInfo.createServiceArea()
                    }
                }
            }

            // Runs after the status switch, so an available parking count overrides whatever
            // status badge was chosen; highlight still picks orange versus green for it.
            if (isParkingSpaceInfoShown()) {
                val infoText = getParkingInfoText(bean)
                // getParkingInfoText returns null unless the count is positive, so this check only
                // guards against a non-null blank string. For example, a count of 12 gives the
                // prefix followed by 12.
                if (infoText != null && infoText.isBlank().not()) {
                    //显示车位数后不显示图标
                    info = if (bean.isHighlight) {
                        DynaItemInfo.createOrangeNoIcon(infoText)
                    } else {
                        DynaItemInfo.createGreenNoIcon(infoText)
                    }
                }
            }

            // 透明背景，文字和图标改为白色
            if (isDarkMode) {
                // Runs last, after any parking override, so every badge type, including the
                // parking label, gets the dark styling.
                info.bgColorResId = R.color.nsdk_rg_transparent

                info.textColorResId = R.color.bnav_service_dyna_text_white
                // 替换图标为白色版本
                info.iconResId = when (info.iconResId) {
                    // Each colored variant of an icon maps to its white version. Ids with no white
                    // counterpart, such as -1, pass through else unchanged. Example:
                    // createChargeGreen's green charge drawable becomes the white charge drawable.
                    R.drawable.bnav_service_icon_charge, R.drawable.bnav_service_icon_charge_orange, R.drawable.bnav_service_icon_charge_red, R.drawable.bnav_service_icon_charge_green -> {
                        R.drawable.bnav_service_icon_charge_white
                    }

                    R.drawable.bnav_service_dyna_close -> {
                        R.drawable.bnav_service_dyna_close_white
                    }

                    R.drawable.bnav_service_icon_gas_station, R.drawable.bnav_service_icon_gas_station_orange, R.drawable.bnav_service_icon_gas_station_red, R.drawable.bnav_service_icon_gas_station_green -> {
                        R.drawable.bnav_service_icon_gas_station_white
                    }

                    R.drawable.bnav_service_icon_service, R.drawable.bnav_service_icon_service_orange -> {
                        R.drawable.bnav_service_icon_service_white
                    }

                    R.drawable.bnav_service_dyna_special -> {
                        R.drawable.bnav_service_dyna_special_white
                    }

                    R.drawable.bnav_service_dyna_warn -> {
                        R.drawable.bnav_service_dyna_warn_white
                    }

                    else -> info.iconResId
                }
            }
            return info
        }

        /**
         * Both conditions must hold: a connected vehicle whose carType is 0, and the
         * empty-parking-space function switch enabled. The debug log runs only when PRO_NAV debug
         * is on and does not affect the result.
         */
        fun isParkingSpaceInfoShown(): Boolean {
            val isCar = VehicleManager.getInstance().isCarConnected&&VehicleManager.getInstance().carType == 0
            val isFuncOpen =
                FunctionSwitch.FUNC_SERVICE_AREA_EMPTY_PARKING_SPACE_INFO.isEnabled()
            val logModule = LogModule.PRO_NAV
            if (logModule.isDebug()) {
                logModule.e("isShowEmptyParkingSpaceInfoScene--> isCar-->$isCar, FUNC_SERVICE_AREA_EMPTY_PARKING_SPACE_INFO is -->$isFuncOpen")
            }
            return isCar && isFuncOpen
        }

        /**
         * Only data flagged hasParkingLotInfo is examined. The extra stored under the
         * parking_lot_info key must exist and report more than zero empty spaces, or the result is
         * null. A zero or negative count therefore gives no label and leaves the status badge in
         * place.
         */
        fun getParkingInfoText(info: ServiceAreaData): String? {
            if (info.hasParkingLotInfo) {
                // The cast is to a nullable type, so a missing extra becomes null here instead of
                // throwing.
                val extraInfo = info.getExtra("parking_lot_info") as ServiceAreaExtra?
                return if (extraInfo != null && extraInfo.emptyParkingCount > 0) {
                    "空车位" + extraInfo.emptyParkingCount
                } else null
            }
            return null
        }
    }

}
