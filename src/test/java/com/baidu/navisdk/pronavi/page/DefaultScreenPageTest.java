/*
 * Checks that DefaultScreenPage builds the UI frame, UI context and logic frame that match the
 * route model, and then drives them through the page's lifecycle. The Page subclass sets the
 * fields that onCreate reads and exposes the frame stack. created() is the shared entry point that
 * NaviStartCommand also uses. The second test pushes the outer-screen frame over the main frame,
 * sends it a map gesture, then pops back and checks how the params are merged.
 */
package com.baidu.navisdk.pronavi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;
import android.widget.FrameLayout;

import com.baidu.navisdk.apicenter.ApiResult;
import com.baidu.navisdk.module.dynamicui.DynamicUiManager;
import com.baidu.navisdk.module.pronavi.model.PronaviModel;
import com.baidu.navisdk.pronavi.car.CarNavBase;
import com.baidu.navisdk.pronavi.car.logic.RGCarLogicFrame;
import com.baidu.navisdk.pronavi.car.ui.RGCarUiFrame;
import com.baidu.navisdk.pronavi.logic.RGLogicContext;
import com.baidu.navisdk.pronavi.motor.MotorContext;
import com.baidu.navisdk.pronavi.motor.logic.RGMotorLogicFrame;
import com.baidu.navisdk.pronavi.motor.ui.RGMotorUiFrame;
import com.baidu.navisdk.pronavi.newenergy.NewEnergyContext;
import com.baidu.navisdk.pronavi.newenergy.logic.RGNewEnergyLogicFrame;
import com.baidu.navisdk.pronavi.newenergy.ui.RGNewEnergyUiFrame;
import com.baidu.navisdk.pronavi.smallscreen.flipdevice.RGSmallScreenCarUiFrame;
import com.baidu.navisdk.pronavi.smallscreen.uiframe.SmallScreenUiFrame;
import com.baidu.navisdk.pronavi.statemachine.UiState;
import com.baidu.navisdk.pronavi.truck.TruckContext;
import com.baidu.navisdk.pronavi.truck.logic.RGTruckLogicFrame;
import com.baidu.navisdk.pronavi.truck.ui.RGTruckUiFrame;
import com.baidu.navisdk.pronavi.ui.base.BaseUiFrame;
import com.baidu.navisdk.pronavi.ui.base.RGUiFrame;
import com.baidu.navisdk.ui.util.TipTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DefaultScreenPageTest {
    /**
     * The activity is built with setup(), so it has already gone through its own create, start and
     * resume before any page is created in it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The host sets the route model and container before onCreate, as the page reads them there. */
    static class Page extends DefaultScreenPage {
        Page(PronaviModel model, FrameLayout root) {
            routeModel = model;
            container = root;
        }

        /**
         * Index 0 of the frame stack is the most recently pushed frame: after a push, top()
         * returns the outer frame and the stack holds 2.
         */
        BaseUiFrame<?> top() { return getFrameStack().get(0); }
        int frames() { return getFrameStack().size(); }
    }

    /** A page for the model, created in the activity as the host does (also the navigation SDK part's start command). */
    static Page created(Activity activity, PronaviModel model) {
        Page page = new Page(model, new FrameLayout(activity));
        page.onCreate(activity, null);
        return page;
    }

    /** The route model picks the vehicle's UI and logic frames; the page runs them through its lifecycle and answers dynamic-UI calls while started. */
    @Test
    public void pageBuildsTheVehicleFramesAndRunsThem() {
        // Each row holds a route model, then the expected UI frame class, UI context class and
        // logic frame class. A null model is expected to give the car frames.
        Object[][] cases = {
            {new PronaviModel(3, true), RGNewEnergyUiFrame.class, NewEnergyContext.class, RGNewEnergyLogicFrame.class},
            {new PronaviModel(3, false), RGTruckUiFrame.class, TruckContext.class, RGTruckLogicFrame.class},
            {new PronaviModel(2, false), RGMotorUiFrame.class, MotorContext.class, RGMotorLogicFrame.class},
            {null, RGCarUiFrame.class, CarNavBase.class, RGCarLogicFrame.class},
        };
        for (Object[] c : cases) {
            Page page = created(activity, (PronaviModel) c[0]);
            assertSame(c[1], page.getUiFrame().getClass());
            assertSame(c[2], page.getUiFrameController().getClass());
            assertSame(c[3], page.getLogicFrame().getClass());
            assertTrue(page.getLogicFrameFromFunc() instanceof RGLogicContext);
            // After onCreate the logic frame is already "created", while the UI frame stays "new"
            // until the page is started.
            assertEquals("created", page.getLogicFrame().getLifecycleState());
        }

        Page page = created(activity, null);
        RGUiFrame<?> main = (RGUiFrame<?>) page.getUiFrame();
        assertEquals("new", main.getLifecycleState());
        // onCreateView returns null to the caller, yet the main frame still shows after start and
        // resume.
        assertNull(page.onCreateView(activity, null, null));
        page.onStart();
        page.onResume();
        assertTrue(page.isTopFrameShowing());
        assertEquals("resumed", page.getLogicFrame().getLifecycleState());

        // An API registered on the UI context can be reached through DynamicUiManager under
        // "com_page_api" while the page is alive. After onDestroy the same dispatch returns null.
        page.getUiFrameController().registerApi("naviInfo", request -> ApiResult.create().setResultA("on route"));
        ApiResult answer = DynamicUiManager.getInstance().dispatch("com_page_api", new DynamicUiManager.Event("naviInfo"));
        assertEquals("on route", answer.get("resultA", null));

        // Background and foreground switch the global foreground flag in TipTool.
        page.onBackground();
        assertFalse(TipTool.isForeground());
        page.onForeground();
        assertTrue(TipTool.isForeground());

        page.onPause();
        page.onStop();
        assertFalse(page.isTopFrameShowing());
        assertEquals("stopped", page.getLogicFrame().getLifecycleState());
        page.onDestroy();
        assertEquals("destroyed", main.getLifecycleState());
        assertEquals("destroyed", page.getLogicFrame().getLifecycleState());
        assertNull(DynamicUiManager.getInstance().dispatch("com_page_api", new DynamicUiManager.Event("naviInfo")));
    }

    /** The outer-screen frame is pushed over the kept-alive main frame and gets the map gestures; going back destroys it and hands only changed params on. */
    @Test
    public void outerScreenFramePushesAndSwitchesBack() {
        Page page = created(activity, null);
        BaseUiFrame<?> main = page.getUiFrame();
        page.onCreateView(activity, null, null);
        page.onStart();
        page.onResume();

        // The main frame is stopped but kept on the stack below the outer frame, and the two are
        // linked as next and previous.
        page.showFlipOuterScreenUiFrame();
        RGSmallScreenCarUiFrame outer = (RGSmallScreenCarUiFrame) page.top();
        assertTrue(outer.getHost() instanceof SmallScreenUiFrame);
        assertEquals(2, page.frames());
        assertTrue(page.isTopFrameShowing());
        assertEquals("stopped", main.getLifecycleState());
        assertSame(outer, main.getNextFrame());
        assertSame(main, outer.getPrevFrame());

        List<Integer> commands = new ArrayList<>();
        // The state records each message's what value. The add result returned by the list counts
        // as handled.
        UiState state = new UiState(outer) {
            @Override
            public boolean handleMessage(Message msg) { return commands.add(msg.what); }
        };
        outer.registerState(state);
        outer.postState(state);
        // The posted state must become current before the event arrives, which is why the looper
        // is idled here.
        ShadowLooper.idleMainLooper();
        // The page forwards this gesture event to the top frame's current state as a single
        // message whose what is 4096.
        page.onEvent("拖动地图");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(4096), commands);

        // With outer {a=1, b=2, c=3} and main {a=1, b=5, d=4}, the test expects main to apply
        // {b=5, d=4}: its entries that the outer frame lacks or holds with another value. It
        // expects main to keep {a=1, c=3}.
        outer.getParams().putAll(Map.of("a", 1, "b", 2, "c", 3));
        main.getParams().putAll(Map.of("a", 1, "b", 5, "d", 4));
        // The state flag is set to false before going back, and main is then expected to report
        // its state as disabled.
        page.setRGUiFrameState(false);
        page.showDefaultScreenUi();
        assertEquals(1, page.frames());
        assertSame(main, page.top());
        assertEquals("destroyed", outer.getLifecycleState());
        assertTrue(main.isShowing());
        assertEquals(Map.of("b", 5, "d", 4), main.getAppliedParams());
        assertEquals(Map.of("a", 1, "c", 3), main.getKeptParams());
        assertFalse(((RGUiFrame<?>) main).isStateEnabled());

        // Calling this again while main is already on top leaves main on top.
        page.showDefaultScreenUi();
        assertSame(main, page.top());
    }
}
