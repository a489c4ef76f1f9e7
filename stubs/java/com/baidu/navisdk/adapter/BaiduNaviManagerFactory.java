package com.baidu.navisdk.adapter;

/** Stand-in for the Baidu navigation SDK's BaiduNaviManagerFactory: one manager of each kind. */
public class BaiduNaviManagerFactory {
    private static final IBNTTSManager ttsManager = new IBNTTSManager();
    private static final IBNRoutePlanManager routePlanManager = new IBNRoutePlanManager();
    private static final IBNRouteGuideManager routeGuideManager = new IBNRouteGuideManager();

    public static IBNTTSManager getTTSManager() {
        return ttsManager;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return routePlanManager;
    }

    public static IBNRouteGuideManager getRouteGuideManager() {
        return routeGuideManager;
    }
}
