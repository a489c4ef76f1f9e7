/*
 * Lays out a horizontal row of lane icons with dividers between them inside an inflated container,
 * and makes recommended lanes blink with looping alpha fades. updateImageView is the entry point.
 * It picks the largest of three icon sizes whose fit count covers the lane count, then builds or
 * reuses one item container per index and one divider per gap from two caches keyed by index. The
 * chosen size sets icon width, icon height and side margin together, so a subclass that overrides
 * one sizing method should keep the others consistent. onSizeChanged stores the last width and
 * builds a clip path with a rounded bottom-right corner, which dispatchDraw applies to all
 * children.
 */
package com.baidu.navisdk.pronavi.ui.lane

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.baidu.navisdk.comapi.setting.BNSettingManager
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.module.cloudconfig.CloudConfigManager
import com.baidu.navisdk.ui.routeguide.control.RouteGuideController
import com.baidu.navisdk.ui.routeguide.model.LaneDisplayInfo
import com.baidu.navisdk.ui.routeguide.model.RGLaneRecommendUtil
import com.baidu.navisdk.ui.routeguide.subview.util.LaneDrawableDimmer
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.util.common.LogUtil
import com.baidu.navisdk.util.common.ScreenUtil
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.jar.JarUtils

/**
 * 3D快线道竖线动画
 */
open class RG3DLaneLineView(var mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(mContext, attrs, defStyleAttr) {

    //大尺寸车道线图片
    protected val LANE_IMAGE_BIG = 0

    //中尺寸车道线图片
    protected val LANE_IMAGE_MEDIUM = 1

    //小尺寸车道线图片
    protected val LANE_IMAGE_SMALL = 2

    protected var TAG = RG3DLaneLineView::class.java.simpleName

    //挂载车道线以及底部阴影的容器
    private var laneLineView: ViewGroup? = null

    /**
     * Item containers keyed by lane index and reused across updates; created lazily and dropped by
     * clearCache.
     */
    private var laneViewCache: SparseArray<ViewGroup>? = null

    /**
     * Divider views keyed by the index of the lane to their left, reused the same way.
     */
    private var dividerViews: SparseArray<ImageView>? = null

    /**
     * 获取车道线个数
     *
     * @param laneImageSize
     * @return
     */
    private fun getDisplayLaneCount(laneImageSize: Int): Int {
        val logEnabled = LogModule.PRO_NAV.d()
        if (logEnabled) {
            LogModule.PRO_NAV.e(TAG, "getDisplayLaneCount: containerWidth= $width, mOldWidth = $oldWidth, type = $laneImageSize")
        }
        var containerWidth = 0
        // Falls back to the width recorded in onSizeChanged when width reads 0.
        if (0 == width) {
            containerWidth = oldWidth
        } else {
            containerWidth = width
        }
        var count = 0
        if (containerWidth > 0) {
            val laneIconWidth: Int = getLaneIconWidth(laneImageSize)
            val horizonMargin: Int = getLaneHorizonMargin(laneImageSize)
            val divideWidth = getLaneDivideViewWidth()
            if (logEnabled) {
                LogModule.PRO_NAV.e(TAG, "getDisplayLaneCount: laneIconWidth= $laneIconWidth, divideWidth = $divideWidth, horizonMargin = $horizonMargin")
            }
            // Each lane takes its icon width, two side margins and one divider, but the row has
            // one divider fewer than lanes, so one divider width is added to the container before
            // dividing. With container 300, icon 22, margin 4 and divider 1 pixels: (300 + 1) /
            // (22 + 1 + 8) = 9 lanes, and integer division drops the rest.
            count = (containerWidth + divideWidth) / (laneIconWidth + divideWidth + horizonMargin * 2)
            if (logEnabled) {
                LogModule.PRO_NAV.e(TAG, "getDisplayLaneCount: return $count")
            }
        } else {
            if (logEnabled) {
                LogModule.PRO_NAV.e(TAG, "getDisplayLaneCount: containerWidth is 0")
            }
        }
        return count
    }

    /**
     * 获取资源图尺寸
     *
     * @param laneCount
     * @return
     */
    private fun getLaneLineImageSize(laneCount: Int): Int {
        if (LogUtil.LOGGABLE) {
            LogUtil.e(TAG, "getLaneLineImageSize -> isOrientationPortrait: " + RouteGuideController.a().G0())
        }
        // Returns -1 before the view has a width, which makes updateImageView draw no lanes.
        // Otherwise it tries sizes from big to small and takes the first whose fit count reaches
        // laneCount. For 10 lanes where big fits 9 and medium fits 12, it picks LANE_IMAGE_MEDIUM.
        // If even small does not fit, small is still returned, so the lanes can be wider than the
        // view.
        var laneImageSize = -1
        if (0 == width) {
            //没有绘制过
            laneImageSize = -1
        } else if (getDisplayLaneCount(LANE_IMAGE_BIG) >= laneCount) {
            laneImageSize = LANE_IMAGE_BIG
        } else if (getDisplayLaneCount(LANE_IMAGE_MEDIUM) >= laneCount) {
            laneImageSize = LANE_IMAGE_MEDIUM
        } else if (getDisplayLaneCount(LANE_IMAGE_SMALL) >= laneCount) { //实际此处用不到
            laneImageSize = LANE_IMAGE_SMALL
        } else {
            laneImageSize = LANE_IMAGE_SMALL
        }
        if (LogUtil.LOGGABLE) {
            LogUtil.e(TAG, "getLaneLineImageSize -> laneImageSize: $laneImageSize")
        }
        return laneImageSize
    }

    /**
     * Size picked by the last updateImageView call; starts as big.
     */
    private var currentLaneImageSize = LANE_IMAGE_BIG

    /**
     * Width from the last onSizeChanged, read by getDisplayLaneCount when width is 0.
     */
    private var oldWidth = 0

    /**
     * list holds one lane value per lane, and the item list from laneInfo.e() is indexed in
     * parallel with it. The method returns early, changing nothing, if the container, list or item
     * list is missing.
     */
    fun updateImageView(list: ArrayList<Int>?, laneInfo: LaneDisplayInfo?) {
        val shouldLog = LogModule.PRO_NAV.d()
        val itemList = laneInfo?.e()
        if (mContext == null || laneLineView == null
                || list == null || itemList == null) {
            if (shouldLog) {
                LogModule.PRO_NAV.e(TAG, "updateImageView -> mContext = $mContext, mLaneLineView = $laneLineView list= $list, rgLineItemList = $itemList")
            }
            return
        }
        // Detaches every cached child before re-adding it, since a View that still has a parent
        // cannot be added to another parent.
        laneLineView!!.removeAllViews()
        var size: Int = list.size
        currentLaneImageSize = getLaneLineImageSize(size)
        if (shouldLog) {
            LogModule.PRO_NAV.e(TAG, "updateImageView -> list = ${list.size}")
        }
        // Without a width no size can be chosen; setting size to 0 skips both the loop and the
        // final measure, leaving the row empty.
        if (currentLaneImageSize < 0) {
            size = 0
        }
        for (index in 0 until size) {
            val laneNum = list[index]
            var laneDrawable: Drawable
            // Lane value 99 is drawn with the solid error color instead of a lane image.
            if (99 == laneNum) {
                laneDrawable = getErrorColorDrawable()
                if (shouldLog) {
                    LogModule.PRO_NAV.e(TAG, "get error drawble")
                }
            } else {
                //属于快线道专属处理，增加了调暗的逻辑
                laneDrawable = ViewUtils.f(laneNum)
                if (laneInfo != null && 1 == laneInfo.a() &&
                        RGLaneRecommendUtil.a(laneNum)) {
                    laneDrawable = LaneDrawableDimmer.a(laneDrawable)
                }
            }
            if (shouldLog) {
                LogModule.PRO_NAV.e(TAG, "updateImageView: $laneNum，$laneDrawable")
            }

            // When the cloud config value X is 1, the recommendation flag is cleared on this item
            // and on the next one before the view is built, so neither blinks.
            if (CloudConfigManager.c().c.X == 1) {
                if (LogUtil.LOGGABLE) {
                    LogUtil.e(TAG, "云控关闭车道线动画")
                }
                itemList.get(index)?.apply {
                    bRecommend = false
                }
                if (index < size - 1) {
                    itemList.get(index + 1)?.apply {
                        bRecommend = false
                    }
                }
            }

            // The stored bRecommend flag decides whether the lane blinks; a missing item counts as
            // not recommended.
            val lineImageView = generateLaneLineView(index, laneDrawable, size, itemList.get(index)?.bRecommend ?: false, currentLaneImageSize)
            if (shouldLog) {
                LogModule.PRO_NAV.e(TAG, "updateImageView end: $index，$lineImageView")
            }
            laneLineView!!.addView(lineImageView)
            // Dividers go only between lanes: n lanes get n - 1 dividers, each cached by the index
            // of the lane before it.
            if (index < size - 1) {
                val divideView = getDividerView(index)
                laneLineView!!.addView(divideView)
            }
        }

        // Measures the rebuilt container at once against this view's exact current size, so the
        // new children get their sizes right away.
        if (size > 0 && width > 0 && laneLineView != null) {
            val widthMeasureSpec: Int = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
            val heightMeasureSpec: Int = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            measureChild(laneLineView, widthMeasureSpec, heightMeasureSpec)
        }
    }

    //裁剪区域路径，右下角为圆角
    protected var clipPath: Path = Path()

    /**
     * 记录radius矫正后的值
     */
    protected var radius: Float = ViewUtils.d(R.dimen.navi_dimens_20dp)

    /**
     * Traces the top edge, then the right edge down to radius above the bottom, then a 90-degree
     * arc in the square of side 2 * radius at the bottom-right corner, then the bottom and left
     * edges. With width 200, height 100 and radius 20, the arc box is (160, 60)-(200, 100) and the
     * arc runs from (200, 80) to (180, 100). The other three corners stay square.
     */
    protected open fun updateClipPath(newWidth: Float, newHeight: Float) {
        clipPath.reset()
        clipPath.lineTo(newWidth, 0f)
        clipPath.lineTo(newWidth, newHeight - radius)
        clipPath.arcTo(newWidth - 2f * radius, newHeight - 2f * radius, newWidth, newHeight, 0f, 90f, true)
        clipPath.lineTo(0f, newHeight)
        clipPath.lineTo(0f, 0f)
    }

    /**
     * 车道线图标宽度
     *
     * @return
     */
    protected open fun getLaneIconWidth(laneImageSize: Int): Int {
        val laneIconWidth: Int
        // Width depends on both the size level and RouteGuideController.a().G0(). Only the medium
        // and small widths differ between the two branches; big is 22dp in both.
        if (RouteGuideController.a().G0()) {
            //竖屏
            laneIconWidth = if (laneImageSize == LANE_IMAGE_BIG) {
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_22dp)
            } else if (laneImageSize == LANE_IMAGE_MEDIUM) {
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_17dp)
            } else {
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_12dp)
            }
        } else {
            //横屏
            laneIconWidth = if (laneImageSize == LANE_IMAGE_BIG) {
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_22dp)
            } else if (laneImageSize == LANE_IMAGE_MEDIUM) {
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_15dp)
            } else {
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_10dp)
            }
        }
        return laneIconWidth
    }

    /**
     * 获取车道线宽和间隔宽度
     *
     * @param laneImageSize
     * @return
     */
    protected open fun getLaneItemWidth(laneImageSize: Int): Int {
        // Excludes the divider, which is added as its own view; getDisplayLaneCount counts the
        // divider separately.
        return getLaneIconWidth(laneImageSize) + getLaneHorizonMargin(laneImageSize) * 2
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // The path stays empty until the first onSizeChanged, so nothing is clipped before then;
        // after that every child is clipped to it.
        if (!clipPath.isEmpty && canvas != null) {
            canvas.clipPath(clipPath)
        }
        super.dispatchDraw(canvas)
    }

    private fun getLaneDivideViewWidth(): Int {
        // One dp converted to pixels; also used in getDisplayLaneCount's fit count.
        return ScreenUtil.getInstance().dip2px(1)
    }

    protected open fun getDividerDrawable(): Drawable? {
        var drawable: Drawable? = null
        try {
            // If the resource cannot be loaded, any Throwable falls back to a translucent solid
            // color, so dividers still show.
            drawable = JarUtils.getResources().getDrawable(R.drawable.nsdk_3d_ic_lane_dotted_line)
        } catch (e: Throwable) {
            drawable = ColorDrawable(Color.parseColor("#cc77797A"))
        }
        return drawable
    }

    /**
     * 获取错误样式的非法车道线图
     * @return
     */
    private fun getErrorColorDrawable(): ColorDrawable {
        // ORs in an opaque alpha byte, because the constant fits in 24 bits and carries no alpha
        // of its own.
        return ColorDrawable(0xFF000000.toInt() or 5149694)
    }

    /**
     * 获取车道线容器的高度
     */
    protected open fun getLaneViewContainerHeight(): Int {
        return JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_39dp)
    }

    //车道线图标高度
    protected open fun getLaneIconHeight(laneImageSize: Int): Int {
        val laneIconHeight: Int
        // Uses the same two-branch scheme as getLaneIconWidth; big is 28dp in both.
        if (RouteGuideController.a().G0()) {
            //竖屏
            laneIconHeight = if (laneImageSize == LANE_IMAGE_BIG) {
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_28dp)
            } else if (laneImageSize == LANE_IMAGE_MEDIUM) {
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_21dp)
            } else {
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_15dp)
            }
        } else {
            //横屏
            laneIconHeight = if (laneImageSize == LANE_IMAGE_BIG) {
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_28dp)
            } else if (laneImageSize == LANE_IMAGE_MEDIUM) {
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_18dp)
            } else {
                JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_12dp)
            }
        }
        return laneIconHeight
    }

    /**
     * 车道线左右间隔距离==标准模式
     * 大图间隔4dp，中图间隔3dp，小图间隔2dp
     *
     * @return
     */
    protected open fun getLaneHorizonMargin(laneImageSize: Int): Int {
        var horizonMargin = 0
        // This margin is applied on both sides of each icon by getLaneItemWidth and
        // getDisplayLaneCount.
        horizonMargin = if (laneImageSize == LANE_IMAGE_BIG) {
            JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_4dp)
        } else if (laneImageSize == LANE_IMAGE_MEDIUM) {
            JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_3dp)
        } else {
            JarUtils.getResources().getDimensionPixelOffset(R.dimen.navi_dimens_2dp)
        }
        return horizonMargin
    }

    /**
     * 生成车道视图
     *
     * @param index         车道序号
     * @param laneDrawable  实际资源
     * @param laneCount     车道总数
     * @param isRecommend   是否推荐
     * @param laneImageSize 大中小那个尺寸
     * @return
     */
    private fun generateLaneLineView(index: Int, laneDrawable: Drawable?, laneCount: Int, isRecommend: Boolean
                                     , laneImageSize: Int): ViewGroup? {
        val shouldLog = LogModule.PRO_NAV.d()
        if (shouldLog) {
            LogModule.PRO_NAV.e(TAG, "generateLaneLineView1: $index,$laneDrawable,$laneCount, $isRecommend")
        }
        // All three sizes come from the same size level, so the icon, its box and the fit count
        // agree.
        val iconWidth: Int = getLaneIconWidth(laneImageSize)
        val iconHeight: Int = getLaneIconHeight(laneImageSize)
        getLaneViewContainerHeight()
        val itemWidth: Int = getLaneItemWidth(laneImageSize)
        if (null == laneViewCache) {
            laneViewCache = SparseArray()
        }

        // A new container is inflated only for an index not yet cached. Its tag stores the icon
        // width it was laid out for.
        var laneImageContainer = laneViewCache!!.get(index)
        if (shouldLog) {
            LogModule.PRO_NAV.e(TAG, "generateLaneLineView2: $laneImageContainer,$iconWidth,$iconHeight,$itemWidth")
        }

        val laneImageView: ImageView
        val coverView: ImageView
        if (null == laneImageContainer) {
            laneImageContainer = JarUtils.inflate(mContext, R.layout.nsdk_layout_lane_line_item, null) as ViewGroup
            laneImageView = laneImageContainer.findViewById(R.id.line_imageview)
            coverView = laneImageContainer.findViewById(R.id.line_coverview)

            // The icon is centred in a box one item wide and as tall as the row.
            val imageViewLayoutParams = RelativeLayout.LayoutParams(iconWidth, iconHeight)
            val containerLayoutParams = LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT)
            imageViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)

            laneImageView.layoutParams = imageViewLayoutParams
            laneImageContainer.layoutParams = containerLayoutParams
            laneImageContainer.tag = iconWidth
            laneViewCache!!.put(index, laneImageContainer)
        } else {
            laneImageView = laneImageContainer.findViewById(R.id.line_imageview)
            coverView = laneImageContainer.findViewById(R.id.line_coverview)

            // A cached container whose tag differs from the current icon width is resized in place
            // rather than inflated again.
            if (laneImageContainer.tag as Int != iconWidth) {
                laneImageContainer.tag = laneImageSize
                var layoutParams = laneImageContainer.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = itemWidth
                laneImageContainer.layoutParams = layoutParams
                val imageViewLayoutParams = laneImageView.layoutParams as RelativeLayout.LayoutParams
                imageViewLayoutParams.width = iconWidth
                imageViewLayoutParams.height = iconHeight
                laneImageView.layoutParams = imageViewLayoutParams
            }
        }
        // Clears any animation left on the reused views before the recommendation decides whether
        // to start new ones.
        coverView.clearAnimation()
        laneImageView.clearAnimation()
        laneImageView.setImageDrawable(laneDrawable)
        // Three-stop vertical gradient for the cover, from fully transparent at the top to opaque
        // at the bottom.
        val mColor = intArrayOf(Color.parseColor("#00FFFFFF")
                , Color.parseColor("#260162FF")
                , Color.parseColor("#FF0162FF"))
        val drawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mColor)

        if (shouldLog) {
            LogModule.PRO_NAV.e(TAG, "车道线推荐:$isRecommend, 工程模式设置：${BNSettingManager.isLaneLineDebugEnabled()}")
        }
        // The lane-line debug setting forces the blink on every lane. Blinking lanes fade the icon
        // between alpha 1 and 0.2 and show the cover fading between 1 and 0.6; other lanes hide
        // the cover.
        if (isRecommend || BNSettingManager.isLaneLineDebugEnabled()) {
            startLoopAnimation(laneImageView, 1f, 0.2f);
            startLoopAnimation(coverView, 1f, 0.6f);
            coverView.visibility = View.VISIBLE
        } else {
            coverView.visibility = View.GONE
        }
        coverView.setImageDrawable(drawable)
        return laneImageContainer
    }


    /**
     * 开始loop循环动画，A到B,B到A
     *
     * @param v
     */
    fun startLoopAnimation(v: View, aAlpha: Float, bAlpha: Float) {
        // Builds a forward fade and its reverse. Each listener starts the other animation when its
        // own ends, so the view keeps alternating between the two alpha values, 440 ms each way.
        val animation = createAlphaAnimation(aAlpha, bAlpha)
        val animation2 = createAlphaAnimation(bAlpha, aAlpha)
        v.setAnimation(animation)
        v.setAnimation(animation2)
        animation.setAnimationListener(BlinkStartListenerA(v, animation2))
        animation2.setAnimationListener(BlinkStartListenerB(v, animation))
    }

    /**
     * Starts the paired animation on the same view when the watched animation ends; only the end
     * callback does anything.
     */
    class BlinkStartListenerA(private val v: View, private val animation: Animation) : AnimationListener {

        override fun onAnimationStart(p0: Animation?) {

        }

        override fun onAnimationRepeat(p0: Animation?) {

        }

        override fun onAnimationEnd(p0: Animation?) {
            v.startAnimation(animation)
        }
    }

    /**
     * Mirror of BlinkStartListenerA; startLoopAnimation wires the two listeners to each other's
     * animation.
     */
    class BlinkStartListenerB(private val v: View, private val animation: Animation) : AnimationListener {

        override fun onAnimationStart(p0: Animation?) {

        }

        override fun onAnimationRepeat(p0: Animation?) {

        }

        override fun onAnimationEnd(p0: Animation?) {
            v.startAnimation(animation)
        }
    }

    fun createAlphaAnimation(alphaA: Float, alphaB: Float): Animation {
        val alphaAnimation = AlphaAnimation(alphaA, alphaB)
        // Decelerating curve: each fade changes quickly at first and then eases toward its target.
        alphaAnimation.interpolator = DecelerateInterpolator()
        alphaAnimation.duration = 440
        return alphaAnimation
    }

    /**
     * Runs once from the init block. It creates empty caches, inflates the row layout directly
     * into this view and centres the row's root container horizontally.
     */
    private fun initViews() {
        laneViewCache = SparseArray()
        dividerViews = SparseArray()
        if (mContext == null) {
            if (LogModule.PRO_NAV.d()) {
                LogModule.PRO_NAV.e(TAG, "initViews: mContext is null")
            }
            return
        }
        // Attaching to this makes the inflated root a child of this FrameLayout, which is why its
        // params can be cast to FrameLayout.LayoutParams.
        JarUtils.inflate(mContext, R.layout.nsdk_layout_3d_lane_line, this, true)
        laneLineView = findViewById(R.id.bnav_rg_3d_lane_line_root_view)
        val params: FrameLayout.LayoutParams? = laneLineView?.layoutParams as FrameLayout.LayoutParams?
        params?.gravity = Gravity.CENTER_HORIZONTAL
        if (LogModule.PRO_NAV.d()) {
            LogModule.PRO_NAV.e(TAG, "initViews: mLaneLineView hashCode:" + laneLineView?.hashCode())
        }
    }

    /**
     * Drops every cached lane and divider view. Both caches are recreated lazily on the next
     * updateImageView, so all views are inflated afresh.
     */
    fun clearCache() {
        laneViewCache?.clear()
        dividerViews?.clear()
        laneViewCache = null
        dividerViews = null
    }

    /**
     * Creates a divider once per index and then reuses it. The divider is centred vertically, with
     * its drawable stretched to the view bounds.
     */
    private fun getDividerView(index: Int): ImageView? {
        if (dividerViews == null) {
            dividerViews = SparseArray()
        }
        var dividerView = dividerViews!!.get(index)
        if (dividerView == null) {
            dividerView = ImageView(mContext)
            val arrowLayoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            //居中显示
            arrowLayoutParams.gravity = Gravity.CENTER_VERTICAL
            dividerView.layoutParams = arrowLayoutParams
            dividerView.scaleType = ImageView.ScaleType.FIT_XY
            dividerView.setImageDrawable(getDividerDrawable())
            dividerViews!!.put(index, dividerView)
        }
        return dividerView
    }

    /**
     * Lets an owner learn the new size after this view has updated its clip path and stored width.
     */
    interface SizeChangeCallback {
        fun onSizeChanged(w: Int, h: Int)
    }

    var mOnSizeChangeCallback: SizeChangeCallback? = null

    /**
     * The clip path and oldWidth are updated before the callback runs, so the owner's callback
     * sees the new clip path and stored width.
     */
    override fun onSizeChanged(newWidth: Int, newHeight: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(newWidth, newHeight, oldW, oldH)
        if (LogModule.PRO_NAV.d()) {
            LogModule.PRO_NAV.e(TAG, "onSizeChange== width:$width, height:$height")
        }
        updateClipPath(newWidth.toFloat(), newHeight.toFloat())
        oldWidth = newWidth
        if (mOnSizeChangeCallback != null) {
            mOnSizeChangeCallback!!.onSizeChanged(newWidth, newHeight)
        }
    }

    /**
     * Placed after all property initializers. Kotlin runs initializers and init blocks in
     * declaration order, so fields such as laneViewCache declared after this block would otherwise
     * overwrite what initViews assigns.
     */
    init {
        initViews()
    }

}
