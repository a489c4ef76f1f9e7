/*
 * Shows a finger image near the bottom of a full overlay and nudges it in a looping square (right,
 * down, left, up, each out and back) while its window is visible. It reports a swipe once per
 * touch gesture. Touches go through a GestureDetector. Its onScroll fires the listener when the
 * finger has moved more than the threshold from where it went down, on either axis. Window
 * visibility starts the animation loop and stops it, and detaching drops the animator so a later
 * attach builds a fresh one.
 */
package com.fl.saas.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fl.saas.common.util.ViewHelper;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.s2s.R;

public class FingerSlidingView extends FrameLayout implements View.OnTouchListener {
    private int slidingThreshold = 100; //滑动阈值
    private int scale_type;
    private SlidingListener mSlidingListener;
    private ImageView mImageView;
    private GestureDetector mGestureDetector;
    /**
     * Makes the listener fire at most once per gesture; set after a callback and cleared in
     * onDown.
     */
    private boolean isCallback = false;
    /**
     * Read when the animation ends to decide whether to loop again.
     */
    private boolean isVisibility = false;
    /**
     * Built lazily by playAnimator and nulled on detach.
     */
    private Animator mAnimator;

    public interface SlidingListener {
        void onSliding();
    }

    public FingerSlidingView(@NonNull Context context) {
        super(context);
        createView();
    }

    public FingerSlidingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerSlidingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    /**
     * Plays eight moves one after another, each lasting duration. The down, left and up moves also
     * wait 200 ms. With 400 ms the loop runs 8×400 + 3×200 = 3800 ms, plus the set's 400 ms start
     * delay, which applies again on every restart.
     */
    private Animator createAnimatorSet(View view, long duration, float endValue) {
        if (view == null) {
            return null;
        }
        view.setPivotX(((float) view.getMeasuredHeight()) / 2.0f);
        view.setPivotY(((float) view.getMeasuredWidth()) / 2.0f);
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator r_st = ObjectAnimator.ofFloat(view, "translationX", 0.0f, endValue);
        r_st.setDuration(duration);
        ObjectAnimator r_end = ObjectAnimator.ofFloat(view, "translationX", endValue, 0.0f);
        r_end.setDuration(duration);

        ObjectAnimator bottom_st = ObjectAnimator.ofFloat(view, "translationY", 0.0f, endValue);
        bottom_st.setDuration(duration);
        bottom_st.setStartDelay(200);
        ObjectAnimator bottom_end = ObjectAnimator.ofFloat(view, "translationY", endValue, 0.0f);
        bottom_end.setDuration(duration);

        ObjectAnimator l_st = ObjectAnimator.ofFloat(view, "translationX", 0.0f, -endValue);
        l_st.setDuration(duration);
        l_st.setStartDelay(200);
        ObjectAnimator l_end = ObjectAnimator.ofFloat(view, "translationX", -endValue, 0.0f);
        l_end.setDuration(duration);

        ObjectAnimator top_st = ObjectAnimator.ofFloat(view, "translationY", 0.0f, -endValue);
        top_st.setDuration(duration);
        top_st.setStartDelay(200);
        ObjectAnimator top_end = ObjectAnimator.ofFloat(view, "translationY", -endValue, 0.0f);
        top_end.setDuration(duration);

        animatorSet.playSequentially(r_st, r_end, bottom_st, bottom_end, l_st, l_end, top_st, top_end);
        animatorSet.setStartDelay(400);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (mImageView != null) {
                    mImageView.setRotation(0.0f);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarting from the end callback makes the loop endless. A cancel also ends the
                // set, but isVisibility is already false by then, so no restart happens.
                if (isVisibility) {
                    animation.start();
                }
            }
        });
        return animatorSet;
    }

    private void playAnimator() {
        if (mAnimator == null) {
            mAnimator = createAnimatorSet(mImageView, 400, DeviceUtil.dip2px(20));
        }
        // Skips start while a run is in progress so a repeated visibility change doesn't restart
        // the loop midway.
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void createView() {
        View layout = ViewHelper.inflate(getContext(), R.layout.yd_saas_view_sliding_spread);
        mImageView = layout.findViewById(R.id.iv_finger);
        int size = DeviceUtil.dip2px(200);
        // Size comes from scale_type as it is when this runs: 1 gives 240dp, 2 gives 280dp, and
        // any other value gives 200dp.
        switch (scale_type) {
            case 1:
                size = DeviceUtil.dip2px(240);
                break;
            case 2:
                size = DeviceUtil.dip2px(280);
                break;
        }
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = DeviceUtil.dip2px(30);
        addView(layout, params);
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                // Returning true from onDown is needed for the detector to keep receiving the rest
                // of the gesture; resetting the flag here re-arms the callback for each new touch.
                isCallback = false;
                return true;
            }

            @Override
            public void onShowPress(@NonNull MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                if (isCallback) {
                    return true;
                }
                // Distances are measured from the down point rather than summed from distanceX/Y.
                // With a threshold of 100, a move of 60 right and 120 down fires, since one axis
                // passes.
                float offsetX = Math.abs(e2.getX() - e1.getX());
                float offsetY = Math.abs(e2.getY() - e1.getY());
                if ((offsetX > slidingThreshold || offsetY > slidingThreshold) && mSlidingListener != null) {
                    mSlidingListener.onSliding();
                    isCallback = true;
                }
                return true;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {

            }

            @Override
            public boolean onFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        });
        // The view handles its own touches through onTouch. Being clickable lets it take the whole
        // gesture.
        setOnTouchListener(this);

        setFocusable(true);
        setClickable(true);
        setLongClickable(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator();
        // Nulling forces playAnimator to build a new set after the view is attached again.
        mAnimator = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Set before cancelAnimator runs, so the end callback triggered by the cancel sees false
        // and does not restart.
        isVisibility = visibility == View.VISIBLE;
        if (visibility == View.VISIBLE) {
            // Posted to the image's queue, so the animator is built and started later rather than
            // inside this callback.
            mImageView.post(this::playAnimator);
        } else {
            cancelAnimator();
        }
    }

    public void setScale_type(int scale_type) {
        // Only stored; it has an effect only when createView runs afterwards.
        this.scale_type = scale_type;
    }

    public void setSlidingListener(int slidingThreshold, SlidingListener mSlidingListener) {
        this.mSlidingListener = mSlidingListener;
        // The given value is multiplied by 4 before comparison with pixel offsets, so passing 25
        // gives a 100 px threshold.
        this.slidingThreshold = slidingThreshold * 4;
    }
}
