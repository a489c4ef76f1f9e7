/* Stand-in for the navigation SDK host (not in the tree, not served): an item of a route-guide side bucket: the bucket makes its view once, asks it for its visibility (refreshVisible) and tells it of orientation and visibility changes. */
package com.baidu.navisdk.pronavi.ui.bucket.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem;

public abstract class BaseBucketItem {
    protected final UiContext uiContext;
    protected final BucketItem itemData;
    protected final LifecycleOwner lifecycleOwner;
    private View view;

    public BaseBucketItem(UiContext uiContext, BucketItem itemData, LifecycleOwner owner) {
        this.uiContext = uiContext;
        this.itemData = itemData;
        this.lifecycleOwner = owner;
    }

    public UiContext getUiContext() { return uiContext; }
    public LifecycleOwner getLifecycleOwner() { return lifecycleOwner; }
    public View getView() { return view; }

    public abstract View createView(ViewGroup parentView, int type, Context context, boolean isHorizontal);
    public abstract int computeVisibility(int param);

    /** The bucket makes the item's view in its parent, then shows or hides it. */
    public View getItemView(ViewGroup parent, int type, boolean isHorizontal) {
        if (view == null) {
            view = createView(parent, type, parent.getContext(), isHorizontal);
            refreshVisible();
        }
        return view;
    }

    public boolean isVisible() { return view != null && view.getVisibility() == View.VISIBLE; }

    public void refreshVisible() {
        if (view == null) return;
        int visibility = computeVisibility(0);
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
            onVisibleChange(visibility);
        }
    }

    public int getItemMargin(int type, int extra) { return 0; }
    public boolean isLayoutFixed() { return false; }
    public void onOrientationChangePre(int orientation) {}
    public void onVisibleChange(int visible) {}
}
