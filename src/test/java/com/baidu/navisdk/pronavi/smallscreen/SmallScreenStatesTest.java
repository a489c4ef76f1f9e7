/*
 * Builds a small-screen UI frame with the state hierarchy root, then basic, then browse and simple
 * guide under basic. It then checks how map gestures and the browse countdown move through that
 * hierarchy. The root state records each message code that reaches it and reports it as handled,
 * so the test can count the commands passed up from the child states. Main-looper time is advanced
 * by hand with ShadowLooper to run queued state changes and timers.
 */
package com.baidu.navisdk.pronavi.smallscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.framework.data.DataCenter;
import com.baidu.navisdk.pageframe.store.i.ViewModelStore;
import com.baidu.navisdk.pronavi.smallscreen.state.BrowseState;
import com.baidu.navisdk.pronavi.smallscreen.state.SimpleGuideState;
import com.baidu.navisdk.pronavi.smallscreen.state.SmallScreenBasicState;
import com.baidu.navisdk.pronavi.smallscreen.uiframe.SmallScreenUiFrame;
import com.baidu.navisdk.pronavi.statemachine.UiState;
import com.baidu.navisdk.pronavi.ui.base.RGUiFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmallScreenStatesTest {

    /** A map gesture enters nothing by itself: it reaches the states as command 4096; Browse leaves after 10 s without one. */
    @Test
    public void gesturesKeepBrowseAndItsCountdownSendsSimpleGuide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The frame gets an empty view-model store and nulls for its other collaborators.
        SmallScreenUiFrame frame = new SmallScreenUiFrame(activity, new DataCenter(), null, null, new ViewModelStore<Object>() { }, null, null);
        RGUiFrame<SmallScreenUiFrame> uiFrame = new RGUiFrame<>("RGSmallScreenUi", frame, null, false);
        List<Integer> top = new ArrayList<>();
        // Top of the hierarchy: it records msg.what for each message that bubbles up and returns
        // true, so the message goes no further.
        UiState root = new UiState(uiFrame) {
            @Override
            public boolean handleMessage(Message msg) { top.add(msg.what); return true; }
        };
        SmallScreenBasicState basic = new SmallScreenBasicState(uiFrame);
        BrowseState browse = new BrowseState(uiFrame);
        SimpleGuideState simple = new SimpleGuideState(uiFrame);
        // Registration builds the parent chain. It comes before onStart and before any postState
        // that names these states.
        uiFrame.registerState(root);
        uiFrame.registerStateWithParent(basic, root);
        uiFrame.registerStateWithParent(browse, basic);
        uiFrame.registerStateWithParent(simple, basic);
        uiFrame.onStart();
        // postState only queues the move; idling the main looper runs it, after which the route
        // guider reports browse status.
        uiFrame.postState(browse);
        ShadowLooper.idleMainLooper();
        assertTrue(BNRouteGuider.getInstance().isBrowseStatus());

        assertTrue(frame.onMapGesture("拖动地图"));
        // Each gesture restarts the countdown. After the second gesture, 9 s more (18 s after the
        // first gesture) still brings no 4098. 2 s beyond that (11 s after the last gesture)
        // brings exactly one.
        ShadowLooper.idleMainLooper(9, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(frame.onMapGesture("触碰地图"));
        ShadowLooper.idleMainLooper(9, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(top.contains(4098));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, top.stream().filter(c -> c == 4098).count());

        // A double tap ends up as code 0, the last one recorded once the looper has run.
        assertTrue(frame.onMapGesture("双击"));
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(0), top.get(top.size() - 1));

        // Moving to simple guide ends browse status. The 20 s idle that follows shows the
        // countdown is not re-armed, because the 4098 count stays at one.
        uiFrame.postState(simple);
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(BNRouteGuider.getInstance().isBrowseStatus());
        // The frame's view angle ends up with the same orientation as the frame itself.
        assertEquals(frame.getOrientation(), frame.getViewAngle().getOrientation());
        assertEquals(1, top.stream().filter(c -> c == 4098).count());
        // A state can still be looked up by its tag after it has been left.
        assertEquals("Browse", uiFrame.getState("Browse").getStateTag());
    }
}
