/* Stand-in for the navigation SDK host (not in the tree, not served): the background bar of the interval-speed panel: its width keeps between a minimum and a maximum size. */
package com.baidu.navisdk.ui.speed.interval;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RGMMIntervalSpeedBgView extends View {
    protected int mMaxSize, mMinSize;

    public RGMMIntervalSpeedBgView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        if (mMinSize > 0) width = Math.max(width, mMinSize);
        if (mMaxSize > 0) width = Math.min(width, mMaxSize);
        setMeasuredDimension(width, getMeasuredHeight());
    }
}
