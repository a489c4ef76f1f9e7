/*
 * Provides the base UI frame for the small-screen guidance layout and chooses car or phone module
 * setup at construction. Setup runs preInit, then either initOnlyICarModule or initOnlyPhoneModule
 * depending on context.isICar(). onCreate registers the frame as the logic interceptor and sets
 * the status bar and map portrait mode, and onDestroy removes the interceptor. The module group
 * wraps the given root view and loads or reuses one inflated mUiFrameRootView, which
 * loadUiFrameRootView replaces by detaching and clearing the old one.
 */
package com.baidu.navisdk.pronavi.smallscreen.uiframe

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.baidu.navisdk.apicenter.ApiRequest
import com.baidu.navisdk.apicenter.ApiResult
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.logic.i.LogicInterceptor
import com.baidu.navisdk.pronavi.ui.base.RGUiFrame
import com.baidu.navisdk.pronavi.ui.base.RGUiModuleGroup
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.widget.RGRootViewFrameLayout
import com.baidu.navisdk.uiframe.UiModuleGroup
import com.baidu.navisdk.util.common.LogModule
import com.baidu.navisdk.util.common.removeFromParent
import com.baidu.navisdk.util.jar.JarUtils

/**
 * 小屏UI-Frame
 */
abstract class RGSmallScreenBaseUiFrame<C : UiContext>(context: C, view: View?) :
    RGUiFrame<C>("RGSmallScreenUi", context, view, false), LogicInterceptor {

    init {
        // 初始化所有需要用到的module
        initModules()
    }

    private fun initModules() {
        preInit()
        if (context.isICar()) {
            initOnlyICarModule()
        } else {
            initOnlyPhoneModule()
        }
    }

    protected open fun initOnlyICarModule() {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "initOnlyICarModule: ")
        }
    }

    protected open fun initOnlyPhoneModule() {
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "initOnlyPhoneModule: ")
        }
    }

    protected open fun preInit() {}

    /**
     * 是否需要全屏布局。
     *
     * @return 是否需要全屏布局
     */
    override fun isFullScreenLayout(): Boolean {
        return false
    }

    override fun getContext(): C {
        return super.getContext() as C
    }

    protected fun getLayoutId(layoutId: Int): Int {
        return R.layout.nsdk_layout_rg_small_screen_root_view
    }

    override fun onCreate() {
        super.onCreate()
        context.getInterceptorHost()?.setInterceptor(this)
        // Below, any orientation other than ORIENTATION_LANDSCAPE, for example
        // ORIENTATION_PORTRAIT or ORIENTATION_UNDEFINED, gives setPortraitMode(true).
        setImmersiveStatusBar(context.orientation, arrayOf("onCreate", "normal"))
        // The map is set to portrait mode for any orientation other than landscape.
        context.getMapController()?.setPortraitMode(context.orientation != Configuration.ORIENTATION_LANDSCAPE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This mirrors the registration in onCreate, so the host drops this frame once it is
        // destroyed.
        context.getInterceptorHost()?.removeInterceptor(this)
    }

    override fun createModuleGroup(rootView: View?): UiModuleGroup<C> {
        return object : RGUiModuleGroup<C>(context) {

            override fun createRootView(parentRootView: Int, recommendRootView: View?): ViewGroup {
                // Returns the view passed to createModuleGroup, which must be a non-null ViewGroup
                // or the cast throws.
                return rootView as ViewGroup
            }

            override fun getRootFrame(parentRootView: Int, recommendRootView: View?): View? {
                // The root is inflated only on the first request, and later calls reuse the cached
                // mUiFrameRootView until loadUiFrameRootView replaces it.
                return if (mUiFrameRootView == null) {
                    loadUiFrameRootView(context.getAndroidContext(), parentRootView)
                } else {
                    mUiFrameRootView
                }
            }

            override fun release() {
                super.release()
                mUiFrameRootView?.removeFromParent()
            }

            override fun getModuleName(): String {
                return "RGSmallScreenUiModular"
            }

            override fun getShowEvents(): Array<String> {
                return arrayOf("onCreate")
            }

            override fun getHideEvents(): Array<String> {
                return arrayOf("onCreate")
            }
        }
    }

    override fun handleApi(api: ApiRequest): ApiResult? {
        // Only API id 10002 is handled here, and that branch always returns null. A missing or
        // empty "module" parameter registers nothing, and other ids go to the parent.
        if (api.getApiId() == 10002) {
            var module = api.getParam("module") as String?
            if (!TextUtils.isEmpty(module)) {
                registerCurrentModule(arrayOf(module))
            }
        } else {
            return super.handleApi(api)
        }
        return null
    }

    override fun loadUiFrameRootView(context: Context?, recommendRootView: Int): ViewGroup {
        super.loadUiFrameRootView(context, recommendRootView)
        if (LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "loadUiFrameRootView:$recommendRootView")
        }
        try {
            // Detaches the previous root from its parent and clears its children before dropping
            // it, so a reload does not leave the old tree attached. Errors are printed and
            // ignored, so the new inflation still happens.
            mUiFrameRootView?.let {
                it.removeFromParent()
                it.removeAllViews()
                this.mUiFrameRootView = null
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

        // The layout is inflated with no parent and without attaching, and it must be an
        // RGRootViewFrameLayout for the cast to succeed.
        mUiFrameRootView = JarUtils.preloadInflate(
            context, getLayoutId(recommendRootView),
            null, false
        ) as RGRootViewFrameLayout
        return mUiFrameRootView
    }

    override fun onConfigurationChanged(newConfig: Configuration, newRootView: View) {
        super.onConfigurationChanged(newConfig, newRootView)
    }
}
