/* Stand-in for the navigation SDK host (not in the tree, not served): the item factory of a side bucket: one plain item per configured item (the host's catalogue of concrete items is not rebuilt). */
package com.baidu.navisdk.pronavi.ui.bucket.factory;

import androidx.lifecycle.LifecycleOwner;

import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem;
import com.baidu.navisdk.pronavi.ui.bucket.item.BaseBucketItem;

public class BucketFactory {
    public BaseBucketItem createItem(UiContext context, BucketItem item, LifecycleOwner owner) {
        return new BaseBucketItem(context, item, owner) {};
    }
}
