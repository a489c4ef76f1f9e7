/*
 * Shows the small-screen form of the 2D route-guide panel. It builds on the parent panel's
 * rendering and adds a border icon and a default-link label, driven by each
 * MultiGuidePanelShowModel update. Inflation and corner rounding go through the UiContext view
 * adapter under the "guide" key. The corner radius is applied once the views are found and again
 * on every style update.
 */
package com.baidu.navisdk.pronavi.ui.guidepanel

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.data.vm.routeguide.classic.MultiGuidePanelShowModel
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.util.ViewUtils

/**
 * The UiContext supplies both the Android context and the UI context passed to the parent
 * constructor.
 */
class SmallScreenGuidePanelView @JvmOverloads constructor(
    var mContext: UiContext,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RGGuidePanel2DView(mContext.getAndroidContext(), attrs, defStyleAttr, mContext) {

    private var guideView: View? = null
    private var guideProgressView: View? = null
    private var lottieAnimView: View? = null

    private var borderIcon: ImageView? = null
    private var defaultLink: TextView? = null

    /**
     * Loaded on first need and then reused by later guide updates.
     */
    private var progressAnimation: Animation? = null

    override fun layoutId(): Int {
        return R.layout.nsdk_layout_rg_mapmode_guide_panel_small_screen
    }

    override fun inflateLayout(context: Context?, uiContext: UiContext?) {
        // Without a UiContext, the parent's own inflation is used instead of the view adapter.
        if (uiContext == null) {
            super.inflateLayout(context, uiContext)
        } else {
            uiContext.viewAdapter().inflate(context, layoutId(), this, "guide")
        }
    }

    override fun initViews(uiContext: UiContext?) {
        super.initViews(uiContext)
        guideView = findViewById(R.id.bn_rg_main_guide_view)
        guideProgressView = findViewById(R.id.bn_rg_main_guide_progress_ll)
        lottieAnimView = findViewById(R.id.bnav_rg_ss_guide_panel_lottie_anim_view)

        borderIcon = findViewById(R.id.guide_2d_border_icon)
        defaultLink = findViewById(R.id.guide_2d_default_link)
        // Skipped when uiContext is null; updateStyle applies it again later.
        uiContext?.viewAdapter()?.applyCornerRadius("guide", guideView, R.dimen.nsdk_rg_guide_panel_ss_corner_radius)
    }

    override fun updateGuideInfo(showModel: MultiGuidePanelShowModel) {
        super.updateGuideInfo(showModel)

        borderIcon?.setImageResource(showModel.getBorderIconRes())
        // A resource id of 0 means no border icon, so the icon is hidden and any animation is
        // stopped.
        if (showModel.getBorderIconRes() != 0) {
            borderIcon?.visibility = VISIBLE

            if (showModel.needsBorderAnimation()) {
                // A running animation is left alone, so repeated updates with the same model do
                // not restart it.
                if (borderIcon?.animation != null && borderIcon?.animation?.hasStarted() == true && borderIcon?.animation?.hasEnded() == false) {
                    //动画正在执行,不需改变
                } else {
                    progressAnimation = progressAnimation ?: ViewUtils.loadAnimation(mContext.getAndroidContext(), R.anim.nsdk_anim_satellite_progress_wait)
                    // A linear interpolator gives the animation an even speed throughout.
                    progressAnimation?.interpolator = LinearInterpolator()
                    // Any finished or stale animation is cleared before the cached one starts
                    // again.
                    borderIcon?.clearAnimation()
                    borderIcon?.startAnimation(progressAnimation)
                }
            } else {
                borderIcon?.clearAnimation()
            }
        } else {
            borderIcon?.clearAnimation()
            borderIcon?.visibility = GONE
        }
    }

    override fun updateDefaultLink(showModel: MultiGuidePanelShowModel) {
        // When shouldSkipUpdate() is true, the link keeps its current text and visibility.
        if (shouldSkipUpdate()) {
            return
        }
        // Null or empty text hides the link; any other text is shown.
        if (TextUtils.isEmpty(showModel.getDefaultLinkText())) {
            defaultLink?.visibility = GONE
        } else {
            defaultLink?.text = showModel.getDefaultLinkText()
            defaultLink?.visibility = VISIBLE
        }
    }

    override fun updateStyle(style: Int?) {
        // The style value is not used; only the corner radius is applied again.
        mContext.viewAdapter().applyCornerRadius("guide", guideView, R.dimen.nsdk_rg_guide_panel_ss_corner_radius)
    }
}
