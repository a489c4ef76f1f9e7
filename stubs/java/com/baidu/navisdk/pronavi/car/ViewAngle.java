/* Stand-in for the navigation SDK host (not in the tree, not served): the map view angle of a car navigation frame, set for an orientation. */
package com.baidu.navisdk.pronavi.car;

import com.baidu.navisdk.pronavi.ui.base.UiContext;

public class ViewAngle {
    protected int orientation = -1, type;

    public void updateViewAngle(int orientation, int type, UiContext context, Object listener) {
        this.orientation = orientation;
        this.type = type;
    }

    public int getOrientation() { return orientation; }
}
