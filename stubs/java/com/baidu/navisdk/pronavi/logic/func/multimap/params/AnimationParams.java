/* Stand-in for the navigation SDK host (not in the tree, not served): the animation of an HD map change; listeners add their animators. */
package com.baidu.navisdk.pronavi.logic.func.multimap.params;

import android.animation.Animator;

import java.util.ArrayList;
import java.util.List;

public class AnimationParams {
    public int duration = -1;
    public final List<Animator> animators = new ArrayList<>();
}
