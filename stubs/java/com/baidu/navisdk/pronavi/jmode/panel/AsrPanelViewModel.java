/* Stand-in for the navigation SDK host (not in the tree, not served): the voice panel's view model; keeps the wake-up LiveData. */
package com.baidu.navisdk.pronavi.jmode.panel;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pronavi.base.BaseViewModel;

public class AsrPanelViewModel extends BaseViewModel {
    private final MutableLiveData<Boolean> wakeUpState = new MutableLiveData<>();

    public MutableLiveData<Boolean> getWakeUpState() { return wakeUpState; }
}
