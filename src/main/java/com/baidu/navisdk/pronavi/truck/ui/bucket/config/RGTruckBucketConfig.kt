/*
 * Adapts the lane-line bucket config for trucks by appending one extra item to the navigating
 * layout the parent fills.
 */
package com.baidu.navisdk.pronavi.truck.ui.bucket.config

import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem
import com.baidu.navisdk.pronavi.ui.bucket.config.LaneLineBucketConfig
import com.baidu.navisdk.ui.widget.bucket.BNViewPriorityBucket
import java.util.ArrayList

/**
 * 货车左侧bucket配置
 */
class RGTruckBucketConfig(uiContext: UiContext) : LaneLineBucketConfig(uiContext) {
    override fun populateNavigatingLayout(list: ArrayList<BucketItem>) {
        super.populateNavigatingLayout(list)
        // Added after super, so this item comes last in the list, placed at the START location
        // with its numbers passed as they stand.
        list.add(BucketItem(110,
                110, 11,
                BNViewPriorityBucket.ItemLocation.START))
    }
}
