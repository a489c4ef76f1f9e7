/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's panel animations (slide in from / out to the bottom). */
package com.baidu.navisdk.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimUtils {
    public enum AnimType { ANIM_DOWN_IN, ANIM_DOWN_OUT }

    public static Animation createAnimation(AnimType type, long delayMs, long durationMs) {
        float from = type == AnimType.ANIM_DOWN_IN ? 1f : 0f;
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, 1f - from);
        anim.setStartOffset(delayMs);
        anim.setDuration(durationMs);
        return anim;
    }
}
