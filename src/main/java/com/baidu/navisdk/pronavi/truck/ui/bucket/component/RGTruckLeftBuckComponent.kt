/*
 * Supplies the truck left bucket with a RGTruckBucketConfig and a BucketFactory, without calling
 * the parent's initComponents. Each one is created only while still null, so repeated calls keep
 * the existing instances.
 */
package com.baidu.navisdk.pronavi.truck.ui.bucket.component

import com.baidu.navisdk.pronavi.truck.ui.bucket.config.RGTruckBucketConfig
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.pronavi.ui.bucket.RGLeftBucketComponent
import com.baidu.navisdk.pronavi.ui.bucket.factory.BucketFactory

/**
 * 货车左侧barBucket
 */
class RGTruckLeftBuckComponent(context: UiContext) : RGLeftBucketComponent(context)  {
    override fun initComponents() {
        if (mLeftConfig == null) {
            mLeftConfig = RGTruckBucketConfig(mContext as UiContext)
        }

        if (mBucketFactory == null) {
            mBucketFactory = BucketFactory()
        }
    }
}
