/* Stand-in for the navigation SDK host (not in the tree, not served): the car-up 3D map state: the car logo sits a quarter of the screen below the centre. */
package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.pronavi.ui.base.UiContext;

import kotlin.Pair;

public class RGStateCar3D {
    public static Pair<Integer, Integer> getXYOffset(UiContext context) {
        return new Pair<>(0, -context.getContext().getResources().getDisplayMetrics().heightPixels / 4);
    }
}
