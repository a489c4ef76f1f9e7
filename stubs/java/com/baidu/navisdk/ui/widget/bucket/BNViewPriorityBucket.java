/* Stand-in for the navigation SDK host (not in the tree, not served): a side bucket of the route-guide page: a vertical column of item views, placed at its start or end;
   it tells its listener of items it drops and of visibility changes. */
package com.baidu.navisdk.ui.widget.bucket;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BNViewPriorityBucket extends LinearLayout {
    public enum ItemLocation { START, END }

    public BNViewPriorityBucket(Context context) { this(context, null); }
    public BNViewPriorityBucket(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    protected final java.util.ArrayList<com.baidu.navisdk.pronavi.ui.bucket.item.BaseBucketItem> items = new java.util.ArrayList<>();

    public java.util.List<com.baidu.navisdk.pronavi.ui.bucket.item.BaseBucketItem> getItems() { return items; }

    /** Adds the item's view below the others, made for the given screen orientation. */
    public boolean addItem(com.baidu.navisdk.pronavi.ui.bucket.item.BaseBucketItem item, int orientation) {
        if (item == null) return false;
        android.view.View view = item.getItemView(this, orientation, orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE);
        if (view.getParent() == null) addView(view);
        items.add(item);
        return true;
    }

    public abstract static class OnStatueChangeListener {
        public void onRemoveView(BNBucketItem item, boolean isRemainResource) {}
        public void onVisibleChange(BNBucketItem item) {}
    }

    protected OnStatueChangeListener statusListener;

    public void setStatusChangeListener(OnStatueChangeListener listener) { statusListener = listener; }
    public void removeBucketLayoutChangeListener() {}

    /** Asks every item for its visibility again and tells the listener of each change. */
    public void refreshAllViewVisibility() {
        for (com.baidu.navisdk.pronavi.ui.bucket.item.BaseBucketItem item : items) {
            boolean shown = item.isVisible();
            item.refreshVisible();
            if (shown != item.isVisible() && statusListener != null) statusListener.onVisibleChange(item);
        }
    }
    public void refreshAllViewStyle() { requestLayout(); }

    /** Drops every item and its view. */
    public void destroy() {
        for (com.baidu.navisdk.pronavi.ui.bucket.item.BaseBucketItem item : new java.util.ArrayList<>(items)) {
            item.removeFromParent();
            items.remove(item);
            if (statusListener != null) statusListener.onRemoveView(item, false);
        }
    }
}
