/*
 * Robolectric tests of MessageQueueManager, using text-view messages that share one FrameLayout.
 * shown() asserts that exactly one view is attached and returns it, so every check also shows the
 * manager never stacks two messages in the container.
 */
package com.baidu.navisdk.module.routeresultbase.view.support.module.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageQueueManagerTest {
    private final FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());

    /**
     * Builds a message with a fresh TextView, attached to the shared container.
     */
    private MessageItem item(String tag, int priority, boolean dequeueOnNext) {
        return new MessageItem.Builder(tag).setPriority(priority).setDequeueOnNext(dequeueOnNext)
                .setView(new TextView(container.getContext())).setContainer(container).build();
    }

    private View shown() {
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    /** show() attaches the highest-priority message; dismissing it shows the one still queued. */
    @Test
    public void queueShowsByPriority() {
        MessageQueueManager manager = new MessageQueueManager();
        MessageItem low = item("low", 1, false);
        assertTrue(manager.show(low));
        View lowView = shown();

        // Priority 5 outranks 1, so the new message takes the container, while "low" stays queued
        // and is found by the upper-case tag "LOW".
        MessageItem high = item("high", 5, true);
        assertTrue(manager.show(high));
        assertTrue(manager.isQueued("LOW"));
        View highView = shown();

        // Dismissing the message on show brings back the same low view object.
        assertTrue(manager.dismissByTag("high"));
        assertSame(lowView, shown());
        assertFalse(highView == shown());
        // Dismissing the last message leaves both the container and the queue empty.
        assertTrue(manager.dismissByTag("low"));
        assertEquals(0, container.getChildCount());
        assertFalse(manager.isQueued("low"));
    }

    /** Dismissing a tag that is only waiting leaves the message on show in place. */
    @Test
    public void dismissingAWaitingTagKeepsTheShownMessage() {
        MessageQueueManager manager = new MessageQueueManager();
        manager.show(item("low", 1, false));
        manager.show(item("high", 5, true));
        View highView = shown();
        // "other" was never shown, yet dismissByTag still returns true, and the message on show
        // stays.
        assertTrue(manager.dismissByTag("other"));
        assertSame(highView, shown());
    }
}
