/* Stand-in for the navigation SDK host (not in the tree, not served): the right side bucket of the route-guide page: as the left one, with the items the configuration gives the right side. */
package com.baidu.navisdk.pronavi.ui.bucket;

import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketConfig;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem;

import java.util.List;

public class RGRightBucketComponent extends RGLeftBucketComponent {
    public RGRightBucketComponent(UiContext context) { super(context); }

    @Override
    protected List<BucketItem> sideItems(BucketConfig config) { return config.getRightItems(); }
}
