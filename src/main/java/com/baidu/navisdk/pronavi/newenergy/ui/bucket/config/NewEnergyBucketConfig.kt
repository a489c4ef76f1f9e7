/*
 * Extends the lane-line bucket layout by adding one item after everything the parent puts in the
 * lower layout.
 */
package com.baidu.navisdk.pronavi.newenergy.ui.bucket.config

import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem
import com.baidu.navisdk.pronavi.ui.bucket.config.LaneLineBucketConfig
import com.baidu.navisdk.ui.widget.bucket.BNViewPriorityBucket

class NewEnergyBucketConfig(uiContext: UiContext) :
    LaneLineBucketConfig(uiContext) {

    /**
     * The parent fills the list first, so the appended item always comes last; it joins group 19
     * and links to items 46 and 50.
     */
    override fun populateLowerLayout(list: ArrayList<BucketItem>) {
        super.populateLowerLayout(list)
        // Extra new-energy item placed at the end of the bucket
        list.add(
            BucketItem(
                47,
                12,
                6,
                2,
                BNViewPriorityBucket.ItemLocation.END,
                0
            ).setGroupId(19).addLinkedItems(46, 50)
        )
    }


}
