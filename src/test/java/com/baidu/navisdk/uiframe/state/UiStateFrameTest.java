/*
 * Runs a UI state frame under a page whose API passes commands and queries on to the frame's state
 * machine. States are registered with the frame, and onStart makes browse, the first one
 * registered, current. Commands are followed by draining the main looper, and onStop clears the
 * current state.
 */
package com.baidu.navisdk.uiframe.state;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;

import com.baidu.navisdk.framework.data.DataCenter;
import com.baidu.navisdk.framework.statemachine.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UiStateFrameTest {
    static class Guide extends State {
    }

    static class Browse extends State {
        @Override
        public State processCommand(int command, int p0, int p1) {
            // Command 1 moves to Guide; any other command returns null, which keeps the current
            // state.
            return command == 1 ? new Guide() : null;
        }
    }

    /** Commands and queries sent through the page's API reach the UI frame's state machine while it runs. */
    @Test
    public void stateMachineThroughApi() {
        // The empty anonymous subclass is enough to create a page instance.
        StateMachineApiFrame page = new StateMachineApiFrame(Robolectric.buildActivity(Activity.class).get(), "page", new DataCenter()) { };
        UiStateFrame frame = new UiStateFrame("ui", page, null);
        Browse browse = new Browse();
        Guide guide = new Guide();
        frame.registerState(browse);
        frame.registerState(guide);
        frame.onStart();
        assertSame(browse, page.getCurrentState());
        // A fresh Guide instance resolves to the registered guide, so the lookup does not go by
        // identity.
        assertSame(guide, page.queryState(new Guide()));
        assertSame(browse, frame.getState("Browse"));

        page.sendCommand(2);
        // Draining the main looper lets any posted command handling finish before the check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertSame(browse, page.getCurrentState());
        page.sendCommand(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The new Guide returned by Browse ends up as the registered guide instance.
        assertSame(guide, page.getCurrentState());

        frame.onStop();
        assertNull(page.getCurrentState());
    }
}
