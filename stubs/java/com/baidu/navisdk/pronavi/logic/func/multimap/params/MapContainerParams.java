/* Stand-in for the navigation SDK host (not in the tree, not served): the container of the HD map panel with its size. */
package com.baidu.navisdk.pronavi.logic.func.multimap.params;

import android.view.ViewGroup;

import com.baidu.navisdk.pronavi.logic.func.multimap.enums.MapState;

public class MapContainerParams {
    public ViewGroup containerView;
    public int width, height;
    public MapState mapState = MapState.HIDE;
    public RadiusParams radiusParams;

    public ViewGroup.LayoutParams getLayoutParams() { return containerView.getLayoutParams(); }

    public void requestLayout() { containerView.requestLayout(); }
}
