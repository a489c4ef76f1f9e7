/* Stand-in for the navigation SDK host (not in the tree, not served): the bottom bar's view model: its View visibility. */
package com.baidu.navisdk.pronavi.data.vm;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pronavi.base.BaseViewModel;

public class BottomBarViewModel extends BaseViewModel {
    private final MutableLiveData<Integer> visibilityLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> getVisibilityLiveData() { return visibilityLiveData; }
}
