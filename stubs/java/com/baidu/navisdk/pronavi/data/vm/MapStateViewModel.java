/* Stand-in for the navigation SDK host (not in the tree, not served): the view model of the map mode chosen in the settings (1: 3D, 2: 2D). */
package com.baidu.navisdk.pronavi.data.vm;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pronavi.base.BaseViewModel;

public class MapStateViewModel extends BaseViewModel {
    protected final MutableLiveData<Integer> mapMode = new MutableLiveData<>();

    public MutableLiveData<Integer> mapMode() { return mapMode; }
}
