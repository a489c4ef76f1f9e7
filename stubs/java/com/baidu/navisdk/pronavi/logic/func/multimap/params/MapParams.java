/* Stand-in for the navigation SDK host (not in the tree, not served): one change of the HD map: state, orientation, container and animation. */
package com.baidu.navisdk.pronavi.logic.func.multimap.params;

import com.baidu.navisdk.pronavi.logic.func.multimap.enums.MapState;

public class MapParams {
    public MapState mapState = MapState.HIDE;
    public int orientation;
    public boolean isAnimated;
    public MapContainerParams containerParams;
    public AnimationParams animationParams;
}
