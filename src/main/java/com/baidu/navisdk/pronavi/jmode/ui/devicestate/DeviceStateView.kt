/*
 * Inflates the device-state layout and keeps references to its satellite, volume and VDR child
 * views, then updates those views from data objects handed in by the caller. inflate must run
 * before any bind method; until then every view reference is null and each bind call does nothing.
 * Each bind method treats a null data object like one with isShow false and hides the matching
 * view.
 */
package com.baidu.navisdk.pronavi.jmode.ui.devicestate

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.data.vm.devicestate.RGSatelliteSignalData
import com.baidu.navisdk.pronavi.data.vm.devicestate.RGVDRViewData
import com.baidu.navisdk.pronavi.data.vm.devicestate.VolumeIconData
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.widget.BNDrawableTextView
import com.baidu.navisdk.util.jar.JarUtils

class DeviceStateView(private val uiContext: UiContext) {
    private var rootView: View? = null
    private var satelliteNumView: TextView? = null
    private var satellitePanel: ViewGroup? = null
    private var satelliteIconView: ImageView? = null
    private var volumeIconView: ImageView? = null
    private var vdrSignalView: BNDrawableTextView? = null

    /**
     * Each call inflates a new layout without attaching it to parent, so the caller must add the
     * returned view. The stored references are replaced, so later bind calls reach only the newest
     * views.
     */
    fun inflate(parent: ViewGroup?, viewType: Int): View? {
        rootView = JarUtils.inflate(uiContext.context, R.layout.nsdk_layout_rg_jmodel_device_state, parent, false)
        rootView?.run { parseRootView(this) }
        return rootView
    }

    private fun parseRootView(root: View) {
        satellitePanel = root.findViewById(R.id.bnav_rg_sg_satelite_panel)
        satelliteNumView = root.findViewById(R.id.bnav_rg_sg_satelite_num)
        satelliteIconView = root.findViewById(R.id.bnav_rg_sg_satelite_icon)
        volumeIconView = root.findViewById(R.id.bnav_rg_sg_volume_icon)
        vdrSignalView = root.findViewById(R.id.bnav_rg_vdr_signal_view)
    }

    fun bindSatellite(data: RGSatelliteSignalData?) {
        if (data != null) {
            satelliteIconView?.setImageResource(data.gpsIconId)
            satelliteNumView?.setTextColor(data.signalTextColor)
            satelliteNumView?.text = data.signalText
            // Only the panel's visibility follows isShow. Icon, colour and text are set either
            // way, so a hidden panel already holds current values when it is shown again.
            satellitePanel?.visibility = if (data.isShow) View.VISIBLE else View.GONE
        } else {
            // Null data hides the panel but leaves the last icon and text in place.
            satellitePanel?.visibility = View.GONE
        }
    }

    fun bindVolume(data: VolumeIconData?) {
        if (data != null) {
            volumeIconView?.setImageResource(data.volumeIconId)
            // The icon is set even when it is hidden, as with the satellite panel.
            volumeIconView?.visibility = if (data.isShow) View.VISIBLE else View.GONE
        } else {
            volumeIconView?.visibility = View.GONE
        }
    }

    fun bindVdr(data: RGVDRViewData?) {
        if (data != null) {
            vdrSignalView?.text = data.vdrContent
            vdrSignalView?.visibility = if (data.isShow) View.VISIBLE else View.GONE
        } else {
            vdrSignalView?.visibility = View.GONE
        }
    }
}
