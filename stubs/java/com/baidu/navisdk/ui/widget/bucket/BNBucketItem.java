/* Stand-in for the navigation SDK host (not in the tree, not served): an item of a side bucket, known by its id. */
package com.baidu.navisdk.ui.widget.bucket;

public interface BNBucketItem {
    int getId();
}
