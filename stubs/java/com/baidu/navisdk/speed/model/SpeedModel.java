/* Stand-in for the navigation SDK host (not in the tree, not served): the ACE speed store: keeps its LiveData of speed limit, status and light status. */
package com.baidu.navisdk.speed.model;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pageframe.store.data.BaseStore;
import com.baidu.navisdk.speed.constant.SpeedStatus;
import com.baidu.navisdk.speed.data.LightStatusData;
import com.baidu.navisdk.speed.data.SpeedLimitData;

public class SpeedModel extends BaseStore {
    public final MutableLiveData<SpeedLimitData> speedLimit = new MutableLiveData<>();
    public final MutableLiveData<SpeedStatus> status = new MutableLiveData<>();
    public final MutableLiveData<LightStatusData> lightStatus = new MutableLiveData<>();

    public void updateSpeedLimit(SpeedLimitData data) { updateLiveData(speedLimit, data); }
    public void updateStatus(SpeedStatus data) { updateLiveData(status, data); }
    public void updateLightStatus(LightStatusData data) { updateLiveData(lightStatus, data); }
}
