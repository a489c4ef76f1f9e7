/*
 * Provides a bucket item that hosts a lane-line MapModeSubView, centred horizontally inside a
 * RelativeLayout that fills its parent, and decides whether it shows. The item is shown only when
 * guidePanelMode is 1 and the "RGNormalLaneLineComponent" action 10001 reports true under
 * "resultA". The mode comes from RouteGuideViewModel's LiveData, which is observed between
 * startObserving and stopObserving, and onDestroy releases the sub view.
 */
package com.baidu.navisdk.pronavi.ui.bucket.item.concrete

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.baidu.navisdk.pronavi.data.vm.routeguide.RouteGuideViewModel
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem
import com.baidu.navisdk.pronavi.ui.bucket.item.BaseBucketItem
import com.baidu.navisdk.ui.routeguide.mapmode.subview.MapModeSubView
import com.baidu.navisdk.util.common.LogModule

class LaneLineItem(
    uiContext: UiContext?,
    item: BucketItem?,
    lifecycleOwner: LifecycleOwner?
) : BaseBucketItem(uiContext, item, lifecycleOwner) {

    /**
     * Null until createView runs; each later createView replaces it with a new sub view.
     */
    private var laneView: MapModeSubView? = null

    // 引导面板模式，仅为 1 时车道线才可能显示
    private var guidePanelMode: Int = 1
    /**
     * Kept as a field so that stopObserving removes the same instance that startObserving
     * registered; a new lambda would not match.
     */
    private val modeObserver: Observer<Int> = Observer { updateGuidePanelMode(it) }

    override fun createView(
        parentView: ViewGroup,
        data: Int,
        context: Context,
        reuseView: Boolean
    ): View {

        val resView: View
        val rootLayout = RelativeLayout(context)
        val laneLineView = MapModeSubView(
            businessContext.context(),
            null,
            businessContext.subViewListener(),
            102
        ) // 创建车道线View
        this.laneView = laneLineView
        // Android throws if a view that already has a parent is added again, so the content view
        // is detached first and its old parent is hidden.
        if (laneLineView.contentView().parent != null) {
            (laneLineView.contentView().parent as View).visibility = View.GONE
            (laneLineView.contentView().parent as ViewGroup).removeView(laneLineView.contentView())
        }

        laneLineView.initView()
        laneLineView.updateView()

        val laneLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        laneLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)


        val parentViewLayoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.MATCH_PARENT,
            ViewGroup.MarginLayoutParams.MATCH_PARENT
        )
        rootLayout.layoutParams = parentViewLayoutParams
        rootLayout.addView(laneLineView.contentView(), laneLayoutParams)

        resView = rootLayout

       return resView
    }

    /**
     * The extra view is hidden on every call, before either check runs; for example, mode 2
     * returns GONE without querying the component.
     */
    override fun computeVisibility(data: Int): Int {
        laneView?.let {
            it.extraView()?.let { box -> box.visibility = View.GONE }
        }
        if (guidePanelMode != 1) {
            return View.GONE
        }
        // A null anywhere in the query chain counts as false and gives GONE.
        return if (isLaneLineAvailable()) View.VISIBLE else View.GONE
    }

    override fun isPersistent(): Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        laneView?.release()
    }

    override fun startObserving() {
        super.startObserving()
        // With no lifecycle owner, the mode is never observed and stays at its initial value of 1.
        val owner = lifecycleOwner ?: return
        businessContext.getViewModel(RouteGuideViewModel::class.java)?.guidePanelMode()?.observe(owner, modeObserver)
    }

    override fun stopObserving() {
        super.stopObserving()
        businessContext.getViewModel(RouteGuideViewModel::class.java)?.guidePanelMode()?.removeObserver(modeObserver)
    }

    fun getLaneView(): MapModeSubView? = laneView

    private fun isLaneLineAvailable(): Boolean {
        return businessContext?.apiCenter()
            ?.component("RGNormalLaneLineComponent")
            ?.action(10001)
            ?.execute()
            ?.getBoolean("resultA") ?: false
    }

    /**
     * Repeated values are ignored, and only a change away from 1 triggers refreshVisible: a change
     * from 1 to 2 refreshes, while a change from 2 to 1 only stores the mode until the next
     * computeVisibility.
     */
    private fun updateGuidePanelMode(mode: Int) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.log(TAG, "updateGuidePanelMode: $mode")
        }
        if (guidePanelMode == mode) return
        guidePanelMode = mode
        if (mode != 1) {
            refreshVisible()
        }
    }

    companion object {
        private const val TAG = "LaneLineItem"
    }
}
