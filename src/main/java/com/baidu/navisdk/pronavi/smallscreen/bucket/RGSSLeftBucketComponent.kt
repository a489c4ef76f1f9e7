/*
 * Left-side bucket: passes side 0 to the base class and uses the view nsdk_ss_rg_left_bucket,
 * found in the parent content view, as both the bucket and its own content view. It handles API id
 * 1017 by reading the int "paramA" and, for value 2, asking the items with ids 52 and 53 to
 * refresh their visibility. Every other API id goes to the superclass.
 */
package com.baidu.navisdk.pronavi.smallscreen.bucket

import android.view.View
import com.baidu.navisdk.apicenter.ApiRequest
import com.baidu.navisdk.apicenter.ApiResult
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.smallscreen.bucket.item.RGSSRefreshBtnItem
import com.baidu.navisdk.pronavi.smallscreen.bucket.item.RGSSRefreshItem
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.routeguide.utils.RouteGuideUtils
import com.baidu.navisdk.util.common.LogModule

/**
 * 左侧桶
 */
class RGSSLeftBucketComponent(uiContext: UiContext) : RGSSBaseBucketComponent<UiContext>(uiContext, 0) {
    /**
     * execute 功能
     */
    override fun execute(api: ApiRequest): ApiResult? {
        if (LogModule.PRO_NAV.isDebugEnabled()) {
            LogModule.PRO_NAV.debug(
                TAG, "execute: $api"
            )
        }
        when (api.getApiId()) {
            // Id 1017 is consumed here with a null result instead of reaching the superclass.
            1017 -> {
                refreshBtnVisible(api.getInt("paramA"), api)
                return null
            }

            else -> return super.execute(api)
        }
    }

    override fun onContentViewCreate(contentViewId: Int, parentModuleContentView: View?): View? {
        // With no parent view it logs, returns null and leaves priorityBucket unset.
        if (parentModuleContentView != null) {
            setPriorityBucket(parentModuleContentView.findViewById(R.id.nsdk_ss_rg_left_bucket))
            return priorityBucket
        } else {
            if (LogModule.PRO_NAV.isErrorEnabled()) LogModule.PRO_NAV.error(
                TAG, "onContentViewCreate: parentModuleContentView is null "
            )
            return null
        }
    }

    /**
     * 刷新按钮可见性
     */
    private fun refreshBtnVisible(param: Int, api: ApiRequest?) {
        if (LogModule.PRO_NAV.isDebugEnabled()) {
            LogModule.PRO_NAV.debug(
                TAG, "refreshBtnVisible: ${RouteGuideUtils.getStateName(param)},$api"
            )
        }
        when (param) {
            2 -> {
                // getItem returns null for a missing id or a different class, so each refresh call
                // is then skipped; ids 52 and 53 match entries in SmallScreenBucketConfig.
                val item1 = getItem(52, RGSSRefreshBtnItem::class.java)
                item1?.refreshVisible()
                val item2 = getItem(53, RGSSRefreshItem::class.java)
                item2?.refreshVisible()
            }
        }
    }

    override fun getComponentName(): String {
        return "RGSSLeftBucketComponent"
    }

}
