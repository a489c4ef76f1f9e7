/*
 * Runs DefaultScreenPage as a host would, from the command line: the "model" and "navi" system
 * properties choose the vehicle and the data to send. The page is built and given host-built
 * bucket, lane, guide-panel and ETA views on its UI context. The page and those components then
 * move through their lifecycles in step. Each navi entry is pushed into a service, model or view
 * model, and finally the test prints what each view shows, the bucket item ids, and what went to
 * the TTS, FSM and user-op recorders.
 */
package com.baidu.navisdk.pronavi.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.apicenter.ApiRequest;
import com.baidu.navisdk.comapi.tts.TTSPlayerControl;
import com.baidu.navisdk.model.datastruct.destrec.BoardElement;
import com.baidu.navisdk.model.datastruct.destrec.DestAction;
import com.baidu.navisdk.model.datastruct.destrec.DestRecord;
import com.baidu.navisdk.module.pronavi.model.PronaviModel;
import com.baidu.navisdk.pronavi.data.DestinationShowModel;
import com.baidu.navisdk.pronavi.data.ParkingTipShowData;
import com.baidu.navisdk.pronavi.data.guide.RGNormalGuideData;
import com.baidu.navisdk.pronavi.data.model.RouteGuideModel;
import com.baidu.navisdk.pronavi.data.vm.NavViewModel;
import com.baidu.navisdk.pronavi.data.vm.ParkingTipViewModel;
import com.baidu.navisdk.pronavi.data.vm.SpeedViewModel;
import com.baidu.navisdk.pronavi.jmode.ui.guidepanel.RGJGuidePanelComponent;
import com.baidu.navisdk.pronavi.jmode.vm.GuidePanelViewModel;
import com.baidu.navisdk.pronavi.logic.base.BaseLogicContext;
import com.baidu.navisdk.pronavi.newenergy.ui.bucket.component.RGNewEnergyLeftBuckComponent;
import com.baidu.navisdk.pronavi.newenergy.ui.bucket.component.RGNewEnergyRightBuckComponent;
import com.baidu.navisdk.pronavi.truck.ui.bucket.component.RGTruckLeftBuckComponent;
import com.baidu.navisdk.pronavi.ui.base.RGUiComponent;
import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.pronavi.ui.bucket.RGLeftBucketComponent;
import com.baidu.navisdk.pronavi.ui.bucket.RGRightBucketComponent;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem;
import com.baidu.navisdk.pronavi.ui.bucket.item.BaseBucketItem;
import com.baidu.navisdk.pronavi.ui.bucket.item.concrete.parktip.ParkTipListItem;
import com.baidu.navisdk.pronavi.ui.bucket.item.concrete.speed.SpeedItem;
import com.baidu.navisdk.pronavi.ui.lane.RG3DLaneComponent;
import com.baidu.navisdk.pronavi.ui.newnavi.bottom.RGNewNaviEtaView;
import com.baidu.navisdk.speed.constant.SpeedApiConstants;
import com.baidu.navisdk.speed.model.SpeedModel2;
import com.baidu.navisdk.speed.service.BNBaseSpeedService;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.LaneDisplayInfo;
import com.baidu.navisdk.util.statistic.userop.UserOpRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The navigation SDK part's start command (README): plays the SDK host's part for the route-guide page. It builds
 * DefaultScreenPage for the route model in "model" (car, truck, motor, new-energy) in an activity, takes it through its
 * lifecycle with the host's route-guide views on the page's UI context, hands it the engine's data in "navi"
 * (`;`-separated) and prints what the views show and what the page sends back to the host.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviStartCommand {
    /**
     * A LinkedHashMap keeps the views in insertion order, so the printout order is stable. The
     * "tap" command looks views up here by these keys.
     */
    private final Map<String, View> views = new LinkedHashMap<>();

    @Test
    public void run() throws Exception {
        String vehicle = System.getProperty("model", "car");
        // "truck" maps to 3 and "motor" to 2, and every other name maps to 1. The flag is true
        // only for "new-energy", so new-energy gives (1, true).
        PronaviModel model = new PronaviModel(vehicle.equals("truck") ? 3 : vehicle.equals("motor") ? 2 : 1, vehicle.equals("new-energy"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultScreenPageTest.Page page = DefaultScreenPageTest.created(activity, model);
        // The page container becomes the activity's content, so the views added to it are attached
        // to the window.
        activity.setContentView(page.container);
        UiContext ui = page.getUiFrameController();
        BaseLogicContext logic = page.getLogicFrameFromFunc();
        System.out.println("page: " + page.getUiFrame().getFrameName() + " on " + ui.getClass().getSimpleName() + ", " + page.getLogicFrame().getClass().getSimpleName());

        // The host's frame lays out its components and items on the page's UI context and runs them with the page.
        page.onCreateView(activity, null, null);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        page.container.addView(column);
        // Truck and new-energy get their own left bucket, while car and motor share the base one.
        // Only new-energy gets its own right bucket.
        RGLeftBucketComponent left = vehicle.equals("truck") ? new RGTruckLeftBuckComponent(ui)
                : vehicle.equals("new-energy") ? new RGNewEnergyLeftBuckComponent(ui) : new RGLeftBucketComponent(ui);
        RGLeftBucketComponent right = vehicle.equals("new-energy") ? new RGNewEnergyRightBuckComponent(ui) : new RGRightBucketComponent(ui);
        RG3DLaneComponent lanes = new RG3DLaneComponent(ui);
        // The guide panel is built through its declared no-argument constructor. setAccessible
        // lets that constructor be called whatever its access, and attach then binds the panel to
        // the UI context.
        Constructor<RGJGuidePanelComponent> made = RGJGuidePanelComponent.class.getDeclaredConstructor();
        made.setAccessible(true);
        RGJGuidePanelComponent guide = made.newInstance();
        guide.attach(ui);
        List<RGUiComponent<?>> components = Arrays.asList(left, right, lanes, guide);
        // Every component is created before the UI state is set and before any view is requested
        // from it.
        for (RGUiComponent<?> component : components) component.create();
        ui.setState("SimpleGuide", null);
        RGNewNaviEtaView eta = new RGNewNaviEtaView(activity);
        eta.setMIsPort(true);
        eta.initView();
        views.put("left", left.getBucket());
        views.put("right", right.getBucket());
        views.put("guide", guide.createView(0, column));
        views.put("lanes", lanes.createView(0, column));
        // The speed and parking items are built from BucketItem ids 1 and 60, with the left bucket
        // as their owner.
        views.put("speed", item(new SpeedItem(ui, new BucketItem(1), left), column));
        views.put("eta", eta);
        views.put("park", item(new ParkTipListItem(ui, new BucketItem(60), left), column));
        // Only views that have no parent yet are added to the column, because adding a view that
        // already has a parent throws.
        for (View view : views.values()) if (view.getParent() == null) column.addView(view);
        // Each page lifecycle step is followed by the same step on every component, so the
        // components follow the page's state.
        page.onStart();
        for (RGUiComponent<?> component : components) component.start();
        page.onResume();
        for (RGUiComponent<?> component : components) component.resume();
        // Layout is done by hand because the main looper is never idled here.
        layout(page.container);
        System.out.println("page: " + page.getUiFrame().getLifecycleState() + ", logic " + page.getLogicFrame().getLifecycleState());

        // The engine's speed goes to the speed service on the page's logic context; the host shows its km/h.
        BNBaseSpeedService<BaseLogicContext> speed = new BNBaseSpeedService<>();
        // The service is attached to the page's logic context, so the speed it receives is written
        // to the SpeedModel2 read below.
        speed.attach(logic);
        // The entries are separated by ';' and their words by whitespace. For example, "speed 36;
        // lanes 0 1" gives the two entries ["speed","36"] and ["lanes","0","1"].
        for (String entry : System.getProperty("navi", "").split(";")) {
            String[] a = entry.trim().split("\\s+");
            // Trimming and splitting a blank entry gives [""], so blank entries, including the
            // empty default, are skipped.
            if (a[0].isEmpty()) continue;
            System.out.println("navi: " + entry.trim());
            switch (a[0]) {
                case "speed":
                    // The speed is parsed as a double and sent as paramA of the update-speed API.
                    // It is then read back from the model and shown in km/h.
                    speed.handleApi(new ApiRequest(SpeedApiConstants.ApiParamKey.UPDATE_SPEED.getId()).put("paramA", Double.parseDouble(a[1])));
                    ui.getViewModel(SpeedViewModel.class).setSpeed(new SpeedViewModel.SpeedData(logic.getModel(SpeedModel2.class).getSpeed(), 0, 0, "km/h"));
                    break;
                case "eta":
                    DestinationShowModel dest = new DestinationShowModel();
                    // The arguments are distance, time, and optionally arrival time and
                    // traffic-light count, which default to "" and 0. An entry with fewer than two
                    // arguments throws ArrayIndexOutOfBoundsException.
                    dest.setRemainDistS(a[1]);
                    dest.setRemainTimeS(a[2]);
                    dest.setArriveTimeS(a.length > 3 ? a[3] : "");
                    dest.setTrafficLight(a.length > 4 ? Integer.parseInt(a[4]) : 0);
                    eta.updateDestinationEtaInfo(dest);
                    break;
                case "lanes":
                    ArrayList<Integer> kinds = new ArrayList<>();
                    ArrayList<LaneDisplayInfo.LaneItem> items = new ArrayList<>();
                    // Each word is parsed as a lane kind. The item's flag is true only for the
                    // word "1", so "lanes 0 1 0" gives kinds [0, 1, 0] and flags false, true,
                    // false.
                    for (int i = 1; i < a.length; i++) {
                        kinds.add(Integer.parseInt(a[i]));
                        items.add(new LaneDisplayInfo.LaneItem(a[i].equals("1")));
                    }
                    ui.c(NavViewModel.class).i().setValue(new LaneDisplayInfo(0, items));
                    ui.c(NavViewModel.class).g().setValue(kinds);
                    break;
                case "road":
                    Bundle bundle = new Bundle();
                    // The road name and remaining distance (which defaults to 0) go through the
                    // route guide model. The panel then shows the values read back from that
                    // model, with the unit text "米".
                    bundle.putString("road_name", a[1]);
                    bundle.putInt("remain_dist", a.length > 2 ? Integer.parseInt(a[2]) : 0);
                    RouteGuideModel route = logic.getModel(RouteGuideModel.class);
                    route.updateNormalGuideData(bundle);
                    RGNormalGuideData normal = route.getGuideData().getNormalGuideData();
                    GuidePanelViewModel.GuidePanelData data = new GuidePanelViewModel.GuidePanelData();
                    data.distText = String.valueOf(normal.getRemainDist());
                    data.distUnitText = "米";
                    data.nextRoadText = normal.getNextRoad();
                    data.distTextSize = 40;
                    data.distUnitTextSize = data.nextRoadTextSize = 24;
                    ui.c(GuidePanelViewModel.class).getGuideData().setValue(data);
                    break;
                case "park":
                    DestRecord board = new DestRecord();
                    board.recType = 5;
                    board.backgroundType = 2;
                    board.action = new DestAction();
                    board.action.style = 3;
                    board.action.content = "jump_dest_rec_list";
                    // Words from the third onward become the board's element texts. For example,
                    // "park msg A B" broadcasts "msg" with elements A and B.
                    for (int i = 2; i < a.length; i++) {
                        BoardElement element = new BoardElement();
                        element.text = a[i];
                        board.elements.add(element);
                    }
                    ParkingTipShowData tip = new ParkingTipShowData();
                    tip.setBroadcastContent(a[1]);
                    tip.getTipList().add(board);
                    ParkingTipViewModel parking = ui.getViewModel(ParkingTipViewModel.class);
                    parking.getParkingDataLive().setValue(tip);
                    parking.setParkingTipPanelShown(true);
                    break;
                // The first child of the named view is clicked. The name must refer to a ViewGroup
                // that has at least one child, otherwise the cast fails or the child is null.
                case "tap":
                    ((ViewGroup) views.get(a[1])).getChildAt(0).performClick();
                    break;
                default:
                    // An unknown command is printed and skipped, and the loop goes on.
                    System.out.println("  unknown: " + a[0]);
            }
        }
        // Layout runs again after the data has been pushed, so describe sees the current
        // visibilities.
        layout(page.container);
        for (Map.Entry<String, View> part : views.entrySet()) System.out.println("view " + part.getKey() + ": " + describe(part.getValue()));
        System.out.println("bucket items: " + ids(left) + " | " + ids(right));
        System.out.println("host <- tts: " + TTSPlayerControl.lastText);
        System.out.println("host <- fsm events: " + RouteGuideFSM.getInstance().events);
        System.out.println("host <- user ops: " + UserOpRecorder.getInstance().records);

        // Teardown mirrors startup: the page pauses before the components, and the components are
        // destroyed between the page's stop and its destroy.
        page.onPause();
        for (RGUiComponent<?> component : components) component.pause();
        page.onStop();
        for (RGUiComponent<?> component : components) component.destroy();
        page.onDestroy();
        System.out.println("page: " + page.getUiFrame().getLifecycleState() + ", logic " + page.getLogicFrame().getLifecycleState());
    }

    /** Lays the page out on the whole screen, as the activity's window does (idling the window's frames would never end: the recommended lane blinks in a loop). */
    private static void layout(View root) {
        android.util.DisplayMetrics screen = root.getResources().getDisplayMetrics();
        // Both measure specs are EXACTLY the screen size, so the root fills the display whatever
        // its own layout params are.
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
    }

    private static View item(BaseBucketItem item, ViewGroup parent) {
        return item.getItemView(parent, 1, false);
    }

    private static List<Integer> ids(RGLeftBucketComponent bucket) {
        List<Integer> ids = new ArrayList<>();
        // The ids are returned in the bucket's item order.
        for (BaseBucketItem item : bucket.getBucket().getItems()) ids.add(item.getId());
        return ids;
    }

    /** Shown or hidden, the number of views shown inside and their texts. */
    private static String describe(View view) {
        List<String> texts = new ArrayList<>();
        // shown counts the view itself plus every visible descendant, so subtracting 1 gives the
        // number of views inside. A hidden view counts as 0, which becomes -1 and prints "hidden".
        // A visible group holding two visible TextViews counts as 3, which prints "2 views shown
        // inside".
        int inside = shown(view, texts) - 1;
        return inside < 0 ? "hidden" : "shown, " + inside + " views shown inside, texts " + texts;
    }

    private static int shown(View view, List<String> texts) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so no texts are
        // collected from it.
        if (view.getVisibility() != View.VISIBLE) return 0;
        // Only non-empty texts are collected.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        int count = 1;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += shown(((ViewGroup) view).getChildAt(i), texts);
        return count;
    }
}
