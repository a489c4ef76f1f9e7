/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide page's UI context: the page's Android context, its stores (one per class)
   and its view models (made, attached, initialised and bound on first use), and the page flags. */
package com.baidu.navisdk.pronavi.ui.base;

import android.content.Context;

import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pageframe.store.data.BaseStore;
import com.baidu.navisdk.pronavi.base.BaseViewModel;

import java.util.HashMap;

public class UiContext {
    protected final Context context;
    protected final ModelStore modelStore;
    protected final HashMap<Class<?>, BaseViewModel> viewModels = new HashMap<>();
    protected boolean inNavPage = true, mockNavi, naviOrientationLand, parkingTipSupported = true;

    public UiContext(Context context, ModelStore modelStore) {
        this.context = context;
        this.modelStore = modelStore;
    }

    public Context getContext() { return context; }

    public <T extends BaseStore> T getModel(Class<T> type) { return modelStore.getStore(type); }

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

    public boolean isInNavPage() { return inNavPage; }
    public void setInNavPage(boolean v) { inNavPage = v; }
    public boolean isMockNavi() { return mockNavi; }
    public void setMockNavi(boolean v) { mockNavi = v; }
    public boolean isNaviOrientationLand() { return naviOrientationLand; }
    public void setNaviOrientationLand(boolean v) { naviOrientationLand = v; }
    public boolean isParkingTipSupported() { return parkingTipSupported; }
    public void setParkingTipSupported(boolean v) { parkingTipSupported = v; }
}
