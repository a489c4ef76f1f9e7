package com.baidu.navisdk.adapter;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu navigation SDK's route plan result: one tab per planned route. */
public class BNRoutePlanInfos {
    private final List<Object> routeTabInfos = new ArrayList<>();

    public List<Object> getRouteTabInfos() {
        return routeTabInfos;
    }
}
