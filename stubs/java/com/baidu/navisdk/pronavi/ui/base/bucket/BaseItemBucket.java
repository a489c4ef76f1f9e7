/* Stand-in for the navigation SDK host (not in the tree, not served): a side-bucket configuration built from hooks: the layout hooks fill one list
   (navigating or default layout, short end items in compact mode, lower layout), the location hooks add theirs; items placed at the start go to the
   left bucket, at the end to the right one, each only in the screen orientation it is meant for. Every hook adds nothing until a configuration overrides it. */
package com.baidu.navisdk.pronavi.ui.base.bucket;

import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketConfig;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem;
import com.baidu.navisdk.ui.widget.bucket.BNViewPriorityBucket;

import java.util.ArrayList;

public abstract class BaseItemBucket implements BucketConfig {
    protected final UiContext uiContext;

    public BaseItemBucket(UiContext uiContext) { this.uiContext = uiContext; }

    public ArrayList<BucketItem> getItems() {
        ArrayList<BucketItem> list = new ArrayList<>();
        if (uiContext.isInNavPage()) populateNavigatingLayout(list); else populateDefaultLayout(list);
        if (uiContext.isCompactMode()) { populateEndItemsShort(list); populateCompact(list); } else { populateEndItems(list); populateExpanded(list); }
        populateLowerLayout(list);
        populateAlternate(list);
        populateFallback(list);
        addStartItems(list); addEndItems(list); addLeftItems(list); addRightItems(list); addTopItems(list);
        addBottomItems(list); addCenterItems(list); addFooterItems(list); addHeaderItems(list);
        return list;
    }

    @Override public ArrayList<BucketItem> getLeftItems() { return itemsAt(BNViewPriorityBucket.ItemLocation.START); }
    @Override public ArrayList<BucketItem> getRightItems() { return itemsAt(BNViewPriorityBucket.ItemLocation.END); }

    protected ArrayList<BucketItem> itemsAt(BNViewPriorityBucket.ItemLocation location) {
        ArrayList<BucketItem> items = new ArrayList<>();
        int orientation = uiContext.getOrientation();
        for (BucketItem item : getItems()) if (item.location == location && item.fits(orientation)) items.add(item);
        return items;
    }

    public void populateDefaultLayout(ArrayList<BucketItem> list) {}
    public void populateNavigatingLayout(ArrayList<BucketItem> list) {}
    public void populateEndItemsShort(ArrayList<BucketItem> list) {}
    public void populateEndItems(ArrayList<BucketItem> list) {}
    public void populateLowerLayout(ArrayList<BucketItem> list) {}
    public void populateAlternate(ArrayList<BucketItem> list) {}
    public void populateCompact(ArrayList<BucketItem> list) {}
    public void populateExpanded(ArrayList<BucketItem> list) {}
    public void populateFallback(ArrayList<BucketItem> list) {}
    public void addStartItems(ArrayList<BucketItem> list) {}
    public void addEndItems(ArrayList<BucketItem> list) {}
    public void addLeftItems(ArrayList<BucketItem> list) {}
    public void addRightItems(ArrayList<BucketItem> list) {}
    public void addTopItems(ArrayList<BucketItem> list) {}
    public void addBottomItems(ArrayList<BucketItem> list) {}
    public void addCenterItems(ArrayList<BucketItem> list) {}
    public void addFooterItems(ArrayList<BucketItem> list) {}
    public void addHeaderItems(ArrayList<BucketItem> list) {}
}
