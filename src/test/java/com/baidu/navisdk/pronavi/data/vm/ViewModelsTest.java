/*
 * Drives the route-guide view models through a UiContext built on a Robolectric activity and a
 * fresh ModelStore. Each test writes into shared models fetched with page.getModel and checks how
 * a view model fetched with page.getViewModel reacts. The empty observeForever observers keep the
 * view models' LiveData active so that updates from their sources reach them. Tests that touch
 * singletons such as RouteGuideManager, RouteGuideFSM or BNRouteGuider either restore them in
 * finally blocks or leave state behind.
 */
package com.baidu.navisdk.pronavi.data.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.context.business.BusinessContext;
import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pronavi.data.model.AceViewModel;
import com.baidu.navisdk.pronavi.data.model.ParkViewModel;
import com.baidu.navisdk.pronavi.data.model.ProNaviStateModel;
import com.baidu.navisdk.pronavi.data.model.multiroute.MultiRouteModel;
import com.baidu.navisdk.pronavi.data.vm.multiroute.MultiRouteContentVM;
import com.baidu.navisdk.pronavi.data.vm.multiroute.MultiRouteTabVM;
import com.baidu.navisdk.pronavi.logic.RGLogicContext;
import com.baidu.navisdk.pronavi.logic.service.multiroute.RGMultiRouteService;
import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.ui.routeguide.RouteGuideManager;
import com.baidu.navisdk.ui.routeguide.ace.AcePanelModel;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RouteGuideParkingStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewModelsTest {
    /**
     * Instance fields, so every test gets its own activity and model store, and page models do not
     * carry over between tests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final UiContext page = new UiContext(activity, new ModelStore());

    /** The parking tip panel hides when parking navigation starts. */
    @Test
    public void parkingTipHidesOnParkingNavigation() {
        ParkingTipViewModel vm = page.getViewModel(ParkingTipViewModel.class);
        Observer<Boolean> observer = v -> { };
        // Without an active observer the panel LiveData would not follow the parking flag.
        vm.getPanelShowLive().observeForever(observer);
        vm.setParkingTipPanelShown(true);
        assertTrue(vm.isParkingTipShowing());
        // Setting the parking-navigation flag in the shared park model is enough to hide the tip.
        page.getModel(ParkViewModel.class).getParkingFlagLiveData().setValue(true);
        assertFalse(vm.isParkingTipShowing());
    }

    /** A route-guide parking status with a tip to show opens the parking tip panel. */
    @Test
    public void parkingTipShowsOnParkingStatus() {
        // The page is marked as outside the navigation page before the status arrives.
        page.setInNavPage(false);
        ParkingTipViewModel vm = page.getViewModel(ParkingTipViewModel.class);
        vm.getPanelShowLive().observeForever(v -> { });
        RouteGuideParkingStatus status = new RouteGuideParkingStatus();
        status.showType = 1;
        // The status is posted through the park model's route-info LiveData. The view model keeps
        // the same object, as the equality check on getDestParkingInfo shows.
        page.getModel(ParkViewModel.class).getRouteInfoLiveData().setValue(status);
        assertTrue(vm.isParkingTipShowing());
        assertEquals(status, vm.getDestParkingInfo());
    }

    /** The content view model follows the multi-route store and falls back to the overview text. */
    @Test
    public void multiRouteContentCycles() {
        MultiRouteContentVM vm = page.getViewModel(MultiRouteContentVM.class);
        vm.getContentSource().observeForever(v -> { });
        vm.getHasFlag().observeForever(v -> { });
        vm.getStateSource().observeForever(v -> { });
        MultiRouteModel model = page.getModel(MultiRouteModel.class);
        // Prefer text appears at once.
        model.setPreferText("更优路线");
        assertEquals("更优路线", vm.getContent());
        // Advancing the main looper clock by 5000 ms runs the delayed switch, which replaces the
        // prefer text with the fixed overview text.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("全览", vm.getContent());

        // Mode 1 on the shared model puts the view model into search state.
        model.setMode(1);
        assertTrue(vm.isSearchState());
    }

    /** Releasing the content view model stops its content cycle. */
    @Test
    public void multiRouteContentCycleStopsOnRelease() {
        MultiRouteContentVM vm = page.getViewModel(MultiRouteContentVM.class);
        vm.getContentSource().observeForever(v -> { });
        vm.getHasFlag().observeForever(v -> { });
        MultiRouteModel model = page.getModel(MultiRouteModel.class);
        model.setHasPreferRoute(true);
        model.setPreferText("更优路线");
        // Releasing before the clock advances cancels the pending switch.
        vm.release();
        // 12000 ms is more than two 5 s periods, yet the content stays at the prefer text.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12000));
        assertEquals("更优路线", vm.getContent());
    }

    /** Entering the full view asks the multi-route service to reset its overview state. */
    @Test
    public void multiRouteTabFullViewCallsService() {
        RGLogicContext logic = new RGLogicContext(activity);
        RGMultiRouteService<RGLogicContext> service = new RGMultiRouteService<>(logic);
        BusinessContext business = new BusinessContext();
        // The tab view model reaches the service through the BusinessContext installed on the
        // RouteGuideManager singleton, so registration must happen before the full-view state
        // changes.
        business.getServiceManager().register(service);
        RouteGuideManager.getInstance().setBusinessContext(business);
        MultiRouteModel routes = logic.getModel(MultiRouteModel.class);
        // Mode 1 puts the route model into search state first, so the reset to 0 below is visible.
        routes.setMode(1);
        try {
            MultiRouteTabVM vm = page.getViewModel(MultiRouteTabVM.class);
            vm.getParkStateLiveData().observeForever(v -> { });
            // The full view is marked as user-initiated before the page's full-view state flips to
            // true.
            RouteGuideFSM.getInstance().setFullViewByUser(true);
            page.getModel(ProNaviStateModel.class).getFullViewState().setValue(true);
            assertEquals(0, (int) routes.getSearchState().getValue());
            assertEquals("全览", routes.getContent().getValue());
            // park-navi-only follows the full-view state: true while in full view, false once it
            // is left.
            assertTrue(vm.isParkNaviOnly());
            page.getModel(ProNaviStateModel.class).getFullViewState().setValue(false);
            assertFalse(vm.isParkNaviOnly());
        } finally {
            // Restores both singletons so later tests do not see this service or the user
            // full-view flag.
            RouteGuideManager.getInstance().setBusinessContext(null);
            RouteGuideFSM.getInstance().setFullViewByUser(false);
        }
    }

    /** The route demo pauses and resumes the guider; the ACE panel is built from the engine bundle. */
    @Test
    public void routeDemoAndAcePanel() {
        RouteDemoViewModel demo = page.getViewModel(RouteDemoViewModel.class);
        // The first toggle returns true and pauses the shared guider.
        assertTrue(demo.toggleDemoPlaying());
        assertTrue(BNRouteGuider.getInstance().isPaused());
        assertFalse(demo.toggleDemoPlaying()); // a fast second tap is ignored
        demo.setDemoSpeed(4);
        // The demo speed is passed straight through to the guider singleton.
        assertEquals(4, BNRouteGuider.getInstance().getRouteDemoSpeed());

        Bundle ace = new Bundle();
        ace.putString("content", "前方学校");
        // Key 47 of the uniform route info holds the ACE bundle. AceViewModel reads it from the
        // guider, not from the page models.
        BNRouteGuider.getInstance().putRouteInfoInUniform(47, ace);
        AcePanelModel panel = new AceViewModel().buildPanelModel();
        // A bundle without a bid yields an empty string, not null.
        assertEquals("", panel.bid);
        assertEquals("前方学校", panel.content);
    }
}
