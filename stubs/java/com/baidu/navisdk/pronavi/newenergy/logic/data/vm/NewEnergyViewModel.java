/* Stand-in for the navigation SDK host (not in the tree, not served): the new-energy view model; keeps the charging-station type LiveData. */
package com.baidu.navisdk.pronavi.newenergy.logic.data.vm;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pronavi.base.BaseViewModel;

public class NewEnergyViewModel extends BaseViewModel {
    private final MutableLiveData<Integer> chargeStationType = new MutableLiveData<>();

    public MutableLiveData<Integer> getChargeStationTypeLiveData() { return chargeStationType; }
}
