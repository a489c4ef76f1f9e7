/*
 * Store for parking-related UI state, shared as five LiveData instances: a parking recommendation,
 * a park model, a parking flag, the route parking status and a pending flag. The two Boolean flags
 * start with false. The other three start with no value. getRouteInfo is a shortcut that reads the
 * route status value once instead of observing it.
 */
package com.baidu.navisdk.pronavi.data.model;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.module.park.ParkModel;
import com.baidu.navisdk.pageframe.store.data.BaseStore;
import com.baidu.navisdk.pronavi.logic.service.parkrec.ParkRecModel;
import com.baidu.navisdk.ui.routeguide.model.RouteGuideParkingStatus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ParkViewModel extends BaseStore {

    @NotNull
    private final MutableLiveData<ParkRecModel> parkRecLiveData;

    @NotNull
    private final MutableLiveData<ParkModel> parkLiveData;

    @NotNull
    private final MutableLiveData<Boolean> parkingFlagLiveData;

    @NotNull
    private final MutableLiveData<RouteGuideParkingStatus> routeInfoLiveData;

    @NotNull
    private final MutableLiveData<Boolean> pendingFlagLiveData;

    public ParkViewModel() {
        this.parkRecLiveData = new MutableLiveData();
        this.parkLiveData = new MutableLiveData();
        // Because it is built with an initial false, observers get false right away and getValue
        // returns false, not null, until another value is set.
        this.parkingFlagLiveData = new MutableLiveData(false);
        this.routeInfoLiveData = new MutableLiveData();
        this.pendingFlagLiveData = new MutableLiveData(false);
    }

    @Nullable
    public final RouteGuideParkingStatus getRouteInfo() {
        // Returns null until routeInfoLiveData has a value. A value sent with postValue appears
        // here only after the main thread has processed it.
        return this.routeInfoLiveData.getValue();
    }

    @NotNull
    public final MutableLiveData<Boolean> getParkingFlagLiveData() {
        // The getters hand out the shared instances themselves, so every writer and observer works
        // on the same LiveData.
        return this.parkingFlagLiveData;
    }

    @NotNull
    public final MutableLiveData<RouteGuideParkingStatus> getRouteInfoLiveData() {
        return this.routeInfoLiveData;
    }

    @NotNull
    public final MutableLiveData<ParkModel> getParkLiveData() {
        return this.parkLiveData;
    }

    @NotNull
    public final MutableLiveData<Boolean> getPendingFlagLiveData() {
        return this.pendingFlagLiveData;
    }

    @NotNull
    public final MutableLiveData<ParkRecModel> getParkRecLiveData() {
        return this.parkRecLiveData;
    }
}
