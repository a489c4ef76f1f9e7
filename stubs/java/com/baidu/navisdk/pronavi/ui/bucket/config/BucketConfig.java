/* Stand-in for the navigation SDK host (not in the tree, not served): the item configuration of the two side buckets. */
package com.baidu.navisdk.pronavi.ui.bucket.config;

import java.util.ArrayList;

public interface BucketConfig {
    ArrayList<BucketItem> getLeftItems();
    ArrayList<BucketItem> getRightItems();
}
