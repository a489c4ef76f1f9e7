/* Stand-in for the navigation SDK host (not in the tree, not served): the view model of the J-mode device state: satellite signal, VDR (dead reckoning) signal, volume, and whether the state area shows. */
package com.baidu.navisdk.pronavi.jmode.vm;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pronavi.base.BaseViewModel;
import com.baidu.navisdk.pronavi.data.vm.devicestate.RGSatelliteSignalData;
import com.baidu.navisdk.pronavi.data.vm.devicestate.RGVDRViewData;
import com.baidu.navisdk.pronavi.data.vm.devicestate.VolumeIconData;

public class DeviceStateViewModel extends BaseViewModel {
    protected final MutableLiveData<RGSatelliteSignalData> satelliteSignal = new MutableLiveData<>();
    protected final MutableLiveData<RGVDRViewData> vdrViewData = new MutableLiveData<>();
    protected final MutableLiveData<VolumeIconData> volumeIcon = new MutableLiveData<>();
    protected final MutableLiveData<DeviceState> deviceStateData = new MutableLiveData<>();

    public MutableLiveData<RGSatelliteSignalData> getSatelliteSignal() { return satelliteSignal; }
    public MutableLiveData<RGVDRViewData> getVdrViewData() { return vdrViewData; }
    public MutableLiveData<VolumeIconData> getVolumeIcon() { return volumeIcon; }
    public MutableLiveData<DeviceState> getDeviceStateData() { return deviceStateData; }

    public static class DeviceState {
        protected final boolean hidden;

        public DeviceState(boolean hidden) { this.hidden = hidden; }

        public boolean isHidden() { return hidden; }
    }
}
