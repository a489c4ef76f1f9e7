/* Stand-in for the navigation SDK host (not in the tree, not served): one of the route-guide logic services. */
package com.baidu.navisdk.pronavi.logic.service.carlogooffset;

import com.baidu.navisdk.logicframe.LogicService;
import com.baidu.navisdk.pronavi.logic.base.BaseLogicContext;

public class BNCarLogoOffsetRegionService extends LogicService<BaseLogicContext> {
    public BNCarLogoOffsetRegionService(BaseLogicContext context) {
        super(context);
    }
}
