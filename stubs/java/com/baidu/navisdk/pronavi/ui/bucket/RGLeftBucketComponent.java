/* Stand-in for the navigation SDK host (not in the tree, not served): the left side bucket of the route-guide page: on create it fills its configuration and
   item factory where unset (initDefaults, then initComponents), and shows in its bucket view one item per item that the configuration gives its side. */
package com.baidu.navisdk.pronavi.ui.bucket;

import com.baidu.navisdk.pronavi.ui.base.RGUiComponent;
import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketConfig;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem;
import com.baidu.navisdk.pronavi.ui.bucket.config.LaneLineBucketConfig;
import com.baidu.navisdk.pronavi.ui.bucket.factory.BucketFactory;
import com.baidu.navisdk.pronavi.ui.bucket.item.BaseBucketItem;
import com.baidu.navisdk.ui.widget.bucket.BNViewPriorityBucket;

import java.util.List;

public class RGLeftBucketComponent extends RGUiComponent<UiContext> {
    protected BucketConfig bucketConfig, mLeftConfig;
    protected BucketFactory bucketFactory, mBucketFactory;
    protected UiContext businessContext;
    protected BNViewPriorityBucket bucket;

    public RGLeftBucketComponent(UiContext context) {
        super(context);
        businessContext = context;
    }

    protected void initDefaults() {
        if (bucketConfig == null) bucketConfig = new LaneLineBucketConfig(businessContext);
        if (bucketFactory == null) bucketFactory = new BucketFactory();
    }

    protected void initComponents() {
        if (mLeftConfig == null) mLeftConfig = bucketConfig;
        if (mBucketFactory == null) mBucketFactory = bucketFactory;
    }

    protected List<BucketItem> sideItems(BucketConfig config) { return config.getLeftItems(); }

    public BucketConfig getBucketConfig() { return mLeftConfig; }
    public BNViewPriorityBucket getBucket() { return bucket; }

    @Override
    public void onCreate() {
        initDefaults();
        initComponents();
        bucket = new BNViewPriorityBucket(mContext.getContext());
        for (BucketItem item : sideItems(mLeftConfig)) {
            BaseBucketItem bucketItem = mBucketFactory.createItem(mContext, item, this);
            if (bucketItem != null) bucket.addItem(bucketItem, mContext.getOrientation());
        }
    }
}
