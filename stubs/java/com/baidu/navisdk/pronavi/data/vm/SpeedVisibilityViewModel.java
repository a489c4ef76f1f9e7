/* Stand-in for the navigation SDK host (not in the tree, not served): the view model of the multi-map state (whether two map windows show) that the speed views and map mode follow. */
package com.baidu.navisdk.pronavi.data.vm;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pronavi.base.BaseViewModel;
import com.baidu.navisdk.pronavi.data.model.NaviDataModel;
import com.baidu.navisdk.pronavi.logic.service.mutilmap.enums.MultiMapState;

public class SpeedVisibilityViewModel extends BaseViewModel {
    protected final MutableLiveData<NaviDataModel.StateEvent> multiMapState = new MutableLiveData<>();

    public MutableLiveData<NaviDataModel.StateEvent> multiMapState() { return multiMapState; }

    public boolean visible = true;
    public boolean isVisible() { return visible; }

    public boolean isMultiMapMode() {
        NaviDataModel.StateEvent event = multiMapState.getValue();
        return event != null && event.firstState() == MultiMapState.SPLIT;
    }
}
