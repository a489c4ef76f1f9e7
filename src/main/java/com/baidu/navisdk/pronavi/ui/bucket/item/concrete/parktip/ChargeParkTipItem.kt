/*
 * Shows a parking tip panel in a bucket slot, with its visibility driven by the panel-show
 * LiveData of ParkingTipViewModel. The init block seeds the visibility flag from the LiveData's
 * current value. Between startObserving and stopObserving, each emission updates the flag and asks
 * for a visibility refresh; when the panel is shown, it also pushes the destination parking info
 * into the view and sends a show request. getVisibility keeps the item hidden while the J panel is
 * showing. The ChargeParkTipView is created once and reused by every later onCreateView call.
 */
package com.baidu.navisdk.pronavi.ui.bucket.item.concrete.parktip

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.data.vm.ParkingTipViewModel
import com.baidu.navisdk.pronavi.jmode.panel.AsrPanelViewModel
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem
import com.baidu.navisdk.pronavi.ui.bucket.item.BaseBucketItem
import com.baidu.navisdk.pronavi.ui.park.top.ChargeParkTipView
import com.baidu.navisdk.util.common.LogModule

class ChargeParkTipItem(
    uiContext: UiContext,
    data: BucketItem,
    owner: LifecycleOwner
) : BaseBucketItem(uiContext, data, owner) {

    companion object {
        private const val TAG = "RGNEChargePanelItem"
    }

    /**
     * Holds the last panel-show value, with null counted as false; getVisibility reads it.
     */
    private var visibleFlag = false
    private var topPanel: ChargeParkTipView? = null
    private var viewModel: ParkingTipViewModel? = null

    /**
     * The flag is set before refreshVisible because getVisibility reads it during the refresh.
     */
    private val observer = Observer<Boolean> { new ->
        visibleFlag = new == true
        refreshVisible()
        if (visibleFlag) {
            topPanel?.updateInfo(viewModel?.getDestParkingInfo())
            reportShow()
        }
    }

    init {
        viewModel = uiContext.getViewModel(ParkingTipViewModel::class.java)
        // Reads the current value so the flag is already right before any observer is registered.
        visibleFlag = viewModel?.getPanelShowLive()?.value == true
    }

    override fun startObserving() {
        // With no owner nothing is registered, and the later removeObserver in stopObserving has
        // nothing to remove.
        val lifecycleOwner = owner ?: return
        viewModel?.getPanelShowLive()?.observe(lifecycleOwner, observer)
    }

    override fun stopObserving() {
        viewModel?.getPanelShowLive()?.removeObserver(observer)
    }

    override fun onCreateView(
        parentView: ViewGroup,
        index: Int,
        context: Context,
        isShow: Boolean
    ): View {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.e(TAG, "onCreateView: $index, $isShow")
        }
        // The view holder is kept across calls, so only a new View is built on each later call.
        if (topPanel == null) {
            topPanel = ChargeParkTipView(uiContext)
        }
        // topPanel cannot be null here, because the branch above assigns it.
        return (topPanel!!.createView(context, parentView, index, isShow)).also {
            it.layoutParams = createLayoutParams(index, isShow)
        }
    }

    override fun onVisibleChange(visible: Int) {
        super.onVisibleChange(visible)
        // Refreshes the info on every transition to VISIBLE, not only on LiveData emissions.
        if (visible == View.VISIBLE) {
            topPanel?.updateInfo(viewModel?.getDestParkingInfo())
            reportShow()
        }
    }

    /**
     * The incoming visibility argument is ignored; for example, with the flag true but the J panel
     * showing, the result is GONE.
     */
    override fun getVisibility(visibility: Int): Int {
        uiContext.getViewModel(AsrPanelViewModel::class.java)?.let {
            if (it.getJPanelShowing()?.value == true) {
                if (LogModule.PRO_NAV.isEnabled()) {
                    LogModule.PRO_NAV.e(getLogTag(), "getVisibility: isShowJPanelView")
                }
                return View.GONE
            }
        }
        return if (visibleFlag) View.VISIBLE else View.GONE
    }

    /**
     * Passes the active state on to the panel view.
     */
    override fun setActive(active: Boolean) {
        super.setActive(active)
        topPanel?.setActive(active)
    }

    /**
     * Width and height both come from the size provider under the "parking" key, using the 120dp
     * and 80dp dimens.
     */
    private fun createLayoutParams(index: Int, isShow: Boolean): ViewGroup.MarginLayoutParams {
        return ViewGroup.MarginLayoutParams(
            uiContext.getSizeProvider().getDimensionPixelSize("parking", R.dimen.navi_dimens_120dp),
            uiContext.getSizeProvider().getDimensionPixelSize("parking", R.dimen.navi_dimens_80dp)
        )
    }

    /**
     * The tag names are returned to BaseBucketItem, which decides how they are applied.
     */
    override fun getExcludedTags(): Array<String>? {
        return arrayOf(
            "BrowseMap",
            "EnlargeRoadmap",
            "Voice",
            "NearbySearch",
            "DynamicLayer",
            "ArriveDest"
        )
    }

    /**
     * Sends a bare request with function id 2010 to RGBucketGroupComponent; nothing else is
     * attached.
     */
    private fun reportShow() {
        uiContext.getComponentCenter().newRequest("RGBucketGroupComponent").setFuncId(2010).send()
    }
}
