/* Stand-in for the navigation SDK host (not in the tree, not served): the navigation view model: the lane numbers of the next junction (g, f the same data), their display info (i), whether the lane view may show (l) and whether the 3D lane mode is wanted (k). */
package com.baidu.navisdk.pronavi.data.vm;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.pronavi.base.BaseViewModel;
import com.baidu.navisdk.ui.routeguide.model.LaneDisplayInfo;

import java.util.ArrayList;

public class NavViewModel extends BaseViewModel {
    protected final MutableLiveData<ArrayList<Integer>> lanes = new MutableLiveData<>();
    protected final MutableLiveData<LaneDisplayInfo> laneInfo = new MutableLiveData<>();
    public boolean laneShow = true, laneMapMode;

    public MutableLiveData<ArrayList<Integer>> g() { return lanes; }
    public MutableLiveData<ArrayList<Integer>> f() { return lanes; }
    public MutableLiveData<LaneDisplayInfo> i() { return laneInfo; }
    public boolean l() { return laneShow; }
    public boolean k() { return laneMapMode; }
}
