/*
 * Creates a GuidePanelView for the top guide container and hands it the guide-panel and
 * device-state view models. The view object and its view-model bindings are made only on the first
 * createView call; later calls reuse that object and only create its view again. onRelease calls
 * the view's onDestroy after the base release, and guidePanelView keeps its reference afterwards.
 */
package com.baidu.navisdk.pronavi.jmode.ui.guidepanel

import android.view.View
import android.view.ViewGroup
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.jmode.vm.DeviceStateViewModel
import com.baidu.navisdk.pronavi.jmode.vm.GuidePanelViewModel
import com.baidu.navisdk.pronavi.ui.base.RGUiModuleGroup
import com.baidu.navisdk.pronavi.ui.base.UiContext

class RGJGuidePanelComponent protected constructor() : RGUiModuleGroup<UiContext>(null) {
    private var guidePanelView: GuidePanelView? = null

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun createView(viewType: Int, parent: View?): View {
        if (guidePanelView == null) {
            val uiContext = context
            // Orientation is read only when the panel view is first built, so every later
            // createView call reuses the orientation from that moment.
            guidePanelView = GuidePanelView(this, uiContext, uiContext.getOrientation())
            guidePanelView!!.bindViewModel(uiContext.c(GuidePanelViewModel::class.java))
            guidePanelView!!.bindDeviceStateViewModel(uiContext.c(DeviceStateViewModel::class.java))
        }
        return guidePanelView?.onCreateView(parent as ViewGroup, viewType)!!
    }

    override fun getContainerId(): Int {
        return R.id.bn_rg_top_guide_parent_layout
    }

    override fun onBind() {
        super.onBind()
    }

    override fun getComponentName(): String {
        return "RGGuidePanelComponent"
    }

    override fun onRelease() {
        super.onRelease()
        guidePanelView?.onDestroy()
    }
}
