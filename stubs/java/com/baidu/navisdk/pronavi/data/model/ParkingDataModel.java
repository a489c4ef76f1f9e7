/* Stand-in for the navigation SDK host (not in the tree, not served): the parking data store; keeps the current road grade LiveData. */
package com.baidu.navisdk.pronavi.data.model;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pageframe.store.data.BaseStore;

public class ParkingDataModel extends BaseStore {
    private final MutableLiveData<Integer> curRoadGrade = new MutableLiveData<>();

    public MutableLiveData<Integer> getCurRoadGradeLiveData() { return curRoadGrade; }
}
