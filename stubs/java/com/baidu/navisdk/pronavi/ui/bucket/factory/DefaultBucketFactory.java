/* Stand-in for the navigation SDK host (not in the tree, not served): the small-screen item factory: the refresh button (52) and refresh (53) items, plain items otherwise. */
package com.baidu.navisdk.pronavi.ui.bucket.factory;

import androidx.lifecycle.LifecycleOwner;

import com.baidu.navisdk.pronavi.smallscreen.bucket.item.RGSSRefreshBtnItem;
import com.baidu.navisdk.pronavi.smallscreen.bucket.item.RGSSRefreshItem;
import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem;
import com.baidu.navisdk.pronavi.ui.bucket.item.BaseBucketItem;

public class DefaultBucketFactory extends BucketFactory {
    @Override
    public BaseBucketItem createItem(UiContext context, BucketItem item, LifecycleOwner owner) {
        if (item.id == 52) return new RGSSRefreshBtnItem(context, item, owner);
        if (item.id == 53) return new RGSSRefreshItem(context, item, owner);
        return super.createItem(context, item, owner);
    }
}
