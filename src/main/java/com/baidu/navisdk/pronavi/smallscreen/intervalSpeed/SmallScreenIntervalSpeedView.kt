/*
 * Supplies the small-screen variant of the interval speed widget to IntervalSpeedBaseView: its
 * layout, background, height and the two speed views it hosts. Dimension lookups and inflation go
 * through the UI adapter under the shared "interval_speed" key. Plain resources are the fallback.
 * updateSpeed passes each non-null speed sample on to the current speed view.
 */
package com.baidu.navisdk.pronavi.smallscreen.intervalSpeed

import android.view.View
import android.view.ViewGroup

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.data.vm.SpeedViewModel
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.intervalspeed.IntervalSpeedBaseView
import com.baidu.navisdk.pronavi.ui.speed.base.BaseSpeedView
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.util.common.LogModule

class SmallScreenIntervalSpeedView(uiContext: UiContext) : IntervalSpeedBaseView(uiContext) {

    private val speedKey = "interval_speed"

    companion object {}

    /**
     * 布局id
     */
    override fun getLayoutId(): Int {
        return R.layout.bnav_rg_ss_interval_speed_layout
    }

    override fun getBackgroundRes(): Int {
        return R.drawable.bnav_interval_speed_ss_bg
    }

    override fun getViewHeight(): Int {
        val defaultViewHeightRes = R.dimen.nsdk_rg_ss_interval_speed_view_height
        // With no UiContext or adapter, the plain resource size of the height dimension is used.
        return uiContext?.uiAdapter?.getDimenByKey(speedKey, defaultViewHeightRes) ?: ViewUtils.getDimenSize(defaultViewHeightRes)
    }

    override fun createSpeedView(): BaseSpeedView {
        // Both speed views need a non-null uiContext, and the !! throws otherwise.
        return IntervalSpeedContentView(uiContext!!)
    }

    override fun createAltSpeedView(): BaseSpeedView {
        return IntervalSpeedPanelView(uiContext!!)
    }

    override fun inflateView(uiContext: UiContext, viewGroup: ViewGroup): View? {
        // attachToRoot is false, so the returned view is not yet added to viewGroup.
        return uiContext.uiAdapter.inflate(uiContext.context,
            layoutId,
            viewGroup,
            false,
            speedKey)
    }

    override fun updateSpeed(curSpeedData: SpeedViewModel.SpeedData?) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log("BNSSIntervalSpeedView", "updateCurSpeed: $curSpeedData ")
        }
        curSpeedData?.let {
            val defaultTextSizeRes = R.dimen.nsdk_rg_ss_2d_speed_text_size
            // Unlike the height, a missing adapter gives a text size of 0 rather than the resource
            // size. A null curSpeedData skips the whole update.
            val textSize = uiContext?.uiAdapter?.getDimenByKey(speedKey, defaultTextSizeRes) ?: 0
            speedView?.setCurSpeed(it.curSpeed, it.isOverSpeed, textSize, it.speedUnit);
        }
    }
}
