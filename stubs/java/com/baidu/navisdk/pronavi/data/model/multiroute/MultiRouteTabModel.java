/* Stand-in for the navigation SDK host (not in the tree, not served): the multi-route tab store; keeps the tab list LiveData. */
package com.baidu.navisdk.pronavi.data.model.multiroute;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pageframe.store.data.BaseStore;
import com.baidu.navisdk.pronavi.data.RouteRemainData;

import java.util.List;

public class MultiRouteTabModel extends BaseStore {
    public final MutableLiveData<List<RouteRemainData>> tabList = new MutableLiveData<>();

    public void setTabList(List<RouteRemainData> list) { updateLiveData(tabList, list); }
}
