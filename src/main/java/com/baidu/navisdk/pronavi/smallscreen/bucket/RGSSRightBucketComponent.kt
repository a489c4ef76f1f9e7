/*
 * Right-side bucket: passes side 1 to the base class and uses the view nsdk_ss_rg_right_bucket,
 * found in the parent content view, as both the bucket and its own content view. With no parent
 * view it logs an error, returns null and sets no bucket.
 */
package com.baidu.navisdk.pronavi.smallscreen.bucket

import android.view.View
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.util.common.LogModule

/**
 * 右侧桶
 */
class RGSSRightBucketComponent(uiContext: UiContext) : RGSSBaseBucketComponent<UiContext>(uiContext, 1) {

    override fun onContentViewCreate(contentViewId: Int, parentModuleContentView: View?): View? {
        if (parentModuleContentView != null) {
            setPriorityBucket(parentModuleContentView.findViewById(R.id.nsdk_ss_rg_right_bucket))
            return priorityBucket
        } else {
            if (LogModule.PRO_NAV.isErrorEnabled()) LogModule.PRO_NAV.error(
                TAG, "onContentViewCreate: parentModuleContentView is null "
            )
            return null
        }
    }

    override fun getComponentName(): String {
        return "RGSSRightBucketComponent"
    }

}
