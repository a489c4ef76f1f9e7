/*
 * Drives several route-guidance UI components on their own on a Robolectric activity. Each test
 * feeds a component view-model values, API requests or state-machine callbacks, then reads the
 * resulting views, view-model fields or singleton state. Components without a public constructor
 * are made by reflection and then attached to the shared UiContext; the rest take it in their
 * constructor. Each test runs the lifecycle calls the component needs, such as create, view
 * creation, bind, start or resume, before it feeds data, so the views exist when the data arrives.
 */
package com.baidu.navisdk.pronavi.ui.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.apicenter.ApiRequest;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pronavi.data.model.NaviDataModel;
import com.baidu.navisdk.pronavi.data.vm.devicestate.RGSatelliteSignalData;
import com.baidu.navisdk.pronavi.data.vm.devicestate.RGVDRViewData;
import com.baidu.navisdk.pronavi.data.vm.devicestate.VolumeIconData;
import com.baidu.navisdk.pronavi.jmode.ui.devicestate.RGJDeviceStateComponent;
import com.baidu.navisdk.pronavi.data.vm.NavViewModel;
import com.baidu.navisdk.pronavi.data.vm.routeguide.RouteGuideViewModel;
import com.baidu.navisdk.comapi.tts.core.TtsManager;
import com.baidu.navisdk.comapi.tts.core.TtsModel;
import com.baidu.navisdk.pronavi.jmode.ui.bottom.RGJMessageComponent;
import com.baidu.navisdk.pronavi.jmode.ui.guidepanel.RGJGuidePanelComponent;
import com.baidu.navisdk.pronavi.ui.buttoncollect.data.BtnData;
import com.baidu.navisdk.pronavi.ui.buttoncollect.multimapswitch.MultiMapSwitchViewModel;
import com.baidu.navisdk.pronavi.ui.buttoncollect.multimapswitch.RGMultiMapSwitchView;
import com.baidu.navisdk.pronavi.widget.RGImageTextBtn;
import com.baidu.navisdk.pronavi.logic.base.BaseLogicContext;
import com.baidu.navisdk.pronavi.logic.service.asr.RGVirtualHumanService;
import com.baidu.navisdk.pronavi.ui.lane.RG3DLaneComponent;
import com.baidu.navisdk.ui.routeguide.mapmode.MapModeController;
import com.baidu.navisdk.ui.routeguide.model.LaneDisplayInfo;
import com.baidu.navisdk.pronavi.jmode.vm.DeviceStateViewModel;
import com.baidu.navisdk.pronavi.jmode.vm.GuidePanelViewModel;
import com.baidu.navisdk.pronavi.data.vm.MapStateViewModel;
import com.baidu.navisdk.pronavi.data.vm.SpeedVisibilityViewModel;
import com.baidu.navisdk.pronavi.logic.service.mutilmap.enums.MultiMapState;
import com.baidu.navisdk.pronavi.test.uiadapter.RGUiAdapterTestComponent;
import com.baidu.navisdk.pronavi.ui.logo.RGScaleLogoComponent;
import com.baidu.navisdk.pronavi.ui.mapmode.RGMapModeComponent;
import com.baidu.navisdk.pronavi.vm.view.MapViewModel;
import com.baidu.navisdk.ui.routeguide.RouteGuideManager;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class RGComponentsTest {
    /**
     * One activity and one UiContext with a fresh ModelStore per test instance; view models
     * fetched through the context are the ones the component also sees.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final UiContext uiContext = new UiContext(activity, new ModelStore());

    /** The frame makes the test component, attaches the page and has it build its scaled guide panel. */
    @Test
    public void uiAdapterTestComponentScalesItsPanel() throws Exception {
        // The constructor is not public, so it is opened by reflection before newInstance.
        Constructor<RGUiAdapterTestComponent> constructor = RGUiAdapterTestComponent.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        RGUiAdapterTestComponent component = constructor.newInstance();
        component.attach(uiContext);
        // Container id 0 maps to the small-screen guide panel container.
        assertEquals(R.id.bnav_rg_small_screen_guide_panel_container, component.getContainerId(0));
        // The view is built into a throwaway FrameLayout parent.
        View view = component.createAdapterView(component.getContainerId(0), new FrameLayout(activity));
        View panel = view.findViewById(R.id.test_screen_adapter);
        // The expected height is 90 run through the context's adapter, so the check holds for
        // whatever scale the test display gives.
        assertEquals(uiContext.getAdapter().scaleSize(90), panel.getLayoutParams().height);
        TextView dist = view.findViewById(R.id.test_screen_adapter_dist);
        // The text size is 42 scaled the same way; the 0.5 tolerance absorbs float rounding.
        assertEquals(uiContext.getAdapter().scaleTextSize(42f), dist.getTextSize(), 0.5f);
    }

    /** State-machine events and API requests drive the scale bar and the map view model. */
    @Test
    public void scaleLogoFollowsTheStateMachine() {
        FrameLayout map = new FrameLayout(activity);
        RGScaleLogoComponent component = new RGScaleLogoComponent(uiContext);
        // The map view is set before create. Create adds the scale bar as the map's first child,
        // and destroy removes it.
        component.setMapView(map);
        component.create();
        // Entering NaviReady refreshes the view model once, sets scale view mode 1 and shows the
        // bar.
        component.onFsmStateChanged(null, "NaviReady", null);
        MapViewModel mapViewModel = uiContext.getViewModel(MapViewModel.class);
        assertEquals(1, mapViewModel.refreshCount);
        assertEquals(1, mapViewModel.scaleViewMode);
        assertEquals(View.VISIBLE, map.getChildAt(0).getVisibility());

        Bundle rotation = new Bundle();
        rotation.putBoolean("orientation_change", true);
        // Re-entering BrowseMap with no extras keeps mode 1. The same transition carrying
        // orientation_change true switches to mode 2.
        component.onFsmStateChanged("BrowseMap", "BrowseMap", null);
        assertEquals(1, mapViewModel.scaleViewMode);
        component.onFsmStateChanged("BrowseMap", "BrowseMap", rotation);
        assertEquals(2, mapViewModel.scaleViewMode);

        // API 10002 copies its paramA value, 3 here, into the view model's nearbySearchMode.
        component.execute(new ApiRequest(10002).put("paramA", 3));
        assertEquals(3, mapViewModel.nearbySearchMode);
        // Arriving at the destination hides the bar without removing it.
        component.onFsmStateChanged(null, "ArriveDest", null);
        assertEquals(View.GONE, map.getChildAt(0).getVisibility());
        // Destroy detaches the bar, leaving the map with no children.
        component.destroy();
        assertEquals(0, map.getChildCount());
    }

    /** A map mode chosen in the settings sets the map state; split or 3D windows only move the car logo; a full view is left alone. */
    @Test
    public void mapModeComponent() {
        RGMapModeComponent component = new RGMapModeComponent(uiContext);
        // Create and resume come before any value is fed, so the component's reactions to the
        // values are in place.
        component.create();
        component.resume();
        // Map mode 2 from the settings is applied as the North2D map state.
        uiContext.getViewModel(MapStateViewModel.class).mapMode().setValue(2);
        assertEquals("North2D", RouteGuideManager.getInstance().mapStateController().getAppliedState());

        // With map mode 1, switching from split to 3D moves the car logo up by a quarter of the
        // screen height, using integer division. For example, 1920 pixels give the offset (0,
        // -480).
        RouteGuideManager.getInstance().setMapMode(1);
        uiContext.getViewModel(SpeedVisibilityViewModel.class).multiMapState().setValue(new NaviDataModel.StateEvent(MultiMapState.SPLIT, MultiMapState.D3));
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertArrayEquals(new int[] {0, -height / 4}, BNMapController.getInstance().getCarLogoOffsetXY());
        // A D2-to-D2 event leaves the back map state at Car3D.
        uiContext.getViewModel(SpeedVisibilityViewModel.class).multiMapState().setValue(new NaviDataModel.StateEvent(MultiMapState.D2, MultiMapState.D2));
        assertEquals("Car3D", RouteGuideFSM.getInstance().getBackMapState());

        // The context is put into Fullview before the same event is sent with map mode 2; the back
        // state still reads Car3D afterwards.
        uiContext.setState("Car3D", "Fullview");
        RouteGuideManager.getInstance().setMapMode(2);
        uiContext.getViewModel(SpeedVisibilityViewModel.class).multiMapState().setValue(new NaviDataModel.StateEvent(MultiMapState.D2, MultiMapState.D2));
        assertEquals("Car3D", RouteGuideFSM.getInstance().getBackMapState());
    }

    /** The device-state component shows the satellite, VDR and volume data its view model feeds, and hides what is not to show. */
    @Test
    public void deviceStateComponent() throws Exception {
        Constructor<RGJDeviceStateComponent> constructor = RGJDeviceStateComponent.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        RGJDeviceStateComponent component = constructor.newInstance();
        component.attach(uiContext);
        component.create();
        // The view is created, bound and resumed before any data is fed.
        View view = component.createView(0, new FrameLayout(activity));
        component.onBind();
        component.resume();
        DeviceStateViewModel viewModel = uiContext.c(DeviceStateViewModel.class);
        // Satellite data with count text 12 fills the number view. VDR data whose first argument
        // is false leaves the VDR view GONE.
        viewModel.getSatelliteSignal().setValue(new RGSatelliteSignalData(true, R.drawable.nsdk_icon_default_pic, "12", 0xFF12B45A, 3, true));
        viewModel.getVdrViewData().setValue(new RGVDRViewData(false, "VDR", 1, R.drawable.bnav_drawable_rg_vdr_signal, null));
        viewModel.getVolumeIcon().setValue(new VolumeIconData(true, R.drawable.nsdk_icon_default_pic));
        assertEquals("12", ((TextView) view.findViewById(R.id.bnav_rg_sg_satelite_num)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.bnav_rg_sg_satelite_panel).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.bnav_rg_vdr_signal_view).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.bnav_rg_sg_volume_icon).getVisibility());
        // Null satellite data hides the whole satellite panel rather than clearing its fields.
        viewModel.getSatelliteSignal().setValue(null);
        assertEquals(View.GONE, view.findViewById(R.id.bnav_rg_sg_satelite_panel).getVisibility());
    }

    /** The J-mode guide panel shows the fed manoeuvre texts, the enlarged-map progress, and hides with the panel. */
    @Test
    public void jModeGuidePanel() throws Exception {
        Constructor<RGJGuidePanelComponent> constructor = RGJGuidePanelComponent.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        RGJGuidePanelComponent component = constructor.newInstance();
        component.attach(uiContext);
        component.create();
        View panel = component.createView(0, new FrameLayout(activity));
        // The component is started before the guide data is set.
        component.start();
        GuidePanelViewModel.GuidePanelData data = new GuidePanelViewModel.GuidePanelData();
        // Distance 300 at size 40, next road at size 24, and the enlarge progress visible at 100.
        data.distText = "300";
        data.distTextSize = 40;
        data.distUnitText = "米";
        data.distUnitTextSize = 20;
        data.nextRoadText = "中关村大街";
        data.nextRoadTextSize = 24;
        data.enlargeProgressVisible = true;
        data.enlargeProgress = 100;
        uiContext.c(GuidePanelViewModel.class).getGuideData().setValue(data);
        TextView dist = panel.findViewById(R.id.bnav_j_guide_dist_text);
        assertEquals("300", dist.getText().toString());
        // The text size reads back exactly 40, with zero tolerance.
        assertEquals(40f, dist.getTextSize(), 0f);
        assertEquals("中关村大街", ((TextView) panel.findViewById(R.id.bnav_j_guide_next_road_text)).getText().toString());
        View progress = panel.findViewById(R.id.bnav_j_guide_enlarge_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // At progress 100 the progress view's right margin is 0.
        assertEquals(0, ((android.view.ViewGroup.MarginLayoutParams) progress.getLayoutParams()).rightMargin);

        // The same data object is changed and fed again; LiveData setValue notifies observers even
        // for the same instance.
        data.panelVisible = false;
        data.enlargeProgressVisible = false;
        uiContext.c(GuidePanelViewModel.class).getGuideData().setValue(data);
        // With panelVisible false the whole panel goes GONE, and the progress view goes GONE with
        // it.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        component.onRelease();
    }

    /** Lanes fed before the lane view has a width are drawn once it is sized; the guide state turns the map's lane mode off or on. */
    @Test
    public void laneComponent() {
        RG3DLaneComponent component = new RG3DLaneComponent(uiContext);
        component.create();
        // createView is given a null parent.
        View view = component.createView(0, null);
        component.start();
        NavViewModel nav = uiContext.c(NavViewModel.class);
        java.util.ArrayList<LaneDisplayInfo.LaneItem> items = new java.util.ArrayList<>();
        // Three lane items, with only the middle one flagged true.
        for (int i = 0; i < 3; i++) items.add(new LaneDisplayInfo.LaneItem(i == 1));
        nav.i().setValue(new LaneDisplayInfo(0, items));
        nav.g().setValue(new java.util.ArrayList<>(java.util.Arrays.asList(1, 2, 3)));
        android.view.ViewGroup lanes = view.findViewById(R.id.bnav_rg_3d_lane_line_root_view);
        // The view has no width yet, so no lane views are drawn.
        assertEquals(0, lanes.getChildCount());
        // Measuring and laying out at exactly 600 by 120 gives the view a width; five children
        // then appear for the three lanes fed.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 120);
        assertEquals(5, lanes.getChildCount());

        // With laneMapMode set, feeding 1 turns the map's lane mode on and feeding 2 turns it off.
        nav.laneMapMode = true;
        uiContext.c(RouteGuideViewModel.class).e().setValue(1);
        assertEquals(true, MapModeController.X1().isLaneMode());
        uiContext.c(RouteGuideViewModel.class).e().setValue(2);
        assertEquals(false, MapModeController.X1().isLaneMode());
    }

    /** J-mode messages: an API request shows a one-shot message and another dismisses it by tag; a played text goes to the virtual human. */
    @Test
    public void jModeMessages() {
        // The virtual human service is registered under its class name, and the context is set on
        // the manager singleton. It is cleared at the end so the singleton does not carry it into
        // later tests.
        BaseLogicContext logic = new BaseLogicContext(activity, "nav", new com.baidu.navisdk.framework.data.DataCenter());
        RGVirtualHumanService human = new RGVirtualHumanService(logic);
        logic.addService("RGVirtualHumanService", human);
        RouteGuideManager.getInstance().setLogicContext(logic);
        FrameLayout container = new FrameLayout(activity);
        RGJMessageComponent component = new RGJMessageComponent(uiContext);
        // The adapter view is built into the container before create.
        component.createAdapterView(0, container);
        component.create();
        // Command 1 shows paramB's text as a message tagged with paramA.
        component.handleApi(new ApiRequest(1).setCommand(1).put("paramA", "road").put("paramB", "前方道路拥堵"));
        assertEquals("前方道路拥堵", ((TextView) container.findViewById(R.id.bnav_common_message_tv)).getText().toString());
        // Command 2 with the same tag removes that message, emptying the container.
        component.handleApi(new ApiRequest(1).setCommand(2).put("paramA", "road"));
        assertEquals(0, container.getChildCount());

        // The spoken text reaches the service only after the main looper is idled.
        TtsManager.getInstance().playStart(new TtsModel("前方三百米右转"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("前方三百米右转", human.spokenText);
        component.destroy();
        RouteGuideManager.getInstance().setLogicContext(null);
    }

    /** The multi-map buttons follow the map state: the current state's button is selected; a click hands on its data. */
    @Test
    public void multiMapSwitch() {
        MultiMapSwitchViewModel viewModel = uiContext.c(MultiMapSwitchViewModel.class);
        java.util.List<java.util.ArrayList<BtnData>> lists = new java.util.ArrayList<>();
        // observeForever records each published button list; the last entry is the current one.
        viewModel.getBtnDataList().observeForever(lists::add);
        // Setting map state D2 on the shared NaviDataModel publishes a list of two buttons.
        uiContext.getModel(NaviDataModel.class).stateEvents.setValue(new NaviDataModel.StateData(MultiMapState.D2));
        java.util.ArrayList<BtnData> buttons = lists.get(lists.size() - 1);
        assertEquals(2, buttons.size());

        RGMultiMapSwitchView view = new RGMultiMapSwitchView(activity, null);
        view.setBtnDataList(buttons, 1);
        // The view shows three children for the two buttons: the 3D button at index 0 and the D2
        // button at index 2.
        assertEquals(3, view.getChildCount());
        RGImageTextBtn d3 = (RGImageTextBtn) view.getChildAt(0);
        RGImageTextBtn d2 = (RGImageTextBtn) view.getChildAt(2);
        assertEquals("3D", d3.getText().getText().toString());
        assertEquals(false, d3.isSelected());
        // The button for the current state, D2, is the selected one.
        assertEquals(true, d2.isSelected());
        java.util.List<String> clicked = new java.util.ArrayList<>();
        // The lambda is cast to the view's ItemClickListener type so that it receives the clicked
        // button's data.
        view.setOnClickListener((RGMultiMapSwitchView.ItemClickListener) (data, v) -> clicked.add(data.getStateName()));
        // Clicking the D2 button passes on data whose state name is D2, and only once.
        d2.performClick();
        assertEquals(java.util.Collections.singletonList("D2"), clicked);
    }
}
