/*
 * Registers the logic services used during truck navigation. The base frame adds its own services
 * first. This frame then adds the high-speed, ACE, guide panel model and car logo offset region
 * services, plus the virtual human service only when its feature flag is on. Every service
 * receives the frame context cast to BaseLogicContext, so the context given to the constructor
 * must be one, or the cast throws.
 */
package com.baidu.navisdk.pronavi.truck.logic

import com.baidu.navisdk.NaviFeatureFlags
import com.baidu.navisdk.pronavi.base.logic.RGBaseLogicFrame
import com.baidu.navisdk.pronavi.logic.RGLogicContext
import com.baidu.navisdk.pronavi.logic.base.BaseLogicContext
import com.baidu.navisdk.pronavi.logic.service.ace.RGACEService
import com.baidu.navisdk.pronavi.logic.service.asr.RGVirtualHumanService
import com.baidu.navisdk.pronavi.logic.service.carlogooffset.BNCarLogoOffsetRegionService
import com.baidu.navisdk.pronavi.logic.service.guidepanel.RGGuidePanelModelService
import com.baidu.navisdk.pronavi.logic.service.ihighspeed.RGIHighSpeedService

class RGTruckLogicFrame(context: RGLogicContext) : RGBaseLogicFrame(context) {
    override fun initServices() {
        super.initServices()
        addService(RGIHighSpeedService(context as BaseLogicContext))
        addService(RGACEService(context as BaseLogicContext))
        addService(RGGuidePanelModelService(context as BaseLogicContext))
        addService(BNCarLogoOffsetRegionService(context as BaseLogicContext))
        if (NaviFeatureFlags.isVirtualHumanEnabled()) {
            addService(RGVirtualHumanService(context as BaseLogicContext))
        }
    }
}
