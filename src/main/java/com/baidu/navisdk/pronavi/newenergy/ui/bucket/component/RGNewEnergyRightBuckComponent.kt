/*
 * Makes the right bucket component use the new-energy bucket config and a plain BucketFactory when
 * neither has been set.
 */
package com.baidu.navisdk.pronavi.newenergy.ui.bucket.component

import com.baidu.navisdk.pronavi.newenergy.ui.bucket.config.NewEnergyBucketConfig
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.bucket.RGRightBucketComponent
import com.baidu.navisdk.pronavi.ui.bucket.factory.BucketFactory

open class RGNewEnergyRightBuckComponent(context: UiContext) : RGRightBucketComponent(context) {
    /**
     * Each default is filled only while null, so values set earlier are kept; a businessContext
     * that is not a UiContext makes the cast throw.
     */
    override fun initDefaults() {
        if (bucketConfig == null) bucketConfig =
            NewEnergyBucketConfig(businessContext as UiContext)
        if (bucketFactory == null) bucketFactory =
            BucketFactory()
    }
}
