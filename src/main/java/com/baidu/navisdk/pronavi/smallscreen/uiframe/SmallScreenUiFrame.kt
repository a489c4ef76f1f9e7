/*
 * Adapts the car navigation base to small screens by turning map gestures into commands and
 * reading orientation from the Android configuration.
 */
package com.baidu.navisdk.pronavi.smallscreen.uiframe

import android.app.Activity
import android.content.res.Configuration
import android.view.ViewGroup
import com.baidu.navisdk.framework.data.DataCenter
import com.baidu.navisdk.module.pronavi.model.PronaviModel
import com.baidu.navisdk.pageframe.store.i.ViewModelStore
import com.baidu.navisdk.pronavi.base.logic.RGBaseLogicFrame
import com.baidu.navisdk.pronavi.car.CarNavBase
import com.baidu.navisdk.ui.routeguide.subview.RouteGuideSubview

class SmallScreenUiFrame(
    activity: Activity,
    dataCenter: DataCenter,
    model: PronaviModel?,
    rgSubView: RouteGuideSubview?,
    vmStore: ViewModelStore<*>,
    rootView: ViewGroup?,
    logicFrame: RGBaseLogicFrame?
): CarNavBase(activity, dataCenter, model, rgSubView, vmStore, rootView, logicFrame) {

    override fun onMapGesture(type: String?): Boolean {
        // The gesture is always reported as handled, even when an unlisted type maps to 0 and 0 is
        // sent.
        sendCommand(getActionForGesture(type))
        return true
    }

    private fun getActionForGesture(type: String?): Int {
        // Only the two listed gesture type strings map to 4096, the code SmallScreenBasicState
        // uses to switch to Browse. Anything else, including null, yields 0.
        return if ("拖动地图" == type || "触碰地图" == type) {
            4096
        } else 0
    }

    override fun getOrientation(): Int {
        // Falls back to landscape when the Android context, its resources or its configuration is
        // null.
        return getAndroidContext()?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_LANDSCAPE

    }
}
