/*
 * Checks the route-guide logic services that run on an RGLogicContext. RGMultiRouteService reads
 * remaining-route data from JNIGuidanceControl when a message arrives and writes tabs and search
 * state into the context's models. Its prefer-route search takes effect only after a 5 s delay on
 * the main looper. The truck frame test counts services with the virtual-human feature flag off
 * and on, and resets the static flag in a finally block.
 */
package com.baidu.navisdk.pronavi.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.NaviFeatureFlags;
import com.baidu.navisdk.jni.nativeif.JNIGuidanceControl;
import com.baidu.navisdk.pronavi.data.RouteRemainData;
import com.baidu.navisdk.pronavi.data.model.multiroute.MultiRouteModel;
import com.baidu.navisdk.pronavi.data.model.multiroute.MultiRouteTabModel;
import com.baidu.navisdk.pronavi.logic.service.asr.RGVirtualHumanService;
import com.baidu.navisdk.pronavi.logic.service.multiroute.RGMultiRouteService;
import com.baidu.navisdk.pronavi.truck.logic.RGTruckLogicFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RGLogicTest {
    /**
     * One context per test instance, so models written by one test do not reach another.
     */
    private final RGLogicContext context = new RGLogicContext(Robolectric.buildActivity(Activity.class).get());

    /** Remaining-route info becomes tabs; the prefer-route loading message is answered after 5 s. */
    @Test
    public void multiRouteServiceFromEngine() {
        Bundle remain = new Bundle();
        remain.putInt("remainDis", 12000);
        // The current route's 3900 s is 65 minutes, shown as one hour five minutes on the first
        // tab.
        remain.putInt("remainTime", 3900);
        remain.putInt("cur_remain_toll", 15);
        remain.putString("cur_route_mrsl", "m0");
        // Parallel arrays indexed by auxiliary route. Labels are used as the remaining-time text
        // as given, and the toll entry at the same index goes to the same tab.
        remain.putIntArray("auxiliary_remaining_distance", new int[] {13000, 0});
        remain.putStringArray("auxiliary_label", new String[] {"1小时10分钟", "x"});
        remain.putStringArray("auxiliary_md5", new String[] {"a1", "a2"});
        remain.putStringArray("auxiliary_mrsl", new String[] {"m1", "m2"});
        remain.putIntArray("auxiliary_remain_toll_info", new int[] {20, 0});
        JNIGuidanceControl.getInstance().setRemainRouteInfo(remain);

        RGMultiRouteService<RGLogicContext> service = new RGMultiRouteService<>(context);
        // Message 4107 makes the service read the remaining-route info stored above into the tab
        // model.
        service.handleMessage(Message.obtain(null, 4107));
        List<RouteRemainData> tabs = context.getModel(MultiRouteTabModel.class).tabList.getValue();
        // One current plus two auxiliary routes go in, but the auxiliary route with a distance of
        // 0 is dropped.
        assertEquals(2, tabs.size()); // the second auxiliary route has no distance
        assertEquals("1小时5分钟", tabs.get(0).getRemainTimeS());
        assertEquals(15, tabs.get(0).getTollInfo());
        assertEquals("1小时10分钟", tabs.get(1).getRemainTimeS());
        assertEquals(20, tabs.get(1).getTollInfo());

        Bundle prefer = new Bundle();
        prefer.putBoolean("has_prefer_route", true);
        prefer.putInt("prefer_route_count", 2);
        // Key 49 of the uniform info holds the prefer-route result, which the service reads after
        // the delay.
        JNIGuidanceControl.getInstance().putRouteInfoInUniform(49, prefer);
        MultiRouteModel model = context.getModel(MultiRouteModel.class);
        // Message 4527 starts the search: state 1 with a loading text until the delayed step runs.
        service.handleMessage(Message.obtain(null, 4527));
        assertEquals(1, (int) model.getSearchState().getValue());
        assertEquals("探测路线", model.getContent().getValue());
        // After 5000 ms the state is back to 0, and the prefer text, route count 2 and has-route
        // flag are set.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, (int) model.getSearchState().getValue());
        assertEquals("更优路线", model.getContent().getValue());
        assertEquals(2, (int) model.getRouteNum().getValue());
        assertTrue(model.getHasRoute().getValue());
    }

    /** The truck frame adds its services, the virtual-human one only when that feature is on. */
    @Test
    public void truckLogicFrameServices() {
        // With the feature flag off the frame has four services.
        assertEquals(4, new RGTruckLogicFrame(context).getServices().size());
        // The flag is a static field shared by the whole process, so it is reset in finally.
        NaviFeatureFlags.virtualHumanEnabled = true;
        try {
            RGTruckLogicFrame frame = new RGTruckLogicFrame(context);
            assertEquals(5, frame.getServices().size());
            // The extra service is appended last, at index 4.
            assertTrue(frame.getServices().get(4) instanceof RGVirtualHumanService);
        } finally {
            NaviFeatureFlags.virtualHumanEnabled = false;
        }
    }
}
