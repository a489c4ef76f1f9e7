/*
 * Exercises the timeline view through its view manager, feeding it commands and touch events and
 * reading back what it stores and emits. Each test gets a new view laid out 1000 by 200 px.
 * Helpers send commands by name and return the latest event of a kind. One reads the view's
 * private data callback by reflection to query stored items at a given scale level. Another
 * answers an onRequestUpdateTimeline request with updateData, and another polls until the
 * asynchronously stored items appear. configure must run before data is requested: it sets the
 * device imei, waits, then turns streaming on, which makes the view ask JavaScript for timeline
 * data.
 */
package com.meltara.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.meltara.timeline.manager.XLXTimlineViewManager;
import com.meltara.timeline.model.TIMELINEVIEW_LEVEL_ENUM;
import com.meltara.timeline.model.TimeLineItem;
import com.meltara.timeline.view.XLXTimelineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimelineViewTest {
    private XLXTimlineViewManager manager;
    private XLXTimelineView view;

    @Before
    public void createView() {
        ReactApplicationContext context = ReactTestHost.context();
        // The package registers no native modules, only its view manager.
        assertTrue(new XLXTimelinePackage().createNativeModules(context).isEmpty());
        manager = (XLXTimlineViewManager) new XLXTimelinePackage().createViewManagers(context).get(0);
        assertEquals("TimeLineView", manager.getName());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = manager.createView(9, ReactTestHost.themed(context, activity), null, null, null);
        // The view is given a fixed 1000 px width, since the drag and pinch distances below are
        // turned into seconds through the view's pixel scale.
        view.layout(0, 0, 1000, 200);
    }

    private void command(String name, Object... args) {
        // Uses the string-command form of receiveCommand; the varargs become the command's
        // argument array.
        manager.receiveCommand(view, name, JavaOnlyArray.of(args));
    }

    private static ReadableMap last(String event) {
        List<Object> events = ReactTestHost.viewEvents(event);
        // Throws if no event of that name has been emitted yet.
        return (ReadableMap) events.get(events.size() - 1);
    }

    /**
     * queryItems is reached through the view's private callback field. Seconds are turned into
     * milliseconds, and the start is passed again as the fourth argument. For example, query(1050,
     * 2050, m30) asks for 1050000 to 2050000.
     */
    private ArrayList query(long startS, long endS, TIMELINEVIEW_LEVEL_ENUM level) throws Exception {
        Field field = XLXTimelineView.class.getDeclaredField("callback");
        field.setAccessible(true);
        XLXTimelineView.Callback callback = (XLXTimelineView.Callback) field.get(view);
        return callback.queryItems(view, startS * 1000, endS * 1000, startS * 1000, level);
    }

    /**
     * Values are doubles because numbers from JavaScript arrive as doubles.
     */
    private static JavaOnlyMap item(double time, double type, double duration) {
        return JavaOnlyMap.of("time", time, "type", type, "duration", duration);
    }

    /** Answers a request with these items (times from its start); returns that start in the view's time. */
    private long answer(ReadableMap request, JavaOnlyMap... items) {
        // The request's start and end are whole seconds on the request's clock; adding stTime
        // gives the view's own time. For example, start 1000 with stTime 50 gives from 1050. That
        // value is sent back as the duration field and returned so callers can query the stored
        // items.
        long start = request.getInt("start");
        long from = start + (long) request.getDouble("stTime");
        command("updateData", JavaOnlyMap.of("startTime", (double) start, "endTime", (double) request.getInt("end"),
                "duration", (double) from, "count", (double) items.length, "level", 0.0, "items", JavaOnlyArray.of((Object[]) items)));
        return from;
    }

    private ArrayList awaitStored(long from, int count) throws Exception {
        ArrayList stored = new ArrayList();
        // Storage happens off the test thread, so the query is repeated every 20 ms at the
        // 5-minute level for up to 5 s. The last result is returned even when it is short, so the
        // caller's size assertion reports a timeout.
        for (long end = System.currentTimeMillis() + 5000; stored.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            stored = query(from, from + 1000, TIMELINEVIEW_LEVEL_ENUM.m5);
        }
        return stored;
    }

    private void configure(String imei) throws Exception {
        query(0, 0, TIMELINEVIEW_LEVEL_ENUM.m30); // the view draws once: events now reach it
        command("config", JavaOnlyMap.of("imei", imei));
        Thread.sleep(500); // the poll the new device starts runs once at once (recording still off)
        command("config", JavaOnlyMap.of("imei", imei, "streamType", 1.0, "status", true));
    }

    @Test
    public void configRequestsDataAndUpdateDataStoresIt() throws Exception {
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "bgColor", "#202020", "normalColor", "#ff336699", "warningColor", "0xffcc3300")));
        assertEquals(0xff336699, view.normalRangeColor);
        assertEquals(0xffcc3300, view.highlightRangeColor);

        configure("860000000000001");
        ReadableMap request = last("onRequestUpdateTimeline");
        // Subtracting the request's stTime gives the request's own clock, so end must lie within 2
        // s of the current time on it.
        long now = System.currentTimeMillis() / 1000 - (long) request.getDouble("stTime");
        // the first request reaches 8 hours back
        assertTrue(Math.abs(request.getInt("end") - now) <= 2);
        // 8 h is 28800 s between start and end.
        assertEquals(8 * 3600, request.getInt("end") - request.getInt("start"));

        // JavaScript answers: touching segments of one type become one row, cut in pieces of 60 s
        // at the 5-minute level
        long from = answer(request, item(100, 0, 60), item(160, 0, 30), item(400, 2, 130));
        // Items at 100 s (60 s long) and 160 s (30 s) touch and share type 0, so they form one 90
        // s row, stored as 60 + 30. The 130 s row is stored as 60 + 60 + 10. That makes 5 stored
        // pieces.
        assertEquals(5, awaitStored(from, 5).size());
        // Each imei gets its own database file, named tl plus the imei plus .db, in the
        // application's database directory.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("tl860000000000001.db").exists());
        ArrayList stored = query(from, from + 1000, TIMELINEVIEW_LEVEL_ENUM.m30);
        // Queried at the 30-minute level, the pieces come back joined: one row per run of the same
        // type.
        assertEquals(2, stored.size());
        TimeLineItem first = (TimeLineItem) stored.get(0), second = (TimeLineItem) stored.get(1);
        assertEquals(from + 100, first.time);
        assertEquals(90, first.duration);
        assertEquals(0, first.type);
        assertEquals(from + 400, second.time);
        assertEquals(130, second.duration);
        // The type 2 sent from JavaScript is read back as type 1.
        assertEquals(1, second.type);
    }

    @Test
    public void fiveMinuteLevelAsksForThreeMinutesBeforeTheStoredData() throws Exception {
        configure("860000000000003");
        ReadableMap first = last("onRequestUpdateTimeline");
        long from = answer(first, item(100, 0, 60));
        // One item at 100 s must be stored before the second reply is sent.
        assertEquals(1, awaitStored(from, 1).size());
        Thread.sleep(300); // the poll that the level change started has run
        answer(first, item(100, 0, 60), item(300, 0, 60)); // a reply lets the next request through at once
        assertEquals(2, awaitStored(from, 2).size());

        // The query starts one second before the earliest stored data at the 5-minute level, which
        // makes the view request the data just before it.
        query(from - 1, from + 100, TIMELINEVIEW_LEVEL_ENUM.m5);
        ReadableMap request = last("onRequestUpdateTimeline");
        long offset = (long) request.getDouble("stTime");
        // The request ends where the stored data starts, converted to the request's clock by
        // subtracting its stTime.
        assertEquals(from - offset, request.getInt("end"));
        // The requested window is 80 s long.
        assertEquals(80, request.getInt("end") - request.getInt("start"));
    }

    @Test
    public void aConfigWithNoImeiThenOneWithAnImeiOpensItsDatabase() {
        // A config whose imei is null comes first; the later config with an imei must still create
        // that device's database.
        command("config", JavaOnlyMap.of("imei", null));
        command("config", JavaOnlyMap.of("imei", "860000000000004"));
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("tl860000000000004.db").exists());
    }

    /**
     * Builds one event with a pointer per x value, with pointer ids 0 up to n-1 and every y at
     * 100. The arguments after the coordinates are meta state 0, button state 0, x and y precision
     * 1, and device id, edge flags, source and flags all 0.
     */
    private static MotionEvent touch(long at, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        return MotionEvent.obtain(at, at, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Drags 100 px to the right; returns how many seconds the timeline went back. */
    private int dragBack(long at) {
        // Down at x 500, then moved to 600: a 100 px drag to the right.
        view.onTouchEvent(touch(at, MotionEvent.ACTION_DOWN, 500));
        view.onTouchEvent(touch(at + 50, MotionEvent.ACTION_MOVE, 600));
        view.onTouchEvent(touch(at + 1990, MotionEvent.ACTION_MOVE, 600)); // held still: no fling
        view.onTouchEvent(touch(at + 2000, MotionEvent.ACTION_UP, 600));
        // The drag must emit exactly the last three onScrollTimeline events: begin (type 1),
        // moving backwards (type 2, direction 1) and settled (type 0).
        List<Object> scroll = ReactTestHost.viewEvents("onScrollTimeline");
        ReadableMap begin = (ReadableMap) scroll.get(scroll.size() - 3);
        ReadableMap moving = (ReadableMap) scroll.get(scroll.size() - 2);
        ReadableMap settled = (ReadableMap) scroll.get(scroll.size() - 1);
        assertEquals(1, begin.getInt("type"));
        assertEquals(2, moving.getInt("type"));
        assertEquals(1, moving.getInt("direction"));
        assertEquals(0, settled.getInt("type"));
        // The playback event's time is the settled scroll time minus the playback event's own
        // stTime.
        assertEquals(settled.getInt("time") - last("onPlaybackTimeline").getInt("stTime"),
                last("onPlaybackTimeline").getInt("time"));
        // The begin time minus the settled time is the number of seconds the timeline moved back.
        return begin.getInt("time") - settled.getInt("time");
    }

    @Test
    public void scrollsAndZoomsTheScale() {
        // The timestamp arrives as a string of epoch seconds and places the timeline at that
        // second.
        command("config", JavaOnlyMap.of("imei", "860000000000002", "streamType", 1.0, "status", true, "timestamp", "1700000000"));
        // configs without a time leave it where it was
        command("config", JavaOnlyMap.of("status", true));
        command("config", JavaOnlyMap.of("status", true));
        long t = SystemClock.uptimeMillis();
        // 30-minute scale: six ticks of 46 px span 30 minutes, so 100 px are 652 s
        int back = dragBack(t);
        // 1800 s over 276 px is about 6.52 s per px, so 100 px give 652.2 s; the range allows for
        // rounding.
        assertTrue("went back " + back, back >= 652 && back <= 653);
        // The drag started from the configured second, so playback lands that many seconds before
        // it.
        assertEquals(1700000000 - back, last("onPlaybackTimeline").getInt("time"));

        // pinching by 80 px narrows the ticks below this scale's least: the hour scale, at its widest
        view.onTouchEvent(touch(t + 3000, MotionEvent.ACTION_DOWN, 300));
        // A second pointer (id 1) lands at 700, so the two fingers are 400 px apart.
        view.onTouchEvent(touch(t + 3010, MotionEvent.ACTION_MOVE, 300, 700));
        // Each finger moves 40 px inward: the gap shrinks from 400 to 320 px.
        view.onTouchEvent(touch(t + 3020, MotionEvent.ACTION_MOVE, 340, 660));
        view.onTouchEvent(touch(t + 3030, MotionEvent.ACTION_UP, 340));
        back = dragBack(t + 4000);
        // Twice the 30-minute figure: 3600 s over six 46 px ticks gives about 13.04 s per px, so
        // 100 px give about 1304 s.
        assertTrue("went back " + back, back >= 1304 && back <= 1305);
    }
}
