/* Stand-in for the navigation SDK host (not in the tree, not served): the voice panel's store: the status shown, the panel state (2: recommend menu) and mini mode. */
package com.baidu.navisdk.ui.routeguide.asr.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pageframe.store.data.BaseStore;

public class AsrViewModel extends BaseStore {
    public final MutableLiveData<VoiceStatus> statusData = new MutableLiveData<>();
    public final MutableLiveData<Integer> stateData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> miniData = new MutableLiveData<>(false);

    public MutableLiveData<VoiceStatus> getStatusData() { return statusData; }
    public MutableLiveData<Integer> getStateData() { return stateData; }
    public MutableLiveData<Boolean> getMiniData() { return miniData; }
}
