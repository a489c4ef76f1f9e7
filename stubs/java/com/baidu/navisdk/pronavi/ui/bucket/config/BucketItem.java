/* Stand-in for the navigation SDK host (not in the tree, not served): the configuration of one item of a side bucket (its id; its priority, order, row,
   place and screen orientation, 0 for both; the items it goes before or after, its group and linked items; the side that loads it). */
package com.baidu.navisdk.pronavi.ui.bucket.config;

import com.baidu.navisdk.ui.widget.bucket.BNViewPriorityBucket;

import java.util.ArrayList;

public class BucketItem {
    public final int id;

    public BucketItem(int id) { this.id = id; }

    public int priority, order, row, orientation, groupId = -1, side;
    public BNViewPriorityBucket.ItemLocation location;
    public final ArrayList<Integer> beforeIds = new ArrayList<>(), afterIds = new ArrayList<>(), linkedIds = new ArrayList<>();

    public BucketItem(int id, int priority, int order, BNViewPriorityBucket.ItemLocation location) { this(id, priority, order, 0, location, 0); }
    public BucketItem(int id, int priority, int order, BNViewPriorityBucket.ItemLocation location, int orientation) { this(id, priority, order, 0, location, orientation); }
    public BucketItem(int id, int priority, int order, int row, BNViewPriorityBucket.ItemLocation location, int orientation) {
        this(id);
        this.priority = priority;
        this.order = order;
        this.row = row;
        this.location = location;
        this.orientation = orientation;
    }

    public BucketItem before(int... ids) { for (int i : ids) beforeIds.add(i); return this; }
    public BucketItem after(int... ids) { for (int i : ids) afterIds.add(i); return this; }
    public BucketItem setGroupId(int groupId) { this.groupId = groupId; return this; }
    public BucketItem addLinkedItems(int... ids) { for (int i : ids) linkedIds.add(i); return this; }
    public BucketItem linkItems(int... ids) { return addLinkedItems(ids); }

    /** Shown in this screen orientation (0: in both). */
    public boolean fits(int screenOrientation) { return orientation == 0 || orientation == screenOrientation; }
}
