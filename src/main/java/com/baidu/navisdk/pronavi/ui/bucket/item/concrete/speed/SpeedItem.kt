/*
 * Shows the current car speed as a bucket item by hosting one of two speed views inside a square
 * FrameLayout built in createView. When a lifecycle owner exists, the init block subscribes to the
 * style LiveData of SpeedStyleModel and to the speed and show LiveData of SpeedViewModel. A style
 * change swaps which view sits in the container, and a speed change pushes the value into the
 * active view. A show change toggles isShowing and re-runs visibility. computeVisibility gates the
 * item on settings, route state, yaw, the car-speed holder, isShowing and the UI state, and
 * updateCurCarSpeed writes to the view only while the item is visible.
 */
package com.baidu.navisdk.pronavi.ui.bucket.item.concrete.speed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.baidu.navisdk.comapi.setting.BNCommSettingManager
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.module.pronavi.model.CurCarSpeedHolder
import com.baidu.navisdk.pronavi.data.vm.SpeedVisibilityViewModel
import com.baidu.navisdk.pronavi.data.vm.SpeedViewModel
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem
import com.baidu.navisdk.pronavi.ui.bucket.item.BaseBucketItem
import com.baidu.navisdk.pronavi.ui.speed.CommonSpeedView
import com.baidu.navisdk.pronavi.ui.speed.SpeedView
import com.baidu.navisdk.pronavi.ui.speed.base.BaseSpeedView
import com.baidu.navisdk.ui.routeguide.RouteGuideManager
import com.baidu.navisdk.ui.routeguide.model.RouteGuideModel
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.jar.JarUtils

open class SpeedItem(
    uiContext: UiContext,
    itemData: BucketItem,
    owner: LifecycleOwner
) : BaseBucketItem(uiContext, itemData, owner) {

    companion object {
        private const val TAG = "RGSpeedItem"
    }

    /**
     * The view currently in the container; it is null until applySpeedStyle first runs, which
     * createView triggers.
     */
    private var speedView: BaseSpeedView? = null
    /**
     * Built on first use and then reused, so swapping styles back and forth re-adds the same
     * instance instead of creating a new view.
     */
    private val commonSpeedView: CommonSpeedView by lazy {
        CommonSpeedView(uiContext).apply {
            layoutParams = FrameLayout.LayoutParams(speedViewSize, speedViewSize)
        }
    }
    private val highSpeedView: SpeedView by lazy {
        SpeedView(uiContext).apply {
            layoutParams = FrameLayout.LayoutParams(speedViewSize, speedViewSize)
        }
    }
    /**
     * Driven by the show LiveData; while it is false, computeVisibility returns GONE even if every
     * earlier check passed.
     */
    private var isShowing = true

    init {
        // Observers are registered only when a lifecycle owner exists; without one the item gets
        // no style, speed or show updates.
        val lifecycle = lifecycleOwner
        if (lifecycle != null) {
            uiContext.getViewModel(SpeedStyleModel::class.java)?.let { styleModel ->
                styleModel.getStyleLiveData()?.observe(lifecycle) { dispatchSpeedStyle(it) }
            }

            uiContext.getViewModel(SpeedViewModel::class.java)?.let { speedViewModel ->
                speedViewModel.getSpeedData().observe(lifecycle) { dispatchSpeedInfo(it) }
                speedViewModel.getShowData().observe(lifecycle) { dispatchShowChange(it) }
            }
        }
    }

    private fun dispatchSpeedStyle(style: SpeedStyleModel.SpeedStyle) {
        applySpeedStyle(style, getView() as? ViewGroup)
    }

    private fun dispatchSpeedInfo(speed: SpeedViewModel.SpeedData) {
        onChangeSpeed(speed)
    }

    private fun dispatchShowChange(show: Boolean) {
        onChangeIsShow(show)
    }

    /**
     * Size of the outer square container made in createView; getDimensionPixelSize rounds, while
     * speedViewSize below uses getDimensionPixelOffset, which truncates, and outside iCar mode it
     * reads a different dimension.
     */
    protected open val speedViewSizeOfSquare: Int
        get() = if (uiContext.isICarMode()) {
            JarUtils.getResources().getDimensionPixelSize(R.dimen.nsdk_rg_icar_speed_view_size)
        } else {
            JarUtils.getResources().getDimensionPixelSize(R.dimen.nsdk_rg_new_speed_view_size)
        }

    /**
     * Size used for each inner speed view's layout params, read once when that lazy view is first
     * created.
     */
    protected open val speedViewSize: Int
        get() = if (uiContext.isICarMode()) {
            JarUtils.getResources().getDimensionPixelOffset(R.dimen.nsdk_rg_icar_speed_view_size)
        } else {
            JarUtils.getResources().getDimensionPixelOffset(R.dimen.nsdk_rg_2d_speed_view_size)
        }

    /**
     * Stops any running animation, then re-applies the last known speed; the value is drawn only
     * if the item is visible at that point.
     */
    override fun onOrientationChangePre(orientation: Int) {
        super.onOrientationChangePre(orientation)
        speedView?.cancelAnimation()
        uiContext.getViewModel(SpeedViewModel::class.java)?.run {
            getSpeedData().value?.let { speedData ->
                updateCurCarSpeed(speedData)
            }
        }
    }

    /**
     * On becoming VISIBLE, the item catches up on the latest speed, because onChangeSpeed drops
     * updates while it is hidden.
     */
    override fun onVisibleChange(visible: Int) {
        super.onVisibleChange(visible)
        if (visible == View.VISIBLE) {
            val speedData = uiContext.getViewModel(SpeedViewModel::class.java)?.getSpeedData()?.value
            updateCurCarSpeed(speedData)
        }
    }

    protected open fun getCommonSpeedView(): BaseSpeedView {
        return commonSpeedView
    }

    protected open fun getHighSpeedView(): BaseSpeedView {
        return highSpeedView
    }


    /**
     * Picks the view for the style, re-parents it into viewGroup in place of whatever was there,
     * and pushes the latest speed. If viewGroup is null because getView is not a ViewGroup yet,
     * only speedView changes.
     */
    private fun applySpeedStyle(style: SpeedStyleModel.SpeedStyle, viewGroup: ViewGroup?) {
        val log = LogModule.PRO_NAV
        if (log.isEnabled()) {
            log.info(TAG, "onChangeSpeedStyle: $style")
        }
        val newView = pickSpeedView(style)
        if (speedView != newView) {
            speedView = newView
        }
        attachSpeedView(viewGroup)
        val speedData = uiContext.getViewModel(SpeedViewModel::class.java)?.getSpeedData()?.value
        updateCurCarSpeed(speedData)
    }

    /**
     * The checks run in order, and the first failing one returns GONE: speed clock turned off, no
     * route calculated, yawing, car speed hidden, then isShowing false. Only when all of them pass
     * does the UI state decide, giving VISIBLE in SimpleGuide, EnlargeRoadmap or Voice and GONE
     * otherwise.
     */
    override fun computeVisibility(param: Int): Int {
        val isShowSpeedClock = BNCommSettingManager.getInstance().isShowSpeedClock
        if (!isShowSpeedClock) {
            val log = LogModule.PRO_NAV
            if (log.isEnabled()) {
                log.info(TAG, "show user setting not show")
            }
            return View.GONE
        }
        if (!RouteGuideManager.getInstance().hasCalcRouteOk()) {
            val log = LogModule.PRO_NAV
            if (log.isEnabled()) {
                log.info(TAG, "visibility: not hasCalcRouteOk")
            }
            return View.GONE
        }
        if (RouteGuideModel.getInstance().isYawing()) {
            val log = LogModule.PRO_NAV
            if (log.isEnabled()) {
                log.info(TAG, "visibility: isYawing")
            }
            return View.GONE
        }
        if (!CurCarSpeedHolder.getInstance().isVisible()) {
            // in iCar mode the speed may still be shown when its view model allows it
            val isHandFree: Boolean = uiContext.isICarMode() && !uiContext.isCompactMode() &&
                    (uiContext.getViewModel(SpeedVisibilityViewModel::class.java)?.isVisible() == true)
            // A missing SpeedVisibilityViewModel makes the comparison with true fail, and compact
            // mode also blocks the override, so in either case the item stays hidden.
            if (!isHandFree) {
                val log = LogModule.PRO_NAV
                if (log.isEnabled()) {
                    log.info(TAG, "visibility: not isCurCarSpeedVisiable")
                }
                return View.GONE
            }
        }
        if (!isShowing) {
            val log = LogModule.PRO_NAV
            if (log.isEnabled()) {
                log.info(TAG, "visibility: hasIntervalCamera")
            }
            return View.GONE
        }
        if (uiContext.isInState("SimpleGuide", "EnlargeRoadmap", "Voice")) {
            return View.VISIBLE
        }
        return View.GONE
    }

    override fun getItemMargin(type: Int, extra: Int): Int {
        return when (type) {
            2 -> {
                0
            }

            else -> {
                JarUtils.getResources()
                    .getDimensionPixelSize(R.dimen.navi_dimens_5dp)
            }
        }
    }

    /**
     * Both views are updated, not just the active one, so a later style swap keeps the same
     * setting; calling this also creates both lazy views if they do not exist yet.
     */
    fun setAnimationDisabled(disabled: Boolean) {
        val log = LogModule.PRO_NAV
        if (log.isEnabled()) {
            log.debug(TAG, "onDisableAnimation: $disabled")
        }
        getCommonSpeedView().setSupportAnimator(!disabled)
        getHighSpeedView().setSupportAnimator(!disabled)
    }


    /**
     * Clearing first keeps exactly one speed view in the container; removing and re-adding is also
     * how an unchanged style gets re-attached.
     */
    private fun attachSpeedView(viewGroup: ViewGroup?) {
        val target = speedView
        if (viewGroup != null && target != null) {
            viewGroup.removeAllViews()
            viewGroup.addView(target)
        }
    }

    /**
     * Builds a fresh square container and fills it right away. The style falls back to COMMON when
     * SpeedStyleModel is absent or has no value yet.
     */
    override fun createView(parentView: ViewGroup, type: Int, context: Context, isHorizontal: Boolean): View {
        val viewSize = speedViewSizeOfSquare
        val root = FrameLayout(context)
        root.layoutParams = FrameLayout.LayoutParams(viewSize, viewSize)
        val style = uiContext.getViewModel(SpeedStyleModel::class.java)?.getSpeedStyle() ?: SpeedStyleModel.SpeedStyle.COMMON
        applySpeedStyle(style, root)
        return root
    }

    /**
     * Null data is ignored, and the view is written only when the item is visible and a view has
     * been chosen. The third argument to setCurSpeed is always 0 here.
     */
    protected open fun updateCurCarSpeed(speedData: SpeedViewModel.SpeedData?) {
        val isVisibility = isVisible()
        val log = LogModule.PRO_NAV
        if (log.isEnabled()) {
            log.info(TAG, "updateCurCarSpeed: $isVisibility, $speedData")
        }
        if (speedData == null) {
            return
        }
        val activeSpeedView = speedView
        if (isVisibility && activeSpeedView != null) {
            activeSpeedView.setCurSpeed(
                speedData.getCurSpeed(),
                speedData.isOverSpeed(),
                0,
                speedData.getSpeedUnit()
            )
        }
    }

    /**
     * Only I_HIGH_SPEED selects the high-speed view; COMMON falls back to the common view.
     */
    private fun pickSpeedView(style: SpeedStyleModel.SpeedStyle): BaseSpeedView {
        return if (style == SpeedStyleModel.SpeedStyle.I_HIGH_SPEED) getHighSpeedView() else getCommonSpeedView()
    }

    private fun onChangeSpeed(speedData: SpeedViewModel.SpeedData) {
        val log = LogModule.PRO_NAV
        if (log.isEnabled()) {
            log.info(TAG, "onChangeSpeed: $speedData, isVisible: ${isVisible()}")
        }
        if (isVisible()) {
            updateCurCarSpeed(speedData)
        }
    }

    private fun onChangeIsShow(isShow: Boolean) {
        val log = LogModule.PRO_NAV
        if (log.isEnabled()) {
            log.info(TAG, "onChangeIsShow: $isShowing -> $isShow")
        }
        // Only a real change re-runs visibility, so repeated identical values from the LiveData do
        // not call refreshVisible.
        if (isShow != isShowing) {
            isShowing = isShow
            refreshVisible()
        }
    }

    override fun isLayoutFixed(): Boolean {
        return true
    }

    /**
     * Gives subclasses the active view, which is null before the first style is applied.
     */
    protected fun getSpeedView(): BaseSpeedView? {
        return speedView
    }

}
