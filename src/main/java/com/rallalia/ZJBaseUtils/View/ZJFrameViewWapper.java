/*
 * A FrameLayout that is generic over a View type T and exposes two held views: a parent view, and
 * a wrapped view returned as T.
 */
package com.rallalia.ZJBaseUtils.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZJFrameViewWapper<T extends View> extends FrameLayout {
    /**
     * Each shorter constructor passes null attributes or zero style values down this chain to the
     * four-argument super constructor.
     */
    public ZJFrameViewWapper(@NonNull Context context) {
        this(context, null);
    }

    public ZJFrameViewWapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZJFrameViewWapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ZJFrameViewWapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private View wrappedView;
    private View parentView;

    public View getParentView() {
        return this.parentView;
    }

    public T getWapperView () {
        // The cast to T is not checked at runtime, so a mismatched T fails only where the caller
        // uses the result as T.
        return (T) this.wrappedView;
    }
}
