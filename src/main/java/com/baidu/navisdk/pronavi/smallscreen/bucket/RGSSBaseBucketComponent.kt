/*
 * Hosts one side of a priority bucket in the small-screen guidance UI: side 0 loads the config's
 * left item list, side 1 the right list, and any other value loads nothing. onEnter binds the
 * content view and prepares the bucket through initBucketLayout, then loadItems builds each
 * configured item through the factory and adds it for the current orientation. Items the bucket
 * accepts are kept in itemArray, keyed by item id. That map is the shared record that getItem,
 * getChildViews, visibility changes and configuration changes walk. The bucket's remove callback
 * keeps the map in step, and onExit destroys the bucket and empties it.
 */
package com.baidu.navisdk.pronavi.smallscreen.bucket

import android.content.res.Configuration
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.framework.interfaces.ChildViewsProvider
import com.baidu.navisdk.pronavi.smallscreen.utils.SmallScreenUtils
import com.baidu.navisdk.pronavi.ui.base.RGUiComponent
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketConfig
import com.baidu.navisdk.pronavi.ui.bucket.factory.BucketFactory
import com.baidu.navisdk.pronavi.ui.bucket.factory.DefaultBucketFactory
import com.baidu.navisdk.pronavi.ui.bucket.item.BaseBucketItem
import com.baidu.navisdk.pronavi.util.ViewMarginUtils
import com.baidu.navisdk.ui.widget.bucket.BNBucketItem
import com.baidu.navisdk.ui.widget.bucket.BNViewPriorityBucket
import com.baidu.navisdk.util.common.LogModule

/**
 * 桶组件
 * @param <C> [UiContext]
 */
abstract class RGSSBaseBucketComponent<C : UiContext>(context: C, private val side: Int) : RGUiComponent<C>(context),
    ChildViewsProvider {

    //默认创建每个桶对吼的工厂
    private var bucketConfig: BucketConfig? = null

    /**
     * Turns each configured BucketItem into a BaseBucketItem; ensureFactories sets it to
     * DefaultBucketFactory when it is still null.
     */
    private var itemFactory: BucketFactory? = null
    /**
     * Bucket view set by subclasses through setPriorityBucket, which also return it from
     * onContentViewCreate; it must be set before loadItems, because addItemToBucket dereferences
     * it with !!.
     */
    protected var priorityBucket: BNViewPriorityBucket? = null
        private set
    /**
     * Accepted items keyed by id, replaced on each full loadItems run and emptied by onExit.
     */
    protected var itemArray: SparseArray<BaseBucketItem>? = null
        private set
    /**
     * contentView as recorded by the last initBucketLayout, so onConfigurationChanged can tell
     * whether the content view has since been replaced.
     */
    private var bucketView: View? = null

    init {
        // Runs in the constructor so bucketConfig and itemFactory are non-null before loadItems
        // uses them with !!.
        ensureFactories()
    }

    private fun registerStatusListener() {
        // Drops a removed item's id from itemArray so getItem and getChildViews stop returning it;
        // a null item is ignored.
        priorityBucket?.setStatusChangeListener(object : BNViewPriorityBucket.OnStatueChangeListener() {
            override fun onRemoveView(item: BNBucketItem?, isRemainResource: Boolean) {
                itemArray?.let {
                    if (item != null) {
                        itemArray!!.remove(item.getId())
                    }
                }
            }

            override fun onVisibleChange(item: BNBucketItem?) {
                super.onVisibleChange(item)
                // Runs the hook after the listener's default handling.
                onItemVisibleChange()
            }
        })
    }

    private fun unregisterLayoutListener() {
        // Called from initBucketLayout, so a layout-change listener left from an earlier layout
        // pass is removed before the bucket is set up again.
        priorityBucket?.removeBucketLayoutChangeListener()
    }

    /**
     *  刷新
     */
    override fun onRefresh() {
        // Re-evaluates the visibility of every item in the bucket; it does nothing while no bucket
        // is set.
        priorityBucket?.refreshAllViewVisibility()
    }

    protected open fun getBottomMargin(): Int {
        return SmallScreenUtils.getDimensionPx(mContext, R.dimen.nsdk_rg_ss_navi_dimens_10dp)
    }

    protected open fun getTopMargin(): Int {
        return SmallScreenUtils.getDimensionPx(mContext, R.dimen.nsdk_rg_ss_navi_dimens_5dp)
    }

    /**
     * 初始化Bucket布局
     */
    protected fun initBucketLayout() {
        // Order matters: record the view, drop the old layout listener, run the hook, install the
        // status listener, then apply margins, so removals are tracked before any item is added.
        bucketView = contentView
        unregisterLayoutListener()
        this.onInitBucket()
        registerStatusListener()
        setBucketMarginBottom(getBottomMargin())
        setBucketMarginTop(getTopMargin())
    }

    protected fun ensureFactories() {
        // 设置默认参数
        if (bucketConfig == null) {
            // Only missing values are filled in, so values already set are kept and repeated calls
            // change nothing.
            bucketConfig = SmallScreenBucketConfig(mContext)
        }
        if (itemFactory == null) {
            itemFactory = DefaultBucketFactory()
        }
    }

    /**
     * 加载所有item
     *
     */
    protected fun loadItems() {
        // 构建item
        val items = when (side) {
            0 -> bucketConfig!!.getLeftItems()
            1 -> bucketConfig!!.getRightItems()
            else -> null
        }
        if (LogModule.PRO_NAV.isDebugEnabled()) LogModule.PRO_NAV.debug(this.logTag, "loadItems: ${items}, $side")
        // A side other than 0 or 1 yields null and returns here, leaving the previous itemArray
        // untouched.
        if (items == null) return
        // A blocked load also returns before itemArray is replaced.
        if (isItemLoadBlocked(loadBlockCode)) {
            if (LogModule.PRO_NAV.isDebugEnabled()) LogModule.PRO_NAV.debug(
                TAG, "loadItems: $loadBlockCode,$side"
            )
            return
        }
        // A new map replaces any earlier one; its initial capacity is the number of configured
        // items.
        itemArray = SparseArray(items.size)
        // Orientation is read once, so every item in this pass is added for the same orientation.
        val or: Int = mContext.getOrientation()
        if (LogModule.PRO_NAV.isDebugEnabled()) LogModule.PRO_NAV.debug(
            TAG, "loadItems start: $or, $priorityBucket"
        )
        val size = items.size
        var index = 0
        while (index < size) {
            val item = items[index]
            // The side is stamped on each config entry before the factory sees it.
            item.side = side
            val bucketItem = itemFactory!!.createItem(mContext, item, this)
            // A null from the factory skips that entry with only a log line.
            if (bucketItem == null) {
                if (LogModule.PRO_NAV.isDebugEnabled()) LogModule.PRO_NAV.debug(TAG, "loadItems:  item is null")
            } else {
                bucketItem.initView()
                // The view is built first; only items the bucket accepts are recorded, so rejected
                // ones are not found by getItem.
                if (addItemToBucket(bucketItem, or)) {
                    itemArray!!.put(bucketItem.getId(), bucketItem)
                }
            }
            ++index
        }
        if (LogModule.PRO_NAV.isDebugEnabled()) LogModule.PRO_NAV.debug(
            TAG, "loadItems end: $priorityBucket"
        )
    }


    /**
     * 初始化完布局之后，进行的操作
     */
    protected fun onInitBucket() {
        if (LogModule.PRO_NAV.isDebugEnabled()) LogModule.PRO_NAV.debug(TAG, "onInitBucket: ")
    }

    /**
     * item可见性变化时调用
     */
    protected fun onItemVisibleChange() {
        if (LogModule.PRO_NAV.isDebugEnabled()) LogModule.PRO_NAV.debug(
            TAG, "onItemVisibleChange: "
        )
    }

    /**
     * 刷新 所有view
     */
    protected fun refreshAllViewStyle() {
        priorityBucket?.refreshAllViewStyle()
    }

    /**
     *  设置桶
     */
    protected fun setPriorityBucket(priorityBucket: BNViewPriorityBucket?) {
        this.priorityBucket = priorityBucket
    }

    override fun onStateChanged(
        orgState: String,
        destState: String,
        params: Bundle,
    ) {
        super.onStateChanged(orgState, destState, params)

    }

    /**
     *  添加view到组件上
     */
    override fun onEnter() {
        // Layout, listener and margins are set up before items are loaded, so loaded items land in
        // a prepared bucket.
        super.onEnter()
        this.initBucketLayout()
        this.loadItems()
    }

    /**
     * 销毁
     */
    override fun onExit() {
        super.onExit()
        priorityBucket?.destroy()
        // The map is emptied but kept, so getChildViews returns null and getItem returns null
        // afterwards.
        itemArray?.clear()
    }

    /**
     * 设置Bucket的下边距
     */
    protected open fun setBucketMarginBottom(marginBottom: Int) {
        if (LogModule.PRO_NAV.isDebugEnabled()) LogModule.PRO_NAV.debug(
            TAG, "setBucketMarginBottom: $marginBottom"
        )
        ViewMarginUtils.setBottomMargin(contentView, marginBottom)
    }

    /**
     * 设置Bucket的上边距
     */
    protected open fun setBucketMarginTop(marginTop: Int) {
        if (LogModule.PRO_NAV.isDebugEnabled()) LogModule.PRO_NAV.debug(
            TAG, "setBucketMarginTop: $marginTop"
        )
        ViewMarginUtils.setTopMargin(contentView, marginTop)
    }

    /**
     * 获取所有可见item的View
     */
    override fun getChildViews(): Array<View?>? {
        // Returns null when nothing is tracked or the content view is missing or not VISIBLE.
        if (itemArray == null || itemArray!!.size() == 0) return null
        if (contentView == null || contentView.visibility != View.VISIBLE) return null
        // The result is index-aligned with itemArray; slots for items that are not created, not
        // showing or have no view stay null, e.g. three items with the second hidden give [v0,
        // null, v2].
        val childViews = arrayOfNulls<View>(itemArray!!.size())
        val size = itemArray!!.size()
        for (index in 0 until size) {
            val item = itemArray!!.valueAt(index)
            if (item != null && item.isViewCreated() && item.isShowing()) {
                val view = item.getItemView()
                if (view != null) {
                    childViews[index] = view
                }
            }
        }
        return childViews
    }

    /**
     * 添加item到桶上
     */
    protected fun addItemToBucket(item: BaseBucketItem?, or: Int): Boolean {
        return priorityBucket!!.addItem(item, or)
    }

    /**
     * 获取指定item
     */
    fun <T> getItem(id: Int, cls: Class<T>): T? {
        // Null when the map is empty, the id is absent or the stored item is not a cls instance;
        // e.g. getItem(52, RGSSRefreshBtnItem::class.java) returns the item only when id 52 holds
        // that class.
        return if (itemArray == null || itemArray!!.size() <= 0) {
            null
        } else itemArray?.get(id)?.takeIf(cls::isInstance)?.let(cls::cast)

    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)

        // Each tracked item learns the parent's visibility; null slots are skipped.
        if (itemArray == null) return
        val size = itemArray!!.size()
        for (index in 0 until size) {
            val item = itemArray!!.valueAt(index)
            if (item == null) continue
            item.setParentVisible(visible)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (LogModule.PRO_NAV.isDebugEnabled()) LogModule.PRO_NAV.debug(
            TAG, "onConfigurationChanged: ${newConfig.orientation}"
        )
        if (LogModule.PRO_NAV.isDebugEnabled()) LogModule.PRO_NAV.debug(
            TAG, "onConfigurationChanged: $bucketView, ${contentView}"
        )

        // Matching hash codes are taken as the same content view, so only styles are refreshed;
        // otherwise the layout is rebuilt on the new view and every tracked item is re-added.
        if (bucketView != null && contentView != null && bucketView.hashCode() == contentView.hashCode()) {
            if (LogModule.PRO_NAV.isDebugEnabled()) LogModule.PRO_NAV.debug(TAG, "onConfigurationChanged if:${contentView}")
            refreshAllViewStyle()
        } else {
            if (LogModule.PRO_NAV.isDebugEnabled()) LogModule.PRO_NAV.debug(
                TAG, "onConfigurationChanged else:${contentView}"
            )
            // Records the new contentView, so a later change on the same view takes the style-only
            // path.
            initBucketLayout()
            if (itemArray != null && itemArray!!.size() > 0) {
                val size = itemArray!!.size()
                for (index in 0 until size) {
                    val item = itemArray!!.valueAt(index)
                    if (item == null) continue
                    // For each item: clear its priority-gone state, announce the new orientation,
                    // detach it from the old parent, rebuild it if required, then add it for the
                    // new orientation.
                    item.setGoneByPriority(false)
                    item.onOrientationChangePre(newConfig.orientation)
                    item.removeFromParent()
                    // Only items that ask for it are destroyed and rebuilt; the rest reuse their
                    // existing view.
                    if (item.needRecreateOnOrientationChange()) {
                        item.onDestroy()
                        item.initView()
                    }
                    addItemToBucket(item, newConfig.orientation)
                }
            }
            // Styles are refreshed once, after all items are back in the bucket.
            refreshAllViewStyle()
        }
    }

    override fun getEventNames(): Array<String?> {
        return arrayOf("onCreate")
    }

    protected fun isItemLoadBlocked(blockCode: Int): Boolean {
        // Returns false for every code, so loadItems always continues past its block check.
        return false
    }
}
