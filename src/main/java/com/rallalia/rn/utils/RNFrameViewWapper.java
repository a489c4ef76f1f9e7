/*
 * Hosts a view created by reflection inside a FrameLayout, so a React Native view manager can
 * handle the wrapper and still reach the inner view. createWrapper builds the inner view, stores
 * it in wrappedView and adds it so it fills the frame. getWapperView then returns it cast to the
 * caller's type, and releaseView drops the reference.
 */
package com.rallalia.rn.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.uimanager.ThemedReactContext;

import java.lang.reflect.Constructor;

public class RNFrameViewWapper<T extends View> extends FrameLayout {

    public View wrappedView;

    public RNFrameViewWapper(@NonNull Context context) {
        this(context, null);
    }

    public RNFrameViewWapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RNFrameViewWapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RNFrameViewWapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The class needs a public constructor taking exactly a ThemedReactContext; if the lookup, the
     * construction or the cast fails, the stack trace is printed and null is returned.
     */
    public static RNFrameViewWapper createWrapper(ThemedReactContext context, Class wappedViewClass) {
        RNFrameViewWapper wrapper = null;
        try {
            Constructor<?> contructor = wappedViewClass.getConstructor(ThemedReactContext.class);

            View wrappedView = (View) contructor.newInstance(context);
            if (wrappedView != null) {
                wrapper = new RNFrameViewWapper<>(context);
                wrapper.wrappedView = wrappedView;
                wrapper.addWrappedView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wrapper;

    }

    public void addWrappedView() {
        // -1 in both directions is MATCH_PARENT, so the inner view takes the whole frame.
        this.addView(wrappedView, new FrameLayout.LayoutParams(-1, -1));
    }

    public T getWapperView() {
        return (T) wrappedView;
    }

    /**
     * Only the field is cleared; the view stays a child of this frame.
     */
    public void releaseView() {
        this.wrappedView = null;
    }

}
