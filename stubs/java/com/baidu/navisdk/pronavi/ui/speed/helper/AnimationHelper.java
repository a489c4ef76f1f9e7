/* Stand-in for the navigation SDK host (not in the tree, not served): the over-speed animation of a speed view. */
package com.baidu.navisdk.pronavi.ui.speed.helper;

public interface AnimationHelper {
    void startAnimation();
    void stopAnimation();
}
