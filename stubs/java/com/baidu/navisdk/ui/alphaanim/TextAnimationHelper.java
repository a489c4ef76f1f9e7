/* Stand-in for the navigation SDK host (not in the tree, not served): fades a button's text out (hide) and in (show) with alpha animations, each with its listener. */
package com.baidu.navisdk.ui.alphaanim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

public class TextAnimationHelper {
    private static final long DURATION_MS = 300L;

    private final TextView text;
    private Animation.AnimationListener showListener;
    private Animation.AnimationListener hideListener;

    public TextAnimationHelper(View owner, TextView text) {
        this.text = text;
    }

    public void setShowListener(Animation.AnimationListener listener) { showListener = listener; }
    public void setHideListener(Animation.AnimationListener listener) { hideListener = listener; }

    public void startShow() { start(0f, 1f, showListener); }
    public void startHide() { start(1f, 0f, hideListener); }

    private void start(float from, float to, Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(DURATION_MS);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        text.startAnimation(animation);
    }

    /** Drops a running fade without calling its end listener. */
    public void cancel() {
        Animation running = text.getAnimation();
        if (running != null) {
            running.setAnimationListener(null);
            running.cancel();
            text.clearAnimation();
        }
    }
}
