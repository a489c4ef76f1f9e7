/* Stand-in for the navigation SDK host (not in the tree, not served): the over-speed animation: the inner circle pulses until stopped. */
package com.baidu.navisdk.pronavi.ui.speed.helper;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

public class RealAnimationHelper implements AnimationHelper {
    protected final View host, inner;
    protected ObjectAnimator animator;

    public RealAnimationHelper(View host, View inner) {
        this.host = host;
        this.inner = inner;
    }

    protected float scale() { return 1.15f; }

    @Override
    public void startAnimation() {
        stopAnimation();
        animator = ObjectAnimator.ofPropertyValuesHolder(inner,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, scale(), 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, scale(), 1f));
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    public void stopAnimation() {
        if (animator != null) animator.cancel();
        animator = null;
        inner.setScaleX(1f);
        inner.setScaleY(1f);
    }

    public boolean isRunning() { return animator != null && animator.isRunning(); }
}
