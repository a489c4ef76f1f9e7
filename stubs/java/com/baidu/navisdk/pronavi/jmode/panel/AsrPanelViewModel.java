/* Stand-in for the navigation SDK host (not in the tree, not served): the voice panel's view model; keeps the wake-up LiveData. */
package com.baidu.navisdk.pronavi.jmode.panel;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pronavi.base.BaseViewModel;

public class AsrPanelViewModel extends BaseViewModel {
    private final MutableLiveData<Boolean> wakeUpState = new MutableLiveData<>();

    public MutableLiveData<Boolean> getWakeUpState() { return wakeUpState; }

    /** Whether the J-mode voice panel shows (it covers the side tips). */
    protected final MutableLiveData<Boolean> jPanelShowing = new MutableLiveData<>();
    public MutableLiveData<Boolean> getJPanelShowing() { return jPanelShowing; }

    private final MutableLiveData<com.baidu.navisdk.pronavi.jmode.asr.AsrUiState> uiState = new MutableLiveData<>();
    public MutableLiveData<com.baidu.navisdk.pronavi.jmode.asr.AsrUiState> getUiState() { return uiState; }
}
