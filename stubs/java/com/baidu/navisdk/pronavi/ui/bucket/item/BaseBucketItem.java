/* Stand-in for the navigation SDK host (not in the tree, not served): an item of a route-guide side bucket: the bucket makes its view once, asks it for its visibility (refreshVisible) and tells it of orientation and visibility changes. */
package com.baidu.navisdk.pronavi.ui.bucket.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem;

public abstract class BaseBucketItem implements com.baidu.navisdk.ui.widget.bucket.BNBucketItem {
    protected final UiContext uiContext;
    protected final BucketItem itemData;
    protected final LifecycleOwner lifecycleOwner;
    private View view;

    public BaseBucketItem(UiContext uiContext, BucketItem itemData, LifecycleOwner owner) {
        this.uiContext = uiContext;
        this.itemData = itemData;
        this.lifecycleOwner = owner;
    }

    public View getView() { return view; }

    public LifecycleOwner getOwner() { return lifecycleOwner; }
    public String getLogTag() { return getClass().getSimpleName(); }

    /** An item makes its view in createView or onCreateView, and tells its visibility in computeVisibility or getVisibility. */
    public View createView(ViewGroup parentView, int type, Context context, boolean isHorizontal) { return onCreateView(parentView, type, context, isHorizontal); }
    public View onCreateView(ViewGroup parentView, int index, Context context, boolean isShow) { return new View(context); }
    public int computeVisibility(int param) { return getVisibility(param); }
    public int getVisibility(int visibility) { return View.VISIBLE; }

    /** Hidden in these page states. */
    public String[] getExcludedTags() { return null; }
    public void startObserving() {}
    public void stopObserving() {}
    public void setActive(boolean active) {}
    public void onDestroy() { stopObserving(); }

    /** The bucket makes the item's view in its parent, then shows or hides it. */
    public View getItemView(ViewGroup parent, int type, boolean isHorizontal) {
        if (view == null) {
            view = createView(parent, type, parent.getContext(), isHorizontal);
            startObserving();
            refreshVisible();
        }
        return view;
    }

    public boolean isVisible() { return view != null && view.getVisibility() == View.VISIBLE; }

    public void refreshVisible() {
        if (view == null) return;
        String[] excluded = getExcludedTags();
        int visibility = excluded != null && uiContext.isInState(excluded) ? View.GONE : computeVisibility(0);
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
            onVisibleChange(visibility);
        }
    }

    public int getItemMargin(int type, int extra) { return 0; }
    public boolean isLayoutFixed() { return false; }
    public void onOrientationChangePre(int orientation) {}
    public void onVisibleChange(int visible) {}

    @Override
    public int getId() { return itemData.id; }

    protected boolean parentVisible = true, goneByPriority;

    /** Makes the item's view before a bucket places it. */
    public void initView() {
        if (view == null) {
            android.widget.FrameLayout scratch = new android.widget.FrameLayout(uiContext.getContext());
            getItemView(scratch, uiContext.getOrientation(), uiContext.getOrientation() == android.content.res.Configuration.ORIENTATION_LANDSCAPE);
        }
    }
    public View getItemView() { return view; }
    public boolean isViewCreated() { return view != null; }
    public boolean isShowing() { return parentVisible && !goneByPriority && isVisible(); }
    public boolean isPersistent() { return false; }
    public void setParentVisible(boolean visible) { parentVisible = visible; }
    public void setGoneByPriority(boolean gone) { goneByPriority = gone; }
    public boolean needRecreateOnOrientationChange() { return false; }
    public UiContext getBusinessContext() { return uiContext; }
    public void removeFromParent() {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
