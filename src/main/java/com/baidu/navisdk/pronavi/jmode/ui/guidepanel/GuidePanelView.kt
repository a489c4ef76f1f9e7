/*
 * Shows the navigation guidance panel and keeps it in step with two streams of observed data.
 * onCreateView inflates the layout, finds the child views and computes progressMaxWidth, so it has
 * to run before either bind method. Each guide-data emission first binds the turn icon and text
 * fields, then resizes the enlarge-progress bar. Every bind helper returns the width its view
 * takes, and the sum sets the left Space margin that centres the content. progressMaxWidth is
 * shared: it is the reference for centring and also the full length of the progress bar, while
 * device-state updates only move the right Space margin.
 */
package com.baidu.navisdk.pronavi.jmode.ui.guidepanel

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.LifecycleOwner

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.jmode.vm.DeviceStateViewModel
import com.baidu.navisdk.pronavi.jmode.vm.GuidePanelViewModel
import com.baidu.navisdk.pronavi.jmode.vm.GuidePanelViewModel.GuidePanelData
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.base.v2.BaseNaviView
import com.baidu.navisdk.ui.routeguide.subview.RouteGuideSubview
import com.baidu.navisdk.ui.util.TextMeasureUtil
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.common.ScreenUtil
import com.baidu.navisdk.util.jar.JarUtils

class GuidePanelView @JvmOverloads constructor(
    lifecycleOwner: LifecycleOwner,
    c: UiContext,
    mode: Int = 1,
    subview: RouteGuideSubview? = null
) : BaseNaviView<GuidePanelViewModel>(lifecycleOwner, c, mode, subview){

    /**
     * Root of the inflated layout; it stays null until onCreateView runs, and every view lookup
     * below is made through it.
     */
    private var panelView: View? = null
    private var turnIcon: ImageView? = null
    private var distText: TextView? = null
    private var distUnitText: TextView? = null
    private var nextRoadText: TextView? = null
    /**
     * Loaded on first use by showTurnIconAnimation and then reused for every later waiting state.
     */
    private var waitAnimation: Animation? = null

    private var leftSpace: Space? = null                // 用于根据文字宽度，居中文字内容
    private var rightSpace: Space? = null               // 辅助计算放大进度的位置
    private var gotoText: TextView? = null
    private var directionText: TextView? = null

    private var deviceStateContainer: FrameLayout? = null      // gao码等设备状态区域
    /**
     * 0 means the width has not been computed yet; computeProgressMaxWidth replaces it only while
     * it is still 0.
     */
    private var progressMaxWidth: Int = 0
    private var enlargeProgress: ImageFilterView? = null       // 放大图进度条
        // 速度区域半径
    private val speedViewRadius = JarUtils.getResources().getDimensionPixelSize(R.dimen.bnav_j_speed_view_size) / 2
        // 圆角半径
    private val roundRadius = JarUtils.getResources().getDimension(R.dimen.navi_dimens_8dp)

    override fun onCreateView(parent: ViewGroup?, type: Int): View? {
        super.onCreateView(parent, type)

        // Inflated with attachToRoot false, so the root is not added to parent here, but parent
        // can still supply the layout params whose margins computeProgressMaxWidth reads.
        panelView = JarUtils.inflate(getBaseModel()?.getContext(), R.layout.bnav_j_layout_rg_guide_panel, parent, false)
        panelView?.let {
            turnIcon = it.findViewById(R.id.bnav_j_guide_turn_ic)
            distText = it.findViewById(R.id.bnav_j_guide_dist_text)
            distUnitText = it.findViewById(R.id.bnav_j_guide_dist_unit_text)
            nextRoadText = it.findViewById(R.id.bnav_j_guide_next_road_text)
            leftSpace = it.findViewById(R.id.bnav_j_guide_space)
            rightSpace = it.findViewById(R.id.bnav_j_guide_right_space)
            gotoText = it.findViewById(R.id.bnav_j_guide_goto_text)
            directionText = it.findViewById(R.id.bnav_j_guide_direction_text)

            enlargeProgress = it.findViewById(R.id.bnav_j_guide_enlarge_progress)
            deviceStateContainer = it.findViewById(R.id.bnav_j_guide_device_state_container)

            // 拦截处理侵入底部的事件
            it.findViewById<View>(R.id.bnav_j_guide_ly)?.setOnTouchListener { _, _ -> true }

            // Runs after inflation, once the root's layout params and their margins can be read.
            computeProgressMaxWidth()
        }
        return panelView
    }

    /**
     * Half of the width left after the panel's side margins and the speed view; for example, a
     * 1080 screen with 20 margins and a 200 speed view gives (1080 - 40 - 200) / 2 = 420. With no
     * MarginLayoutParams the margins count as 0.
     */
    private fun computeProgressMaxWidth(){
        // 进度条可用的最大宽度
        if(progressMaxWidth == 0){
            val lp = panelView?.layoutParams as? MarginLayoutParams
            progressMaxWidth = (ScreenUtil.getInstance().getWidthPixels()
                    - (lp?.leftMargin ?: 0) - (lp?.rightMargin ?: 0)
                    - JarUtils.getResources().getDimensionPixelSize(R.dimen.bnav_j_speed_view_size)) / 2
        }
    }

    /**
     * Only the shown state changes anything; a hidden state leaves the right margin at its last
     * value. The observer dereferences deviceStateContainer with !!, so onCreateView must have
     * found it first.
     */
    fun bindDeviceStateViewModel(viewModel: DeviceStateViewModel?){
        viewModel?.getDeviceStateData()?.observe(getLifecycleOwner()!!){ deviceState ->
            deviceState?.let {
                if(!it.isHidden()){
                    // 根据设备状态区域的宽度，更新右侧占位边距
                    deviceStateContainer!!.post {
                        // Deferred with post so measuredWidth holds a real measured value rather
                        // than 0 from before layout.
                        val lp = deviceStateContainer!!.layoutParams as MarginLayoutParams
                        // For example, a measured width of 120, a right margin of 16 and a padding
                        // of 8 reserve 144 on the right.
                        val offsetWidth = deviceStateContainer!!.measuredWidth + lp.rightMargin +
                                JarUtils.getResources().getDimensionPixelSize(R.dimen.bnav_j_guide_device_padding)          // 额外增加gao码的边距
                        updateRightSpaceMargin(offsetWidth)
                    }
                }
            }
        }
    }

    /**
     * Each emission updates the content first and the progress bar second; the observer needs a
     * non-null lifecycle owner.
     */
    override fun bindViewModel(viewModel: GuidePanelViewModel?){
        viewModel?.getGuideData()?.observe(getLifecycleOwner()!!){ guideViewModel ->
            updatePanelData(guideViewModel)
            updateEnlargeProgress(guideViewModel)
        }
    }

    private fun updatePanelData(data: GuidePanelData) {
        if(LogModule.PRO_NAV.isEnabled()){
            LogModule.PRO_NAV.e(TAG, "updatePanelData: $data")
        }
        if(data.isPanelVisible()){
            panelView?.visibility = View.VISIBLE
            // Each bind call also changes its view's text, size and visibility, so all six run on
            // every visible update even though only their summed width is passed on.
            updateLeftSpaceMargin(bindTurnIconState(data) + bindGotoText(data) + bindDistText(data) +
                    bindDistUnitText(data) + bindNextRoadText(data) + bindDirectionText(data))
        }else{
            // When the panel is hidden no field is bound, so the old content is still there when
            // it becomes visible again.
            panelView?.visibility = View.GONE
        }
    }

    /**
     * The bar's length is set by its right margin, so a larger progress value gives a smaller
     * margin and a longer bar.
     */
    private fun updateEnlargeProgress(data: GuidePanelData) {
        if(LogModule.PRO_NAV.isEnabled()){
            LogModule.PRO_NAV.e(TAG, "updateEnlargeProgress: $data")
        }
        enlargeProgress?.let {
            var progress = 0f
            val marginEnd: Int
            if (data.isEnlargeProgressVisible()) {
                it.visibility = View.VISIBLE
                marginEnd = if(data.getEnlargeProgress() == 100){
                    0
                }else{
                    // For example, with progressMaxWidth 420 and progress 40, the margin is 420 *
                    // 60 / 100 = 252, so the bar spans 168.
                    progressMaxWidth * (100 - data.getEnlargeProgress()) / 100
                }
                // Above 95 the corners get roundRadius; at 95 or below round is set back to 0.
                if (data.getEnlargeProgress() > 95) {
                    progress = roundRadius
                }
                if(progress != it.round){
                    it.round = progress                       //最后一张图稍微圆角一点
                }
            } else {
                // A hidden bar also gets round 0 and the full margin, so it starts from an empty
                // state when it appears again.
                it.round = progress
                marginEnd = progressMaxWidth
                it.visibility = View.GONE
            }
            val lp = it.layoutParams as MarginLayoutParams
            if(LogModule.PRO_NAV.isEnabled()){
                LogModule.PRO_NAV.e(TAG, "updateEnlargeProgress marginEnd: $marginEnd, $data")
            }
            // requestLayout is called only when the margin really changes, to avoid relayouts on
            // repeated equal updates.
            if(lp.rightMargin != marginEnd){
                lp.rightMargin = marginEnd
                it.requestLayout()
            }
        }
    }


    /**
     * Returns the icon size as the icon's share of the content width. It returns 0 only when the
     * icon is not waiting and has no drawable; a waiting icon keeps its full size.
     */
    private fun bindTurnIconState(data: GuidePanelData): Int {
        var startMargin = data.getTurnIconSize()
        turnIcon?.let {
            val lp = it.layoutParams
            if(lp.width != startMargin || lp.height != startMargin){
                lp.width = startMargin
                lp.height = startMargin
                it.requestLayout()
            }
            if(data.isTurnIconWaiting()){
                showTurnIconAnimation(it, data)
            }else{
                it.clearAnimation()
                if(data.getTurnIcon() != null){
                    it.visibility = View.VISIBLE
                    it.setImageDrawable(data.getTurnIcon())
                }else{
                    it.visibility = View.GONE
                    startMargin = 0        // 没有图标时不占宽度
                }
            }
        }
        return startMargin
    }

    // 根据内容总宽度调整左侧占位使内容居中，最小为速度区域半径
    private fun updateLeftSpaceMargin(offsetWidth: Int){
        // Content is centred around progressMaxWidth; for example, 420 - 600 / 2 = 120. A total of
        // 700 would give 70, which is raised to speedViewRadius so content never slides under the
        // speed view.
        var space = progressMaxWidth - offsetWidth/2
        if(space < speedViewRadius){
            space = speedViewRadius
        }
        leftSpace?.let {
            val lp = it.layoutParams as MarginLayoutParams
            if(lp.leftMargin != space){
                lp.leftMargin = space
                it.requestLayout()
            }
        }
    }

    // 为设备状态区域预留右侧边距
    private fun updateRightSpaceMargin(offsetWidth: Int){
        rightSpace?.let {
            val lp = it.layoutParams as MarginLayoutParams
            if(lp.rightMargin != offsetWidth){
                lp.rightMargin = offsetWidth
                it.requestLayout()
            }
        }
    }

    /**
     * Width of the text plus the view's horizontal margins and padding; for example, text 80 +
     * margins 4 + 4 + padding 6 + 6 = 100.
     */
    private fun measureTextWidth(textView: TextView, text: String): Int{
        val lp = textView.layoutParams as MarginLayoutParams
        val maxTextWidth = TextMeasureUtil.getTextWidth(textView, text) +
                lp.leftMargin + lp.rightMargin + textView.paddingRight + textView.paddingLeft
        return  maxTextWidth
    }

    /**
     * When the text is non-empty its size must also be set, because getDistTextSize is
     * dereferenced with !!; empty or null text hides the view and adds 0 width.
     */
    private fun bindDistText(data: GuidePanelData): Int{
        var width = 0
        distText?.let {
            if(!data.getDistText().isNullOrEmpty()){
                it.text = data.getDistText()
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getDistTextSize()!!.toFloat())
                if(data.isDistTextBold()){
                    // 字体加粗
                    it.setTypeface(null, Typeface.BOLD)
                }else{
                    it.setTypeface(null, Typeface.NORMAL)
                }
                width = measureTextWidth(it, data.getDistText()!!)
                it.visibility = View.VISIBLE
            }else{
                it.visibility = View.GONE
            }
        }
        return width
    }

    private fun bindDistUnitText(data: GuidePanelData): Int{
        var width = 0
        distUnitText?.let {
            if(!data.getDistUnitText().isNullOrEmpty()){
                it.visibility = View.VISIBLE
                it.text = data.getDistUnitText()
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getDistUnitTextSize()!!.toFloat())
                width = measureTextWidth(it, data.getDistUnitText()!!)
            }else{
                it.visibility = View.GONE
            }
        }
        return width
    }

    private fun bindNextRoadText(data: GuidePanelData): Int{
        var width = 0
        nextRoadText?.let {
            if(!data.getNextRoadText().isNullOrEmpty()){
                it.visibility = View.VISIBLE
                it.text = data.getNextRoadText()
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getNextRoadTextSize()!!.toFloat())
                val lp = it.layoutParams as MarginLayoutParams
                // The left margin comes from the data and is set before measuring, so the returned
                // width already includes it.
                if(lp.leftMargin != data.getNextRoadLeftMargin()){
                    lp.leftMargin = data.getNextRoadLeftMargin()
                    it.requestLayout()
                }
                width = measureTextWidth(it, data.getNextRoadText()!!)
            }else{
                it.visibility = View.GONE
            }
        }
        return width
    }

    private fun bindGotoText(data: GuidePanelData): Int{
        var width = 0
        gotoText?.let {
            if(!data.getGotoText().isNullOrEmpty()){
                it.visibility = View.VISIBLE
                it.text = data.getGotoText()
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getGotoTextSize()!!.toFloat())
                width = measureTextWidth(it, data.getGotoText()!!)
            }else{
                it.visibility = View.GONE
            }
        }
        return width
    }

    private fun bindDirectionText(data: GuidePanelData): Int{
        var width = 0
        directionText?.let {
            if(!data.getDirectionText().isNullOrEmpty()){
                it.visibility = View.VISIBLE
                it.text = data.getDirectionText()
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getDirectionTextSize()!!.toFloat())
                width = measureTextWidth(it, data.getDirectionText()!!)
            }else{
                it.visibility = View.GONE
            }
        }
        return width
    }

    /**
     * 展示等待状态的转向图标动画
     */
    private fun showTurnIconAnimation(view: ImageView, data: GuidePanelData) {
        // A running animation is left alone, so repeated waiting updates do not restart it from
        // the beginning.
        if (null != view.animation && view.animation.hasStarted() && !view.animation.hasEnded()) {
            return
        }
        view.setImageDrawable(data.getTurnIcon())
        if (null == waitAnimation) {
            waitAnimation =
                ViewUtils.loadAnimation(getBaseModel()?.getContext(), R.anim.nsdk_anim_satellite_progress_wait)
            if (null != waitAnimation) {
                // A linear interpolator keeps the animation at a constant speed instead of the
                // default easing.
                waitAnimation!!.interpolator = LinearInterpolator()
            }
        }
        if (null != waitAnimation) {
            view.visibility = View.VISIBLE
            // Any other animation on the icon is cleared before the shared wait animation starts.
            view.clearAnimation()
            view.startAnimation(waitAnimation)
        }
    }

    /**
     * Stops any running icon animation when the view is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        turnIcon?.clearAnimation()
    }

    companion object {
        /**
         * Tag used by the PRO_NAV log calls in this class.
         */
        private const val TAG = "RGJGuidePanelView"
    }

}
