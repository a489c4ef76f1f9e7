/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide manager: the running business context, route state and destination records. */
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.context.business.BusinessContext;
import com.baidu.navisdk.framework.interfaces.pronavi.RouteDestTypeHandler;

public class RouteGuideManager {
    private static final RouteGuideManager INSTANCE = new RouteGuideManager();
    protected BusinessContext businessContext;
    protected NaviCenter naviCenter;
    protected final RouteState routeState = new RouteState();
    protected final DestChangeRecord destChangeRecord = new DestChangeRecord();
    public int recalcCount;
    public boolean guideActive;
    public boolean isGuideActive() { return guideActive; }
    protected com.baidu.navisdk.pronavi.ui.base.UiContext uiContext;
    public com.baidu.navisdk.pronavi.ui.base.UiContext getUiContext() { return uiContext; }
    public void setUiContext(com.baidu.navisdk.pronavi.ui.base.UiContext uiContext) { this.uiContext = uiContext; }
    public boolean calcRouteOk = true;

    public boolean hasCalcRouteOk() { return calcRouteOk; }
    public void hideEnlargeRoadmap() { com.baidu.navisdk.ui.routeguide.model.RouteGuideStatus.getInstance().enlargeRoadmapShowing = false; }
    protected com.baidu.navisdk.logicframe.LogicContext logicContext;

    public com.baidu.navisdk.logicframe.LogicContext getLogicContext() { return logicContext; }
    public void setLogicContext(com.baidu.navisdk.logicframe.LogicContext logicContext) { this.logicContext = logicContext; }
    protected int mapMode = 1;
    protected final MapStateController mapStateController = new MapStateController();

    /** 1: 3D (car up), 2: 2D (north up). */
    public int currentMapMode() { return mapMode; }
    public void setMapMode(int mapMode) { this.mapMode = mapMode; }
    public MapStateController mapStateController() { return mapStateController; }

    /** Applies the state machine's back map state to the map. */
    public static class MapStateController {
        protected String appliedState;
        public void refreshMapState() { appliedState = com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM.getInstance().getBackMapState(); }
        public String getAppliedState() { return appliedState; }
    }

    public static RouteGuideManager getInstance() { return INSTANCE; }

    public BusinessContext getBusinessContext() { return businessContext; }
    public void setBusinessContext(BusinessContext businessContext) { this.businessContext = businessContext; }
    public NaviCenter getNaviCenter() { return naviCenter; }
    public void setNaviCenter(NaviCenter naviCenter) { this.naviCenter = naviCenter; }
    public RouteState getRouteState() { return routeState; }
    public DestChangeRecord getDestChangeRecord() { return destChangeRecord; }
    public void onRecalcRoute() { recalcCount++; }

    public interface NaviCenter {
        RouteDestTypeHandler getDestTypeHandler();
    }

    public static class RouteState {
        protected int current;

        public int getCurrent() { return current; }
        public void setCurrent(int current) { this.current = current; }
    }

    public static class DestChangeRecord {
        protected Object primaryData, secondaryData;

        public void setPrimaryData(Object data) { primaryData = data; }
        public void setSecondaryData(Object data) { secondaryData = data; }
    }
}
