/*
 * Places the device-state view in the J-guide device-state container and forwards observed
 * satellite, VDR and volume data to it. createView builds one DeviceStateView on its first call
 * and reuses it, inflating a new layout each time. onBind then registers three observers. Their
 * callbacks log the new value when the PRO_NAV log module is enabled and pass it to the matching
 * bind method. An update that arrives while deviceStateView is still null is dropped rather than
 * queued.
 */
package com.baidu.navisdk.pronavi.jmode.ui.devicestate

import android.view.View
import android.view.ViewGroup
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.data.vm.devicestate.RGSatelliteSignalData
import com.baidu.navisdk.pronavi.data.vm.devicestate.RGVDRViewData
import com.baidu.navisdk.pronavi.data.vm.devicestate.VolumeIconData
import com.baidu.navisdk.pronavi.jmode.vm.DeviceStateViewModel
import com.baidu.navisdk.pronavi.ui.base.RGUiComponent
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.util.common.LogModule

class RGJDeviceStateComponent protected constructor() : RGUiComponent<UiContext>(null) {

    private var deviceStateView: DeviceStateView? = null

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun createView(viewType: Int, parent: View?): View? {
        if (deviceStateView == null) {
            deviceStateView = DeviceStateView(context)
        }
        return deviceStateView?.inflate(parent as ViewGroup, viewType)
    }

    override fun getContainerId(): Int {
        return R.id.bnav_j_guide_device_state_container
    }

    override fun onBind() {
        super.onBind()
        // If c returns null, no observers are registered, and the views keep the defaults from
        // their layout.
        context.c(DeviceStateViewModel::class.java)?.let { viewModel ->
            viewModel.getSatelliteSignal().observe(this) { onSatelliteChange(it) }
            viewModel.getVdrViewData().observe(this) { onVdrChange(it) }
            viewModel.getVolumeIcon().observe(this) { onVolumeChange(it) }
        }
    }

    override fun getComponentName(): String {
        return "RGJDeviceStateComponent"
    }

    private fun onSatelliteChange(data: RGSatelliteSignalData?) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.e(TAG, "onSatelliteSignalChange: $data")
        }
        deviceStateView?.bindSatellite(data)
    }

    private fun onVdrChange(data: RGVDRViewData?) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.e(TAG, "onVdrDataChange:$data ")
        }
        deviceStateView?.bindVdr(data)
    }

    private fun onVolumeChange(data: VolumeIconData?) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.e(TAG, "onVolumeChange:$data ")
        }
        deviceStateView?.bindVolume(data)
    }
}
