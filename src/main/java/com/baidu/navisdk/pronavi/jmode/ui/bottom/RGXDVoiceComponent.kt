/*
 * Hosts the voice UI of this navigation mode through three views. A lazily built VirtualHumanPanel
 * is returned as the content view. A VoiceView is added into the voice panel layout in onCreate.
 * An overlay view reports a bottom-of-screen rectangle whose size follows the ASR UI state.
 * ensurePanel and handleApi build the panel on demand, while onConfigurationChanged and onCreate
 * cast it directly, so they rely on an earlier ensurePanel call. Pause, resume and destroy are
 * forwarded to the panel, and numeric handleApi sub-keys drive notification handling on it.
 */
package com.baidu.navisdk.pronavi.jmode.ui.bottom

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.baidu.navisdk.apicenter.ApiRequest
import com.baidu.navisdk.apicenter.ApiResult
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.framework.interfaces.NaviComponent
import com.baidu.navisdk.pronavi.jmode.asr.AsrUiState
import com.baidu.navisdk.pronavi.jmode.asr.view.VoiceView
import com.baidu.navisdk.pronavi.jmode.panel.AsrPanelViewModel
import com.baidu.navisdk.pronavi.jmode.panel.JModePanel
import com.baidu.navisdk.pronavi.jmode.panel.VirtualHumanPanel
import com.baidu.navisdk.pronavi.state.RGUiStateModuleGroup
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.util.common.LogModule

class RGXDVoiceComponent(context: UiContext) : RGUiStateModuleGroup<UiContext>(context), NaviComponent {

    /**
     * This lock guards only the panel's creation.
     */
    private val lock = Any()

    private var voiceView: VoiceView? = null
    /**
     * The field is volatile so that the unlocked first check in ensurePanel sees a panel published
     * by another thread.
     */
    @Volatile
    private var panel: JModePanel? = null

    /**
     * This uses double-checked locking. The second null check inside the lock stops two callers
     * that both passed the first check from each building a panel.
     */
    private fun ensurePanel() {
        if (panel == null) {
            synchronized(lock) {
                if (panel == null) {
                    panel = VirtualHumanPanel(
                        this,
                        mContext.activity,
                        context as UiContext
                    ).apply {
                        // Car mode is copied from the context once, when the panel is created.
                        this.setCarMode((this@RGXDVoiceComponent.context as UiContext).getCarMode())
                    }
                }
            }
        }
    }

    /**
     * The panel is cast without a null check, so it must already exist. A null configuration falls
     * back to portrait.
     */
    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        (panel as VirtualHumanPanel).updateOrientation(configuration?.orientation ?:Configuration.ORIENTATION_PORTRAIT)
    }

    override fun onContentViewCreate(orientation: Int, container: View?): View {
        if (LogModule.PRO_NAV.isDebugEnabled()) {
            LogModule.PRO_NAV.debug(TAG, "onContentViewCreate ")
        }
        // The first call creates the panel. Orientation is then pushed on every call before the
        // view is returned.
        ensurePanel()
        (panel as VirtualHumanPanel).updateOrientation(
            orientation
        )
        return panel!!.getView()
    }

    /**
     * Orientation and background are pushed to the panel before the voice view is attached.
     */
    override fun onCreate() {
        super.onCreate()
        (panel as VirtualHumanPanel).updateOrientation(orientation)
        (panel as VirtualHumanPanel).updateBackground(orientation)
        // The voice view is built once and reused. It takes full width and wraps its height.
        if (voiceView == null) {
            voiceView = VoiceView(
                this,
                mContext.activity,
                context as UiContext
            )
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            voiceView!!.layoutParams = layoutParams
        }
        rootView.findViewById<RelativeLayout>(R.id.bnav_rg_voice_panel_layout).addView(voiceView)

        voiceView!!.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        panel?.destroy()
    }

    override fun onPause() {
        super.onPause()
        panel?.onPause()
    }

    override fun onResume() {
        super.onResume()
        panel?.onResume()
    }

    override fun getOverlayViews(): Array<View> {
        // The overlay is created on the first call, and later calls return the same instance.
        return arrayOf(overlay.value)
    }


    override fun handleApi(request: ApiRequest): ApiResult? {
        // The panel is ensured before dispatch, so every sub-key below finds it built.
        ensurePanel()
        return when (request.getSubKey()) {
            1111 -> {
                (panel)?.let { it as VirtualHumanPanel }?.clearNotification()
                null
            }

            1112 -> {
                val listener = request.getObject("close_click_listener") as View.OnClickListener?
                (panel)?.let { it as VirtualHumanPanel }?.setClickListener(listener)
                null
            }

            // The notification panel is returned under "resultA". The value is null if no panel
            // exists.
            2222 -> {
                (panel)?.let { it as VirtualHumanPanel }?.run {
                    ApiResult.create().put("resultA", this.getNotificationPanel())
                } ?: ApiResult.create().put("resultA", null)
            }

            4444 -> {
                (panel)?.let { it as VirtualHumanPanel }?.run {
                    ApiResult.create().put("resultA", this.getNotificationContainer())
                } ?: ApiResult.create().put("resultA", null)
            }

            3333 -> {
                // If the view model or its state is missing, uiState is null and nothing is
                // hidden.
                val uiState = mContext?.getViewModel(AsrPanelViewModel::class.java)?.getUiState()?.value
                if (uiState == AsrUiState.ONLY_ACTION) {
                    (panel)?.let { it as VirtualHumanPanel }?.hideContainer()
                }
                null
            }
            else -> {
                super.handleApi(request)
            }
        }
    }

    override fun getName() = "RGXDVoiceComponent"

    override fun isAutoAttach(): Boolean {
        return false
    }

    override fun getContainerId(): Int {
        return R.id.bn_rg_xd_view
    }

    /**
     * LazyThreadSafetyMode.NONE adds no synchronization on first access.
     */
    private val overlay = lazy(LazyThreadSafetyMode.NONE) {
        VoiceOverlayView(context)
    }

    @SuppressLint("ViewConstructor")
    class VoiceOverlayView(
        val uiContext: UiContext
    ) : View(uiContext.getContext()) {

        /**
         * This is a full-width strip at the screen bottom, as tall as the navi_dimens_156dp
         * resource. For example, a screen height of 2000 and a resource of 400 px give top 1600.
         * It is computed once, at first use, from the screen size at that moment.
         */
        private val asrRect by lazy(LazyThreadSafetyMode.NONE) {
            Rect().also {
                it.left = 0
                it.right = uiContext.getScreenWidth()
                it.bottom = uiContext.getScreenHeight()
                it.top = it.bottom - ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_156dp)
            }
        }

        /**
         * This is the same kind of strip but uses the taller navi_dimens_198dp resource. It is
         * used when the notification is showing.
         */
        private val notificationRect by lazy(LazyThreadSafetyMode.NONE) {
            Rect().also {
                it.left = 0
                it.right = uiContext.getScreenWidth()
                it.bottom = uiContext.getScreenHeight()
                it.top = it.bottom - ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_198dp)
            }
        }

        /**
         * The reported rect depends only on the ASR state, and globalOffset is ignored. The method
         * returns true whenever r is non-null, even when the rect is empty. HOLDING gives an empty
         * rect. IN_ASR gives notificationRect when the notification is visible and asrRect
         * otherwise. SHOW_NOTIFICATION gives notificationRect.
         */
        override fun getGlobalVisibleRect(r: Rect?, globalOffset: Point?): Boolean {
            if (r == null) {
                return false
            }

            // A null state, from a missing view model or LiveData value, reaches the else branch
            // and yields an empty rect.
            uiContext.getViewModel(AsrPanelViewModel::class.java)?.getUiState()?.value.let {
                when (it) {
                    AsrUiState.HOLDING -> Rect()
                    AsrUiState.IN_ASR -> {
                        // Only an explicit true selects notificationRect. A false or null value,
                        // or a missing view model, falls back to asrRect.
                        uiContext.getViewModel(AsrPanelViewModel::class.java)?.getNotificationVisible()?.let {
                            if (it.value == true) {
                                notificationRect
                            } else {
                                asrRect
                            }
                        } ?: asrRect
                    }
                    AsrUiState.SHOW_NOTIFICATION -> notificationRect
                    else -> Rect()
                }.let { rect -> r.set(rect) }
            }
            return true
        }
    }
}
