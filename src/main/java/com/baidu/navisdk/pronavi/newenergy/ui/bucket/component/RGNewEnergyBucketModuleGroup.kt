/*
 * Subclasses the bucket group component for the new-energy context, and its module creation passes
 * each request unchanged to the parent.
 */
package com.baidu.navisdk.pronavi.newenergy.ui.bucket.component

import com.baidu.navisdk.apicenter.ApiRequest
import com.baidu.navisdk.apicenter.ApiResult
import com.baidu.navisdk.pronavi.newenergy.NewEnergyContext
import com.baidu.navisdk.pronavi.ui.bucket.component.RGBucketGroupComponent

class RGNewEnergyBucketModuleGroup(context: NewEnergyContext) : RGBucketGroupComponent(context) {

    /**
     * Adds no handling of its own, so the result, including null, is whatever the parent returns.
     */
    override fun createModule(api: ApiRequest): ApiResult? {
        return super.createModule(api)
    }
}
