/*
 * Hosts the test guide panel as a UI component. createAdapterView builds one RGTestScreenAdapter
 * the first time, inflates its view into the root and scales it. Each configuration change
 * rescales those same views. The view always targets one fixed container, whatever stub id is
 * passed.
 */
package com.baidu.navisdk.pronavi.test.uiadapter

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.ui.base.RGUiComponent
import com.baidu.navisdk.pronavi.ui.base.UiContext

class RGUiAdapterTestComponent protected constructor() :
    RGUiComponent<UiContext>(null) {

    private var adapterView: RGTestScreenAdapter? = null

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Does nothing until createAdapterView has built the adapter.
        adapterView?.applyScale(mContext.uiAdapterWrapper)
    }

    override fun createAdapterView(containerId: Int, root: View?): View? {
        super.createAdapterView(containerId, root)
        // The adapter is created once and kept. If the first call has a null root, none is made,
        // the safe calls below are skipped and null is returned.
        if (null == adapterView && null != root) {
            adapterView = RGTestScreenAdapter(mContext.activity)
        }

        val view = adapterView?.inflate(mContext.activity, root as ViewGroup, mContext.uiAdapterWrapper)
        // Scaling comes after inflation because applyScale reads the views that inflate assigned.
        adapterView?.applyScale(mContext.uiAdapterWrapper)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getContainerId(stubId: Int): Int {
        return R.id.bnav_rg_small_screen_guide_panel_container
    }

    override fun getName(): String {
        return "RGUiAdapterTestComponent"
    }
}
