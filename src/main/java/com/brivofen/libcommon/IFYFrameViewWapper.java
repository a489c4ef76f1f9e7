/*
 * A FrameLayout that holds one child view of a type chosen at run time, plus an int cache id and
 * an arbitrary user object that callers can tag it with. newViewWapper builds the child by
 * reflection and adds it so that it fills the frame, and getWapperView hands it back cast to T.
 * The cache id stays -1 and the user data stays null until they are set.
 */
package com.brivofen.libcommon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;

public class IFYFrameViewWapper<T extends View> extends FrameLayout {


    private int cacheId = -1;
    private Object userData = null;
    private View wrappedView;

    public IFYFrameViewWapper(@NonNull Context context) {
        this(context, null);
    }

    public IFYFrameViewWapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IFYFrameViewWapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends up here, passing 0 for any style it was not given.
     */
    public IFYFrameViewWapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds the inner view through its public (Context) constructor and wraps it so that it fills
     * the frame; if that fails, the stack trace is printed and null is returned.
     */
    public static <T extends View> IFYFrameViewWapper<T> newViewWapper(Context context, Class<T> viewClass) {
        try {
            Constructor<T> constructor = viewClass.getConstructor(Context.class);
            IFYFrameViewWapper<T> wapper = new IFYFrameViewWapper<>(context);
            // Any exception lands in the catch below and yields null, such as a missing public
            // (Context) constructor or an exception thrown by the view's own constructor.
            wapper.wrappedView = constructor.newInstance(context);
            // -1 is MATCH_PARENT, so the child fills the frame in both width and height.
            wapper.addView(wapper.wrappedView, new FrameLayout.LayoutParams(-1, -1));
            return wapper;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getCacheId() {
        return cacheId;
    }

    public Object getUserData() {
        return userData;
    }

    public T getWapperView() {
        // Unchecked cast. It returns null for a wrapper made through a constructor rather than
        // newViewWapper.
        return (T)wrappedView;
    }

    public void setCacheId(int cacheId) {
        this.cacheId = cacheId;
    }

    public void setUserData(Object data){
        this.userData = data;
    }


}
