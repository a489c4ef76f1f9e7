/* Stand-in for the navigation SDK host (not in the tree, not served): the voice panel's store: the status shown, the panel state (2: recommend menu), mini mode and the notification. */
package com.baidu.navisdk.ui.routeguide.asr.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pronavi.base.BaseViewModel;

public class AsrViewModel extends BaseViewModel {
    public final MutableLiveData<VoiceStatus> statusData = new MutableLiveData<>();
    public final MutableLiveData<Integer> stateData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> miniData = new MutableLiveData<>(false);
    /** Whether a notification shows beside the assistant figure. */
    public final MutableLiveData<Boolean> notification = new MutableLiveData<>();


    public final MutableLiveData<Integer> orientation = new MutableLiveData<>();
    public final MutableLiveData<Boolean> panelVisible = new MutableLiveData<>();
    public void setOrientation(int orientation) { updateLiveData(this.orientation, orientation); }
    public void setPanelVisible(boolean visible) { updateLiveData(panelVisible, visible); }
}
