package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

/**
 * Stand-in for the Baidu navigation SDK's route planner. Planning runs on the maker's server,
 * which can't be reached from here: each request is answered on its handler with
 * MSG_NAVI_ROUTE_PLAN_START and then MSG_NAVI_ROUTE_PLAN_FAILED.
 */
public class IBNRoutePlanManager {
    public static final int MSG_NAVI_ROUTE_PLAN_START = 1000;
    public static final int MSG_NAVI_ROUTE_PLAN_FAILED = 1003;

    private final BNRoutePlanInfos routePlanInfo = new BNRoutePlanInfos();

    public void routePlan(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_START);
        handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_FAILED);
    }

    public BNRoutePlanInfos getRoutePlanInfo() {
        return routePlanInfo;
    }
}
