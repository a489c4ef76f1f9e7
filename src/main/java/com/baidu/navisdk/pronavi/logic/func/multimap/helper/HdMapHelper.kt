/*
 * Drives an HD map view, held in a MultiMapView, through the show, display, hide, dismiss and
 * finish phases that arrive as MapHelperListener callbacks. Creating, pausing, resuming and
 * removing the map run under one lock, and the created view is attached at index 0 of the given
 * container. Later callbacks act on whatever mapView is current and do nothing while it is null.
 * Each phase sends the map a state change and then either adds a height ValueAnimator to the
 * caller's AnimationParams, without starting it, or sets the container's visibility at once. Hide
 * and dismiss, when they take effect, end by removing and destroying the map, so createAndAddHdMap
 * must run again before the map can show.
 */
package com.baidu.navisdk.pronavi.logic.func.multimap.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.baidu.navisdk.pronavi.hd.HdMapShadow
import com.baidu.navisdk.pronavi.logic.base.BaseLogicContext
import com.baidu.navisdk.pronavi.logic.func.multimap.enums.MapState
import com.baidu.navisdk.pronavi.logic.func.multimap.map.MultiMapView
import com.baidu.navisdk.pronavi.logic.func.multimap.params.AnimationParams
import com.baidu.navisdk.pronavi.logic.func.multimap.params.MapContainerParams
import com.baidu.navisdk.pronavi.logic.func.multimap.params.MapParams
import com.baidu.navisdk.pronavi.logic.func.multimap.params.RadiusParams
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.worker.lite.LiteWorkerCenter

/**
 * Every override calls the interface's empty default first, so the behaviour below is all that
 * runs for each callback.
 */
class HdMapHelper(private val context: BaseLogicContext): MapHelperListener {

    companion object {
        private const val TAG = "HdMapHelper"
    }

    /**
     * Null until createAndAddHdMap runs and reset to null by removeHdMap; the other callbacks
     * reach it through ?. so they do nothing in those periods.
     */
    private var mapView: MultiMapView? = null

    /**
     * A value of -1 means no override; createAndAddHdMap only applies a value greater than -1.
     */
    private val mapFps: Int = -1

    private val nativeFps: Int = -1

    /**
     * Guards creating, pausing, resuming and removing mapView; the state and animation methods
     * read mapView without taking it.
     */
    private val lock: Any = Any()

    /**
     * Duration in milliseconds, starting at 1300. createHeightAnimator overwrites it with the
     * latest animation's duration, and onMapStateUpdate and updateMapVisibility reuse that value
     * afterwards.
     */
    private var animationDuration: Int = 1300

    /**
     * Only pauses the map; detaching it and clearing mapView is left to removeHdMap.
     */
    override fun destroyHdMap() {
        super.destroyHdMap()
        synchronized(lock) {
            mapView?.onPause()
        }
    }

    override fun release() {
        super.release()
        synchronized(lock) {
            mapView?.onResume()
        }
    }

    /**
     * Builds the MultiMapView on first use, asks it for the map view and puts that view under
     * mapViewContainer at index 0, filling the parent, so later children draw above it.
     */
    override fun createAndAddHdMap(orientation: Int, mapViewContainer: ViewGroup, container: MapContainerParams) {
        super.createAndAddHdMap(orientation, mapViewContainer, container)
        val logModule = LogModule.PRO_NAV
        if (logModule.isLoggable()) {
            logModule.e(TAG, "createAndAddHDMap --> orientation = $orientation")
            logModule.e(TAG, "createAndAddHDMap --> mapFps = $mapFps, nativeFps = $nativeFps")
        }
        synchronized(lock) {
            if (mapView == null) {
                mapView = MultiMapView().apply {
                    createMapView(
                        context.applicationContext,
                        container.width,
                        container.height,
                        orientation,
                        context.mapConfig
                    )
                    onResume()
                }
            }
            mapView?.let {
                val hdMapView = it.createMapView(
                    context.applicationContext,
                    container.width,
                    container.height,
                    orientation,
                    context.mapConfig
                )
                if (mapFps > -1) {
                    it.setMapFps(mapFps)
                }
                if (nativeFps > -1) {
                    it.setNativeFps(nativeFps)
                }
                if (logModule.isLoggable()) {
                    logModule.e(
                        TAG,
                        "createAndAddHDMap --> view = $hdMapView, view.parent = ${hdMapView.parent}, mapViewContainer = $mapViewContainer"
                    )
                }
                // A View can have only one parent, so it is detached from any other parent first;
                // if it already belongs to mapViewContainer nothing is re-added, and repeated
                // calls leave the hierarchy unchanged.
                if (hdMapView.parent != mapViewContainer) {
                    (hdMapView.parent as? ViewGroup)?.removeView(hdMapView)
                    mapViewContainer.addView(
                        hdMapView,
                        0,
                        ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                }
                LiteWorkerCenter.submit(HdMapTask(hdMapView))
            }
        }
    }

    private class HdMapTask(private val view: View) : Runnable {
        override fun run() {
        }
    }

    /**
     * The flag is inverted: hidden = true gives setVisible(false).
     */
    override fun setHdMapHidden(hidden: Boolean) {
        super.setHdMapHidden(hidden)
        mapView?.setVisible(!hidden)
    }

    fun setHdMapEnabled(enabled: Boolean) {
        mapView?.setEnabled(enabled)
    }

    /**
     * Detaches the map view, destroys the map and clears mapView under the lock;
     * updateMapVisibility and HeightAnimatorListener call this to end a hide.
     */
    override fun removeHdMap(orientation: Int) {
        super.removeHdMap(orientation)
        synchronized(lock) {
            mapView?.let {
                val hdMapView = it.hdMapView
                (hdMapView.parent as? ViewGroup)?.removeView(hdMapView)
                it.onDestroy()
            }
            mapView = null
        }
    }

    override fun onMapState(orientation: Int, mapState: MapState, containerParams: MapContainerParams?) {
        super.onMapState(orientation, mapState, containerParams)
    }

    /**
     * With container params the shadow is re-applied with forceChange true and the layout is
     * resized with the stored animationDuration; without them only the orientation is passed on.
     * Any orientation other than ORIENTATION_LANDSCAPE, ORIENTATION_UNDEFINED included, counts as
     * portrait.
     */
    override fun onMapStateUpdate(orientation: Int, mapState: MapState, containerParams: MapContainerParams?, bundle: Bundle?) {
        super.onMapStateUpdate(orientation, mapState, containerParams, bundle)
        if (containerParams != null) {
            updateRadiusShadow(orientation != Configuration.ORIENTATION_LANDSCAPE, true, containerParams.radiusParams)
            mapView?.updateLayout(orientation, containerParams.width, containerParams.height, animationDuration)
        } else {
            mapView?.updateOrientation(orientation)
        }
    }

    override fun onFinish(params: MapParams) {
        super.onFinish(params)
        mapView?.changeState(3, 0, params.orientation != Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * Re-applies the container's map state, moves the map from state 0 to 2, then shows the
     * container either through an animator or at once.
     */
    override fun onDisplay(params: MapParams) {
        super.onDisplay(params)
        params.containerParams?.let {
            onMapState(params.orientation, it.mapState, it)
        }
        mapView?.changeState(0, 2, params.orientation != Configuration.ORIENTATION_LANDSCAPE)
        if (params.isAnimated) {
            val animationParams = params.animationParams
            // A duration of -1 skips the animator and shows at once, while a duration of 0 still
            // registers a 0 ms animator. With null containerParams, createHeightAnimator returns
            // null, so nothing is registered and visibility does not change.
            if (animationParams != null && animationParams.duration >= 0) {
                createHeightAnimator(params.mapState, params.orientation, params.containerParams, animationParams, true)?.let {
                    animationParams.animators.add(it)
                }
            } else {
                updateMapVisibility(params.mapState, params.orientation, params.containerParams, true)
            }
        } else {
            // The shadow is set before the map appears; the animated branch leaves this to
            // HeightAnimatorListener.onAnimationEnd.
            updateRadiusShadow(
                params.orientation != Configuration.ORIENTATION_LANDSCAPE,
                false,
                params.containerParams?.radiusParams
            )
            updateMapVisibility(params.mapState, params.orientation, params.containerParams, true)
        }
    }

    override fun onBeforeShow(params: MapParams) {
        super.onBeforeShow(params)
        mapView?.changeState(0, 3, params.orientation != Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * Same flow as onDisplay, except that the map leaves state 3, the state onBeforeShow set.
     */
    override fun onShow(params: MapParams) {
        super.onShow(params)
        params.containerParams?.let {
            onMapState(params.orientation, it.mapState, it)
        }
        mapView?.changeState(3, 2, params.orientation != Configuration.ORIENTATION_LANDSCAPE)
        if (params.isAnimated) {
            val animationParams = params.animationParams
            if (animationParams != null && animationParams.duration >= 0) {
                createHeightAnimator(
                    params.mapState,
                    params.orientation,
                    params.containerParams,
                    animationParams,
                    true
                )?.let {
                    animationParams.animators.add(it)
                }
            } else {
                updateMapVisibility(params.mapState, params.orientation, params.containerParams, true)
            }
        } else {
            updateRadiusShadow(
                params.orientation != Configuration.ORIENTATION_LANDSCAPE,
                false,
                params.containerParams?.radiusParams
            )
            updateMapVisibility(params.mapState, params.orientation, params.containerParams, true)
        }
    }

    /**
     * Hiding sets no shadow; each branch that takes effect ends in removeHdMap.
     */
    override fun onHide(params: MapParams) {
        super.onHide(params)
        mapView?.changeState(2, 3, params.orientation != Configuration.ORIENTATION_LANDSCAPE)
        if (params.isAnimated) {
            val animationParams = params.animationParams
            if (animationParams != null && animationParams.duration >= 0) {
                createHeightAnimator(
                    params.mapState,
                    params.orientation,
                    params.containerParams,
                    animationParams,
                    false
                )?.let {
                    animationParams.animators.add(it)
                }
            } else {
                updateMapVisibility(params.mapState, params.orientation, params.containerParams, false)
            }
        } else {
            updateMapVisibility(params.mapState, params.orientation, params.containerParams, false)
        }
    }

    /**
     * Same flow as onHide, except that the map leaves state 2 for state 0.
     */
    override fun onDismiss(params: MapParams) {
        super.onDismiss(params)
        mapView?.changeState(2, 0, params.orientation != Configuration.ORIENTATION_LANDSCAPE)
        if (params.isAnimated) {
            val animationParams = params.animationParams
            if (animationParams != null && animationParams.duration >= 0) {
                createHeightAnimator(
                    params.mapState,
                    params.orientation,
                    params.containerParams,
                    animationParams,
                    false
                )?.let {
                    animationParams.animators.add(it)
                }
            } else {
                updateMapVisibility(params.mapState, params.orientation, params.containerParams, false)
            }
        } else {
            updateMapVisibility(params.mapState, params.orientation, params.containerParams, false)
        }
    }

    /**
     * 设置HDMap是否显示的shader
     */
    private fun updateRadiusShadow(isPortrait: Boolean, forceChange: Boolean, radiusParams: RadiusParams?) {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "setHDMapRadiusShadow: $isPortrait, $radiusParams\uff0c $forceChange")
        }
        mapView?.let { hdMap ->
            if (radiusParams != null) {
                if (isPortrait) {
                    if (radiusParams.portraitRadius > 0) {
                        hdMap.setShadow(HdMapShadow(radiusParams.portraitRadius))
                    } else {
                        hdMap.clearShadow()
                    }
                } else {
                    if (radiusParams.landscapeRadius > 0) {
                        hdMap.setShadow(HdMapShadow(radiusParams.landscapeRadius, true))
                    } else {
                        hdMap.clearShadow()
                    }
                }
            }
        }
    }

    /**
     * Returns null when containerParams is null; otherwise it returns an animator that counts from
     * 0 up to the container height when showing, or from the height down to 0 when hiding.
     * HeightAnimatorListener applies the final state.
     */
    private fun createHeightAnimator(mapState: MapState, orientation: Int, containerParams: MapContainerParams?, animationParams: AnimationParams, show: Boolean): ValueAnimator? {
        return containerParams?.let {
            val portrait = orientation != Configuration.ORIENTATION_LANDSCAPE
            val radiusParams = containerParams.radiusParams
            // Stored so that later layout updates and state animations use the same timing as this
            // animator.
            animationDuration = animationParams.duration
            var animator = if (show) {
                ValueAnimator.ofInt(0, containerParams.height)
            } else {
                ValueAnimator.ofInt(containerParams.height, 0)
            }
            animator.apply {
                duration = animationParams.duration.toLong()
                interpolator = DecelerateInterpolator()
                addUpdateListener {
                    changeHDMapViewHeight(it as ValueAnimator, portrait)
                }
                addListener(
                    HeightAnimatorListener(
                        show,
                        containerParams,
                        this@HdMapHelper,
                        portrait,
                        animationParams,
                        orientation,
                        radiusParams
                    )
                )
            }
        }
    }

    /**
     * ofInt supplies Int values, so the cast holds for animators built by createHeightAnimator.
     */
    private fun changeHDMapViewHeight(valueAnimator: ValueAnimator, isPortrait: Boolean) {
        val size = valueAnimator.animatedValue as Int
        changeHDMapViewHeight(size, isPortrait)
    }

    /**
     * 显示/隐藏HDMap
     */
    private fun updateMapVisibility(mapState: MapState, orientation: Int, containerParams: MapContainerParams?, show: Boolean) {
        val mapContainer = containerParams?.containerView
        mapContainer?.visibility = if (show) View.VISIBLE else View.GONE
        if (!show) {
            removeHdMap(orientation)
        } else {
            val isPortrait = orientation != Configuration.ORIENTATION_LANDSCAPE
            mapView?.updateState(2, isPortrait)
            mapView?.updateStateAnimated(2, animationDuration, isPortrait)
        }
    }

    /**
     * Resizes the map view's parent container rather than the map view itself. The unchecked cast
     * requires that parent to carry FrameLayout.LayoutParams. requestLayout runs only when the
     * height actually changes, which avoids layout passes on frames where the animated value
     * repeats.
     */
    private fun changeHDMapViewHeight(size: Int, isPortrait: Boolean) {
        mapView?.let {
            (it.hdMapView.parent as? ViewGroup)?.let { container ->
                val lp = container.layoutParams as FrameLayout.LayoutParams
                if (LogModule.PRO_NAV.isLoggable()) {
                    LogModule.PRO_NAV.e(TAG, "changeHDMapViewHeight --> size = $size, lp.height = ${lp.height}")
                }
                if (isPortrait) {
                    if (lp.height != size) {
                        lp.height = size
                        container.requestLayout()
                    }
                } else {
                    if (lp.height != size) {
                        lp.height = size
                        container.requestLayout()
                    }
                }
            }
        }
    }


    /**
     * Ties the container's visibility and the map's state to the height animator. When showing,
     * the start makes the container visible and the end pins the full height and applies the
     * shadow. When hiding, the end sets height 0, hides the container and removes the map.
     */
    private class HeightAnimatorListener(private val show: Boolean, private val containerParams: MapContainerParams, private val helper: HdMapHelper, private val notLandscape: Boolean, private val animationParams: AnimationParams, private val orientation: Int, private val radiusParams: RadiusParams?) : AnimatorListenerAdapter() {

        /**
         * Android also calls this after a cancel, so a cancelled hide still removes the map and a
         * cancelled show still snaps to full height.
         */
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            if (!show) {
                containerParams.containerView.visibility = View.GONE
                helper.changeHDMapViewHeight(0, notLandscape)
                helper.removeHdMap(orientation)
            } else {
                containerParams.containerView.visibility = View.VISIBLE
                helper.changeHDMapViewHeight(containerParams.height, notLandscape)
                helper.updateRadiusShadow(
                    orientation != Configuration.ORIENTATION_LANDSCAPE,
                    false,
                    radiusParams
                )
            }
        }

        /**
         * When showing, the map's state animation starts together with the height animation and
         * uses the same duration; when hiding, nothing happens at the start.
         */
        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            if (show) {
                containerParams.containerView.visibility = View.VISIBLE
                helper.mapView?.updateState(2, notLandscape)
                helper.mapView?.updateStateAnimated(
                    2,
                    animationParams.duration, notLandscape
                )
            }
        }
    }
}
