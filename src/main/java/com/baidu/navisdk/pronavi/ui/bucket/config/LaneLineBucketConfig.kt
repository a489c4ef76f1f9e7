/*
 * Supplies the lane-line bucket's layouts by overriding BaseItemBucket's populate hooks, each of
 * which appends BucketItem entries to the list it is handed. The default, navigating, end,
 * short-end and lower hooks add entries, while the last four hooks add none. Within a list, the
 * numbers given to before and after mostly match the first argument of sibling entries, such as 48
 * and 49, so the entries name one another as ordering neighbours.
 */
package com.baidu.navisdk.pronavi.ui.bucket.config

import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.base.bucket.BaseItemBucket
import com.baidu.navisdk.ui.widget.bucket.BNViewPriorityBucket

/**
 * 各布局区域的 Bucket 条目配置
 */
open class LaneLineBucketConfig(
    uiContext: UiContext
) : BaseItemBucket(uiContext) {

    /**
     * Entries 48 and 49 refer to each other from both sides, 48 after 49 and 49 before 48, so the
     * pair agrees whichever entry is read first.
     */
    override fun populateDefaultLayout(list: ArrayList<BucketItem>) {
        list.add(
            BucketItem(111, 111, 0, BNViewPriorityBucket.ItemLocation.START, 2)
        )
        list.add(
            BucketItem(48, 4, 1, BNViewPriorityBucket.ItemLocation.START, 2).after(49)
        )
        list.add(
            BucketItem(49, 3, 2, BNViewPriorityBucket.ItemLocation.START, 2).before(48)
        )
    }

    /**
     * The before and after calls form one acyclic chain: 2 precedes 38, 3 and 48, 38 precedes 3
     * and 48, and 49 precedes 48.
     */
    override fun populateNavigatingLayout(list: ArrayList<BucketItem>) {
        list.add(
            BucketItem(2, 3, 5, BNViewPriorityBucket.ItemLocation.START).before(
                3,
                38,
                48
            )
        )
        list.add(
            BucketItem(38, 3, 7, BNViewPriorityBucket.ItemLocation.START).before(
                3,
                48
            ).after(2)
        )
        list.add(
            BucketItem(3, 4, 10, BNViewPriorityBucket.ItemLocation.START).after(38, 2)
        )
        list.add(
            BucketItem(48, 4, 14, BNViewPriorityBucket.ItemLocation.START, 1).after(38, 2, 49)
        )
        list.add(
            BucketItem(49, 3, 11, BNViewPriorityBucket.ItemLocation.START, 1).before(48)
        )

        // Entry 28 uses the shorter constructor and has no ordering relations.
        list.add(BucketItem(28, 10, 0, BNViewPriorityBucket.ItemLocation.END))

    }

    /**
     * This matches populateEndItems except that entry 40 carries an extra trailing argument of 1.
     */
    override fun populateEndItemsShort(list: ArrayList<BucketItem>) {
        list.add(BucketItem(40, 100, 3, BNViewPriorityBucket.ItemLocation.END, 1))
        list.add(BucketItem(41, 100, 4, BNViewPriorityBucket.ItemLocation.END))
    }

    override fun populateEndItems(list: ArrayList<BucketItem>) {
        list.add(BucketItem(40, 100, 3, BNViewPriorityBucket.ItemLocation.END))
        list.add(BucketItem(41, 100, 4, BNViewPriorityBucket.ItemLocation.END))
    }

    /**
     * These three entries use the six-argument constructor, and their relations imply the order
     * 50, then 46, then 19; 47 is named but not added here.
     */
    override fun populateLowerLayout(list: ArrayList<BucketItem>) {
        list.add(BucketItem(46, 15, 5, 2, BNViewPriorityBucket.ItemLocation.END, 0).before(
            19,
            47).after(50)
        )
        list.add(BucketItem(50, 15, 4, 2, BNViewPriorityBucket.ItemLocation.END, 0).before(
            19,
            47,
            46))
        list.add(BucketItem(19, 6, 3, 2, BNViewPriorityBucket.ItemLocation.END, 0).after(
            47,
            46,
            50))

        list.add(BucketItem(29, 10, 0, BNViewPriorityBucket.ItemLocation.END))

        list.add(BucketItem(24, 1, 2, BNViewPriorityBucket.ItemLocation.END))
        list.add(BucketItem(23, 1, 15, BNViewPriorityBucket.ItemLocation.END))

    }

    /**
     * These hooks leave the list unchanged, so this bucket adds no entries to those layouts.
     */
    override fun populateAlternate(list: ArrayList<BucketItem>) {
        // 空实现
    }

    override fun populateCompact(list: ArrayList<BucketItem>) {
        // 空实现
    }

    override fun populateExpanded(list: ArrayList<BucketItem>) {
        // 空实现
    }

    override fun populateFallback(list: ArrayList<BucketItem>) {
        // 空实现
    }
}
