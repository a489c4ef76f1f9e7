/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide view model: the guide's current type state (2: the simple guide) and the guide panel's mode. */
package com.baidu.navisdk.pronavi.data.vm.routeguide;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pronavi.base.BaseViewModel;

public class RouteGuideViewModel extends BaseViewModel {
    protected final MutableLiveData<Integer> typeState = new MutableLiveData<>();

    public MutableLiveData<Integer> e() { return typeState; }

    /** The guide panel's mode (1: the normal panel). */
    protected final MutableLiveData<Integer> panelMode = new MutableLiveData<>();
    public MutableLiveData<Integer> guidePanelMode() { return panelMode; }
}
