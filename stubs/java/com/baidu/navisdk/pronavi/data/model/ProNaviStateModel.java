/* Stand-in for the navigation SDK host (not in the tree, not served): the professional-navigation state store; keeps the full-view LiveData (read under two names). */
package com.baidu.navisdk.pronavi.data.model;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pageframe.store.data.BaseStore;

public class ProNaviStateModel extends BaseStore {
    private final MutableLiveData<Boolean> fullView = new MutableLiveData<>();

    public MutableLiveData<Boolean> getFullState() { return fullView; }
    public MutableLiveData<Boolean> getFullViewState() { return fullView; }
}
