/* Stand-in for the navigation SDK host (not in the tree, not served): the over-speed animation of the small interval-speed views (a smaller pulse). */
package com.baidu.navisdk.pronavi.ui.speed.helper;

import android.view.View;

public class SpeedAnimationHelperImpl extends RealAnimationHelper {
    public SpeedAnimationHelperImpl(View host, View inner) { super(host, inner); }

    @Override
    protected float scale() { return 1.08f; }
}
