/*
 * Runs the voice-assistant button area of the guidance bottom bar. On enter it finds the left
 * container and the "more" button, then observes view models that set the container's visibility,
 * rebuild the voice button whenever the voice state changes, and hide the YeYouYou variant while
 * the panel shows only actions. Clicking the container checks the record-audio permission, then
 * either requests it or starts wake-up. API codes 9001–9004 show, hide, return or refresh the
 * component. When hidden, the button is released, and it is rebuilt from the latest state once
 * visible again.
 */
package com.baidu.navisdk.pronavi.ui.newnavi.component

import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.navisdk.NaviFeatureFlags
import com.baidu.navisdk.apicenter.ApiRequest
import com.baidu.navisdk.apicenter.ApiResult
import com.baidu.navisdk.asr.AsrManager
import com.baidu.navisdk.asr.AsrSupport
import com.baidu.navisdk.config.NaviConfig
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.framework.FrameworkManager
import com.baidu.navisdk.framework.interfaces.pronavi.hd.HdComponentCallback
import com.baidu.navisdk.module.routeresultbase.framework.utils.RouteResultUtils
import com.baidu.navisdk.pronavi.base.BaseModel
import com.baidu.navisdk.pronavi.data.model.XDVoiceModel
import com.baidu.navisdk.pronavi.data.vm.BottomBarViewModel
import com.baidu.navisdk.pronavi.jmode.asr.AsrMode
import com.baidu.navisdk.pronavi.jmode.asr.AsrUiState
import com.baidu.navisdk.pronavi.jmode.asr.i.AsrVoiceBtn
import com.baidu.navisdk.pronavi.jmode.asr.view.RGJVoiceNormalBtn
import com.baidu.navisdk.pronavi.jmode.asr.view.RGJVoiceYeYouYouBtn
import com.baidu.navisdk.pronavi.jmode.asr.view.RGVoiceDigitalHumanBtn
import com.baidu.navisdk.pronavi.jmode.panel.AsrPanelViewModel
import com.baidu.navisdk.pronavi.ui.base.RGUiComponent
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.util.ProNaviUtil
import com.baidu.navisdk.ui.routeguide.RouteGuideManager
import com.baidu.navisdk.ui.routeguide.asr.RouteAsrSettings
import com.baidu.navisdk.ui.widget.BNVoiceBtn
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.common.PermissionRequester
import com.baidu.navisdk.util.common.PermissionUtils

class RGNewXDBtnComponent(context: UiContext) : RGUiComponent<UiContext>(context), HdComponentCallback {

    /**
     * Set in initLeftMoreBtn during onEnter; being lateinit, any earlier access (for example from
     * handleApi or onConfigurationChanged) throws.
     */
    private lateinit var mRootView: ViewGroup
    private lateinit var mMoreBtn: TextView
    private var viewModel: BottomBarViewModel? = null
    private val callback: BNVoiceBtn.XDVoiceBtnCallback = XDVoiceCallback()
    private var xdBtn: AsrVoiceBtn? = null
    /**
     * True only after a hide released an existing button, so onVisibilityChanged knows it must
     * rebuild one.
     */
    private var xdBtnReleased = false

    private fun observeViewModels() {
        viewModel = context.getViewModel(BottomBarViewModel::class.java)
        viewModel?.visibilityLiveData?.observe(this) {
            mRootView.visibility = it
        }

        // The voice state is observed only outside plain, simple and hide modes and when guidance
        // is not already active. Otherwise this observer never creates a button.
        if (!NaviConfig.getInstance().isPlainMode && !RouteGuideManager.getInstance().isGuideActive
            && !NaviFeatureFlags.isSimpleMode() && !NaviFeatureFlags.isHideMode()) {
            context.getModel(XDVoiceModel::class.java)?.xdState?.observe(this) {
                addXDView(it)
            }
        }

        // Only the YeYouYou button reacts to the panel state. The cast yields null for the other
        // button types, so they keep their visibility.
        context.getViewModel(AsrPanelViewModel::class.java)?.uiState?.observe(this) {
            if (it == AsrUiState.ONLY_ACTION) {
                (xdBtn as? RGJVoiceYeYouYouBtn)?.visibility = View.GONE
            } else {
                (xdBtn as? RGJVoiceYeYouYouBtn)?.visibility = View.VISIBLE
            }
        }
    }

    private fun initLeftMoreBtn() {
        mRootView = mContainerView.findViewById(R.id.bn_rg_bottombar_new_left_ly)
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(tag, "initLeftMoreBtn xdBtn width = ${mRootView.width} ")
        }
        mMoreBtn = mRootView.findViewById(R.id.bnav_rg_bottombar_new_left_btn)
        //更多按钮显示逻辑
        if (!ProNaviUtil.isMoreBtnEnabled || (context as? BaseModel)?.isBottomBarHidden() == true) {
            mMoreBtn.visibility = View.GONE
        } else {
            mMoreBtn.visibility = View.VISIBLE
        }

        // This is the enabled-but-hidden case from above. The more button is already GONE, and the
        // container shrinks rather than disappearing.
        if ((context as? BaseModel)?.isBottomBarHidden() == true && ProNaviUtil.isMoreBtnEnabled) {
            //底栏隐藏时将宽度设为1
            mRootView.layoutParams?.width = 1
            mRootView.requestLayout()
        }
    }

    private class XDVoiceCallback : BNVoiceBtn.XDVoiceBtnCallback {
        /**
         * Every condition must hold: ASR enabled and supported, settings 1 and 9 enabled, and no
         * recording in progress. Any false value binds the button in its off state.
         */
        override fun isSwitchOn(): Boolean {
            //总开关和设置的开关
            return AsrManager.getInstance().isAsrEnabled() && AsrSupport.isSupported()
                    && RouteAsrSettings.getInstance().isEnabled(1)
                    && RouteAsrSettings.getInstance().isEnabled(9)
                    && !AsrManager.getInstance().isRecording
        }

        override fun isAllowedBtnShow(): Boolean {
            return true
        }
    }

    //设置小度按钮的选中状态
    private fun onBtnStatusChange() {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(tag, "onBtnStatusChange: ")
        }
        // The state passed in may be null if the model is absent or has not emitted yet.
        xdBtn?.bind(callback.isSwitchOn(), context.getModel(XDVoiceModel::class.java)?.xdState?.value)
    }

    private fun wakeUpByClick() {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(tag, "wakeUpByClick: ")
        }
        //状态不为0时不唤醒
        if (RouteResultUtils.getStatus() != 0) {
            return
        }
        // Reached only when the record-audio permission is held and the status is 0.
        AsrManager.getInstance().startWakeUp()
    }

    private fun wakeUpXD() {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(tag, "wakeUpXD: ${Build.VERSION.SDK_INT}")
        }
        // Without the permission, request code 2 is raised. On grant, the callback only refreshes
        // the button state and does not start wake-up, so a further click is needed. A denial
        // changes nothing.
        if (!PermissionUtils.hasPermission(
                FrameworkManager.getInstance().context,
                "android.permission.RECORD_AUDIO"
            )
        ) {
            PermissionRequester.getInstance()
                .request(2) { requestCode, isGranted, permissions ->
                    if (LogModule.PRO_NAV.isEnabled()) {
                        LogModule.PRO_NAV.log(tag, "wakeUpXD: $requestCode, $isGranted, $permissions")
                    }
                    if (requestCode == 2) {
                        if (isGranted) {
                            onBtnStatusChange()
                        }
                    }
                }
        } else {
            wakeUpByClick()
        }
    }

    override fun onFocusChanged(focused: Boolean) {
        super.onFocusChanged(focused)
        // Focus is forwarded to whichever button variant is current, if any.
        xdBtn?.setActive(focused)
    }

    override fun componentName(): String {
        return "RGNewXDBtnComponent"
    }

    override fun watchedEvents(): Array<String> {
        return arrayOf(
            "bottom_eta_init",
        )
    }

    override fun layoutId(): Int {
        return R.id.bn_rg_bottombar_new_ly
    }

    override fun onEnter() {
        super.onEnter()
        initLeftMoreBtn()
        observeViewModels()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Landscape always shows the container, whatever the view model says. Portrait restores
        // the view model's last value if there is one. Other orientations leave visibility
        // unchanged.
        if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRootView.visibility = View.VISIBLE
        } else if (newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewModel?.visibilityLiveData?.value?.let {
                mRootView.visibility = it
            }
        }
    }

    private fun addXDView(state: XDVoiceModel.XDVoiceState) {
        if (LogModule.PRO_NAV.isEnabled()) {
            LogModule.PRO_NAV.log(tag, "addXDView: $state")
        }
        // The previous button is removed first, so repeated state emissions do not stack buttons
        // in the container.
        mRootView.removeView(xdBtn?.view)

        // YE_YOU_YOU and DIGITAL_HUMAN get their own button classes, and every other mode falls
        // back to the normal button.
        xdBtn = when (state.mode) {
            AsrMode.YE_YOU_YOU -> RGJVoiceYeYouYouBtn(context.activity)
            AsrMode.DIGITAL_HUMAN -> RGVoiceDigitalHumanBtn(context.activity)
            else -> RGJVoiceNormalBtn(context.activity)
        }
        xdBtn?.bind(callback.isSwitchOn(), state)
        // Index 0 puts the voice button ahead of the container's existing children, such as the
        // more button.
        mRootView.addView(xdBtn?.view, 0)

        // The click target is the whole container, not the button, and the listener is reassigned
        // on each rebuild.
        mRootView.setOnClickListener {
            wakeUpXD()
        }
    }

    override fun handleApi(api: ApiRequest): ApiResult? {
        // Handled codes return null, except 9003, which returns this component. Unknown codes go
        // to the superclass.
        when (api.code) {
            // 显示
            9001 -> {
                mRootView.visibility = View.VISIBLE
            }

            // 隐藏
            9002 -> {
                // INVISIBLE keeps the container's layout space, unlike GONE.
                mRootView.visibility = View.INVISIBLE
            }

            // 返回当前组件
            9003 -> {
                return ApiResult.getInstance().build(this)
            }

            // 刷新按钮状态
            9004 -> {
                onBtnStatusChange()
            }

            else -> {
                return super.handleApi(api)
            }
        }
        return null
    }

    override fun onVisibilityChanged(visibility: Boolean) {
        // Hiding releases the button but keeps the reference. The flag records whether there was
        // anything to release.
        if (!visibility) {
            xdBtn?.release()
            xdBtnReleased = xdBtn != null
        } else if (xdBtnReleased) {
            xdBtnReleased = false
            // The rebuild uses the model's current state. If there is no value, the flag is
            // already cleared, so nothing is retried until the next hide/show cycle.
            context.getModel(XDVoiceModel::class.java)?.xdState?.value?.let { addXDView(it) }
        }
    }
}
