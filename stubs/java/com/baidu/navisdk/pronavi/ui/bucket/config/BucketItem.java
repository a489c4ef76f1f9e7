/* Stand-in for the navigation SDK host (not in the tree, not served): the configuration of one item of a side bucket (its id). */
package com.baidu.navisdk.pronavi.ui.bucket.config;

public class BucketItem {
    public final int id;

    public BucketItem(int id) { this.id = id; }
}
