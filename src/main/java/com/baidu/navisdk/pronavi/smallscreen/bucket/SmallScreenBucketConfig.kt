/*
 * Defines the small-screen bucket contents by filling BaseItemBucket's list hooks: one start item
 * with id 52, linked to ids 54 and 53, and one end item with id 51. The other seven position hooks
 * add nothing. The remaining numeric arguments go to BucketItem unchanged.
 */
package com.baidu.navisdk.pronavi.smallscreen.bucket

import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.base.bucket.BaseItemBucket
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem
import com.baidu.navisdk.ui.widget.bucket.BNViewPriorityBucket

/**
 * 元素配置
 */
open class SmallScreenBucketConfig(uiContext: UiContext) : BaseItemBucket(uiContext) {

    override fun addStartItems(list: ArrayList<BucketItem>) {
        // Id 52 is the key the left component uses with getItem, and 53 is one of its linked ids,
        // looked up there too.
        list.add(BucketItem(52, 3, 5, BNViewPriorityBucket.ItemLocation.START)
            .linkItems(54, 53))
    }

    override fun addEndItems(list: ArrayList<BucketItem>) {
        list.add(BucketItem(51, 10, 0, BNViewPriorityBucket.ItemLocation.END))
    }

    override fun addLeftItems(list: ArrayList<BucketItem>) {
    }

    override fun addRightItems(list: ArrayList<BucketItem>) {
    }

    override fun addTopItems(list: ArrayList<BucketItem>) {
    }

    override fun addBottomItems(list: ArrayList<BucketItem>) {
    }

    override fun addCenterItems(list: ArrayList<BucketItem>) {
    }

    override fun addFooterItems(list: ArrayList<BucketItem>) {
    }

    override fun addHeaderItems(list: ArrayList<BucketItem>) {
    }
}
