/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide view model: where the bottom panel stands. */
package com.baidu.navisdk.pronavi.data.vm;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.model.datastruct.BottomState;
import com.baidu.navisdk.pronavi.base.BaseViewModel;

public class ProNaviVM extends BaseViewModel {
    private final MutableLiveData<BottomState> bottomState = new MutableLiveData<>();

    public MutableLiveData<BottomState> getBottomState() { return bottomState; }
}
