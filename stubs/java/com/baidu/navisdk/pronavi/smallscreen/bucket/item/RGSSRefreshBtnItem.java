/* Stand-in for the navigation SDK host (not in the tree, not served): the small-screen refresh button item of the left bucket. */
package com.baidu.navisdk.pronavi.smallscreen.bucket.item;

import androidx.lifecycle.LifecycleOwner;

import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem;
import com.baidu.navisdk.pronavi.ui.bucket.item.BaseBucketItem;

public class RGSSRefreshBtnItem extends BaseBucketItem {
    public RGSSRefreshBtnItem(UiContext context, BucketItem item, LifecycleOwner owner) { super(context, item, owner); }
}
