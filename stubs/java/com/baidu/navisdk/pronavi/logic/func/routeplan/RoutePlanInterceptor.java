/* Stand-in for the navigation SDK host (not in the tree, not served): a hook that may stop a route calculation before it reaches the engine. */
package com.baidu.navisdk.pronavi.logic.func.routeplan;

import com.baidu.navisdk.comapi.routeplan.v2.RouteCalcRequest;

public interface RoutePlanInterceptor {
    boolean intercept(RouteCalcRequest request);
}
