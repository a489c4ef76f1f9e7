/* Stand-in for the navigation SDK host (not in the tree, not served): the north-up 2D map state: the car logo at the centre (or a sixth below it when the panel is shown). */
package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.pronavi.ui.base.UiContext;

import kotlin.Pair;

public class RGStateNorth2D {
    public static Pair<Integer, Integer> getXYOffset(boolean withPanel, UiContext context) {
        return new Pair<>(0, withPanel ? -context.getContext().getResources().getDisplayMetrics().heightPixels / 6 : 0);
    }
}
