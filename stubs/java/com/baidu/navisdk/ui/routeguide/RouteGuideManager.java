/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide manager holding the running business context. */
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.context.business.BusinessContext;

public class RouteGuideManager {
    private static final RouteGuideManager INSTANCE = new RouteGuideManager();
    protected BusinessContext businessContext;

    public static RouteGuideManager getInstance() { return INSTANCE; }

    public BusinessContext getBusinessContext() { return businessContext; }
    public void setBusinessContext(BusinessContext businessContext) { this.businessContext = businessContext; }
}
