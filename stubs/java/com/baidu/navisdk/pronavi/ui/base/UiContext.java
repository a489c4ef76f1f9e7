/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide page's UI context: the page's Android context, its stores (one per class)
   and its view models (made, attached, initialised and bound on first use), and the page flags; map gestures; a state-machine API frame of the page. */
package com.baidu.navisdk.pronavi.ui.base;

import android.content.Context;

import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pageframe.store.data.BaseStore;
import com.baidu.navisdk.pronavi.base.BaseViewModel;

import java.util.HashMap;

public class UiContext extends com.baidu.navisdk.uiframe.state.StateMachineApiFrame {
    protected final Context context;
    protected final ModelStore modelStore;
    protected final HashMap<Class<?>, BaseViewModel> viewModels = new HashMap<>();
    protected com.baidu.navisdk.ui.adapter.wrapper.RGUiAdapter adapter;
    protected String stateName, glassStateName;
    protected boolean inNavPage = true, mockNavi, naviOrientationLand, parkingTipSupported = true;

    public UiContext(Context context, ModelStore modelStore) {
        super(context instanceof android.app.Activity ? (android.app.Activity) context : null, "UiContext", new com.baidu.navisdk.framework.data.DataCenter());
        this.context = context;
        this.modelStore = modelStore;
    }

    public Context getContext() { return context; }
    public Context getApplicationContext() { return context.getApplicationContext(); }

    /** The page's UI adapter; scaled for the screen, as the page frame sets it up. */
    public com.baidu.navisdk.ui.adapter.wrapper.RGUiAdapter getAdapter() {
        if (adapter == null) {
            adapter = new com.baidu.navisdk.ui.adapter.wrapper.RGUiAdapter(new com.baidu.navisdk.ui.adapter.ScaledDimensionAdapter(
                    context, context.getResources().getConfiguration().orientation, true, null, null));
        }
        return adapter;
    }
    public com.baidu.navisdk.ui.adapter.wrapper.RGUiAdapter getUiAdapter() { return getAdapter(); }
    public com.baidu.navisdk.ui.adapter.wrapper.RGUiAdapter getUiAdapterWrapper() { return getAdapter(); }
    public Context androidContext() { return context; }
    public Context getAndroidContext() { return context; }
    public Context a() { return context; }
    public com.baidu.navisdk.ui.adapter.wrapper.RGUiAdapter viewAdapter() { return getAdapter(); }
    public android.app.Activity getActivity() { return context instanceof android.app.Activity ? (android.app.Activity) context : null; }
    public boolean isLandscape() { return getOrientation() == android.content.res.Configuration.ORIENTATION_LANDSCAPE; }
    public int getOrientation() { return context.getResources().getConfiguration().orientation; }

    /** The route-guide state machine's current state and glass (overlay) state, as the frame sets them. */
    public String currentStateName() { return stateName; }
    public String currentGlassStateName() { return glassStateName; }
    public void setState(String state, String glassState) { stateName = state; glassStateName = glassState; }
    public boolean isInState(String... names) { return java.util.Arrays.asList(names).contains(stateName); }
    public boolean isInGlassState(String name) { return name.equals(glassStateName); }

    /** A store of the page; a store that is also a view model is the page's view model. */
    public <T extends BaseStore> T getModel(Class<T> type) {
        if (BaseViewModel.class.isAssignableFrom(type)) return type.cast(getViewModel(type.asSubclass(BaseViewModel.class)));
        return modelStore.getStore(type);
    }

    public <T extends BaseStore> T getDataModel(Class<T> type) { return modelStore.getStore(type); }
    public <T extends BaseStore> T getStore(Class<T> type) { return modelStore.getStore(type); }

    protected final UiEventSender eventSender = new UiEventSender();
    public UiEventSender getEventSender() { return eventSender; }

    public <T extends BaseViewModel> T getViewModel(Class<T> type) {
        BaseViewModel vm = viewModels.get(type);
        if (vm == null) {
            try {
                vm = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("view model " + type, e);
            }
            viewModels.put(type, vm);
            vm.attachPage(this);
            vm.onInit();
            vm.onBind();
        }
        return type.cast(vm);
    }

    /** The page's view model of the given class (made on first use). */
    public <T extends BaseViewModel> T c(Class<T> type) { return getViewModel(type); }

    /** The map model the multi-map service reads: whether this screen can split into two maps. */
    protected Boolean splitSupported = Boolean.TRUE;
    public Object getMapModel() { return splitSupported; }

    protected boolean iCarMode, compactMode;
    public boolean isICar() { return iCarMode; }
    /** The logic frame's interceptor host and the map controller, when the page has them. */
    protected com.baidu.navisdk.pronavi.logic.i.LogicInterceptorHost interceptorHost;
    public com.baidu.navisdk.pronavi.logic.i.LogicInterceptorHost getInterceptorHost() { return interceptorHost; }
    public void setInterceptorHost(com.baidu.navisdk.pronavi.logic.i.LogicInterceptorHost host) { interceptorHost = host; }
    protected com.baidu.navisdk.pronavi.ui.base.MapController mapController = new com.baidu.navisdk.pronavi.ui.base.MapController();
    public com.baidu.navisdk.pronavi.ui.base.MapController getMapController() { return mapController; }
    public boolean isICarMode() { return iCarMode; }
    public void setICarMode(boolean v) { iCarMode = v; }
    public boolean getCarMode() { return iCarMode; }
    public int getScreenWidth() { return context.getResources().getDisplayMetrics().widthPixels; }
    public int getScreenHeight() { return context.getResources().getDisplayMetrics().heightPixels; }
    public boolean isCompactMode() { return compactMode; }

    protected final ComponentCenter componentCenter = new ComponentCenter();
    public ComponentCenter getComponentCenter() { return componentCenter; }
    public com.baidu.navisdk.ui.adapter.wrapper.RGUiAdapter getSizeProvider() { return getAdapter(); }

    public boolean isInNavPage() { return inNavPage; }
    public void setInNavPage(boolean v) { inNavPage = v; }
    public boolean isMockNavi() { return mockNavi; }
    public void setMockNavi(boolean v) { mockNavi = v; }
    public boolean isNaviOrientationLand() { return naviOrientationLand; }
    public void setNaviOrientationLand(boolean v) { naviOrientationLand = v; }
    public boolean isParkingTipSupported() { return parkingTipSupported; }
    public void setParkingTipSupported(boolean v) { parkingTipSupported = v; }

    /** The page's API center, where components answer actions by name. */
    protected final com.baidu.navisdk.apicenter.ApiCenter apiCenter = new com.baidu.navisdk.apicenter.ApiCenter();
    public com.baidu.navisdk.apicenter.ApiCenter apiCenter() { return apiCenter; }
    public Context context() { return context; }
    protected com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener subViewListener;
    public com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener subViewListener() { return subViewListener; }
    public String getPageName() { return "RouteGuide"; }

    /** A gesture on the map (drag, touch, ...); true when handled. */
    public boolean onMapGesture(String type) { return false; }
}
