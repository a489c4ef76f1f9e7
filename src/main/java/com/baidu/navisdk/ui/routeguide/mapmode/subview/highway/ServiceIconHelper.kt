/*
 * Sets a row of service icons to enabled or forbidden images. A ServiceConfig supplies an ordered
 * list of ServiceItem, one per ImageView position. applyIcons shows an item's default drawable
 * when its type appears in subTypes, and its forbid drawable otherwise. The two configs hold the
 * same four types in different orders.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview.highway

import android.widget.ImageView
import com.baidu.navisdk.embed.R

class ServiceIconHelper {
    class ServiceItem(val type: Int, val defaultResId: Int, val forbidResId: Int) {
        companion object {
            /**
             * Maps types 1, 2, 8 and 64 to their drawable pairs. Any other type gives null, which
             * applyIcons skips, leaving that ImageView unchanged.
             */
            fun create(type: Int): ServiceItem? {
                return when (type) {
                    1 -> ServiceItem(
                        type,
                        R.drawable.bnav_service_icon_gas_station,
                        R.drawable.bnav_service_icon_gas_station_no
                    )

                    2 -> ServiceItem(
                        type,
                        R.drawable.bnav_service_icon_charge,
                        R.drawable.bnav_service_icon_charge_no
                    )

                    8 -> ServiceItem(
                        type,
                        R.drawable.bnav_service_icon_park,
                        R.drawable.bnav_service_icon_park_no
                    )

                    64 -> ServiceItem(
                        type,
                        R.drawable.bnav_service_icon_wc,
                        R.drawable.bnav_service_icon_wc_no
                    )

                    else -> null
                }
            }
        }
    }

    interface ServiceConfig {
        fun getItems(): List<ServiceItem?>
    }

    class DefaultServiceConfig : ServiceConfig {
        private val itemList: List<ServiceItem?> = listOf(
            ServiceItem.create(8),
            ServiceItem.create(1),
            ServiceItem.create(2),
            ServiceItem.create(64)
        )

        override fun getItems(): List<ServiceItem?> {
            return itemList
        }
    }

    class AltServiceConfig : ServiceConfig {
        private val itemList: List<ServiceItem?> = listOf(
            ServiceItem.create(2),
            ServiceItem.create(8),
            ServiceItem.create(1),
            ServiceItem.create(64)
        )

        override fun getItems(): List<ServiceItem?> {
            return itemList
        }
    }

    companion object {
        /**
         * Pairs imgList[i] with the config's i-th item, so list order decides which icon lands
         * where. Example: with DefaultServiceConfig and subTypes [1, 64], the four views get the
         * park_no, gas_station, charge_no and wc drawables.
         */
        fun applyIcons(subTypes: List<Int>, imgList: List<ImageView>, config: ServiceConfig) {
            val baseItems = config.getItems()
            val itemCount = imgList.size
            for (i in 0 until itemCount) {
                val view = imgList[i]
                val item = baseItems[i]
                item?.let {
                    val resId =
                        if (subTypes.contains(it.type)) it.defaultResId else it.forbidResId
                    view.setImageResource(resId)
                }
            }
        }
    }
}
