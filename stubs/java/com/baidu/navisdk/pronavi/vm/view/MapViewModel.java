/* Stand-in for the navigation SDK host (not in the tree, not served): the view model of the map view's scale bar (refresh count, nearby-search mode, scale view mode). */
package com.baidu.navisdk.pronavi.vm.view;

import com.baidu.navisdk.pronavi.base.BaseViewModel;

public class MapViewModel extends BaseViewModel {
    public int refreshCount, nearbySearchMode, scaleViewMode;

    public void refreshScale() { refreshCount++; }
    public void setNearbySearchMode(int mode) { nearbySearchMode = mode; }
    public void setScaleViewMode(int mode) { scaleViewMode = mode; }
}
