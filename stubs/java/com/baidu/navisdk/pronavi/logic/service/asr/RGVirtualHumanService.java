/* Stand-in for the navigation SDK host (not in the tree, not served): one of the route-guide logic services. */
package com.baidu.navisdk.pronavi.logic.service.asr;

import com.baidu.navisdk.logicframe.LogicService;
import com.baidu.navisdk.pronavi.logic.base.BaseLogicContext;

public class RGVirtualHumanService extends LogicService<BaseLogicContext> {
    public RGVirtualHumanService(BaseLogicContext context) {
        super(context);
    }
}
