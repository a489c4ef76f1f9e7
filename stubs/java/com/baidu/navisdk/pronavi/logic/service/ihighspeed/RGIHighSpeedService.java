/* Stand-in for the navigation SDK host (not in the tree, not served): one of the route-guide logic services. */
package com.baidu.navisdk.pronavi.logic.service.ihighspeed;

import com.baidu.navisdk.logicframe.LogicService;
import com.baidu.navisdk.pronavi.logic.base.BaseLogicContext;

public class RGIHighSpeedService extends LogicService<BaseLogicContext> {
    public RGIHighSpeedService(BaseLogicContext context) {
        super(context);
    }
}
