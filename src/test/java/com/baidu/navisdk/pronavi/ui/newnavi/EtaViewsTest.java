/*
 * Robolectric tests for the two bottom ETA bars. RGNewSimpleEtaView picks text sizes from the
 * length and form of the destination strings and alternates a via point's ETA with the
 * destination's on a timer. RGNewNaviEtaView joins distance and time in one line and shows a
 * traffic-light count. The tests feed DestinationShowModel and ViaPointShowModel objects and read
 * views by resource id, and timed behaviour is stepped by advancing the main looper.
 */
package com.baidu.navisdk.pronavi.ui.newnavi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.pronavi.data.DestinationShowModel;
import com.baidu.navisdk.pronavi.data.ViaPointShowModel;
import com.baidu.navisdk.pronavi.ui.newnavi.bottom.RGNewNaviEtaView;
import com.baidu.navisdk.pronavi.ui.newnavi.bottom.RGNewSimpleEtaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class EtaViewsTest {
    /**
     * JUnit creates a new test instance per method, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the pixel size as a float so it can be compared with getTextSize at zero tolerance.
     */
    private float dimen(int res) { return activity.getResources().getDimensionPixelSize(res); }

    /** Remaining distance and arrival time, sized by their length and form; a via point's ETA takes turns with the destination's, and stops. */
    @Test
    public void simpleEta() {
        RGNewSimpleEtaView view = new RGNewSimpleEtaView(activity);
        view.show();
        DestinationShowModel dest = new DestinationShowModel();
        dest.setRemainDistS("125公里 1小时40分");
        dest.setArriveTimeS("明天 10:30到达");
        view.updateDestinationEtaInfo(dest);
        TextView remain = view.findViewById(R.id.bnav_rg_toolbox_remain_time_and_dist);
        TextView arrive = view.findViewById(R.id.bnav_rg_toolbox_arrive_time);
        assertEquals("125公里 1小时40分", remain.getText().toString());
        // The long form, with a day prefix on the arrival and hours in the remainder, gets the
        // smaller sizes: 18dp for the remainder and 15dp for the arrival.
        assertEquals(dimen(R.dimen.navi_dimens_18dp), remain.getTextSize(), 0f);
        assertEquals(dimen(R.dimen.navi_dimens_15dp), arrive.getTextSize(), 0f);
        dest.setRemainDistS("3公里");
        dest.setArriveTimeS("10:30到达");
        view.updateDestinationEtaInfo(dest);
        // The short form, "3公里" and "10:30到达", gets 20dp and 18dp instead.
        assertEquals(dimen(R.dimen.navi_dimens_20dp), remain.getTextSize(), 0f);
        assertEquals(dimen(R.dimen.navi_dimens_18dp), arrive.getTextSize(), 0f);

        ViaPointShowModel via = new ViaPointShowModel();
        via.setTitle("途经点");
        via.setRemainDistS("2公里");
        via.setRemainTimeS("5分钟");
        view.updateViaEtaInfo(via);
        View viaLayout = view.findViewById(R.id.bnav_rg_toolbox_via_time_and_dist_ly);
        // The via title is written at once, but the via layout stays GONE until the switch timer
        // fires.
        assertEquals("途经点", ((TextView) view.findViewById(R.id.bnav_rg_toolbox_via_arrive_title)).getText().toString());
        assertEquals(View.GONE, viaLayout.getVisibility());
        // Five seconds of looper time reach the first switch, which shows the via layout.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, viaLayout.getVisibility());

        // A null via point hides the via layout at once, without waiting for the timer.
        view.updateViaEtaInfo(null);
        assertEquals(View.GONE, viaLayout.getVisibility());
    }

    /** After dispose and show, a via point's ETA is shown again at the next switch. */
    @Test
    public void simpleEtaViaShownAfterDispose() {
        RGNewSimpleEtaView view = new RGNewSimpleEtaView(activity);
        view.show();
        ViaPointShowModel via = new ViaPointShowModel();
        via.setRemainDistS("2公里");
        via.setRemainTimeS("5分钟");
        view.updateViaEtaInfo(via);
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        // dispose followed by show must restart the switching, so the same five seconds bring the
        // via layout back again.
        view.dispose();
        view.show();
        view.updateViaEtaInfo(via);
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, view.findViewById(R.id.bnav_rg_toolbox_via_time_and_dist_ly).getVisibility());
    }

    /** reset inflates the bar afresh in place of the old views. */
    @Test
    public void simpleEtaResetKeepsOneLayout() {
        RGNewSimpleEtaView view = new RGNewSimpleEtaView(activity);
        int children = view.getChildCount();
        // Equal child counts mean reset removes the old inflated views before it inflates new
        // ones.
        view.reset();
        assertEquals(children, view.getChildCount());
    }

    /** The full ETA bar: distance and time in one line, the traffic-light count only when there are lights, the via point's ETA until reset. */
    @Test
    public void naviEta() {
        RGNewNaviEtaView view = new RGNewNaviEtaView(activity);
        // The portrait flag is set before initView, which inflates the bar.
        view.setMIsPort(true);
        view.initView();
        DestinationShowModel dest = new DestinationShowModel();
        dest.setRemainDistS("12公里");
        dest.setRemainTimeS("25分钟");
        dest.setArriveTimeS("10:30到达");
        view.updateDestinationEtaInfo(dest);
        // Distance and time are joined by one space: "12公里" and "25分钟" give "12公里 25分钟".
        assertEquals("12公里 25分钟", ((TextView) view.findViewById(R.id.bnav_rg_toolbox_remain_time_and_dist)).getText().toString());
        assertEquals("10:30到达", ((TextView) view.findViewById(R.id.bnav_rg_toolbox_arrive_time)).getText().toString());
        // No traffic-light count has been set yet, so the count view stays GONE.
        assertEquals(View.GONE, view.findViewById(R.id.bnav_rg_toolbox_traffic_light_count).getVisibility());
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // With 3 lights the count text reads "3" and the view turns VISIBLE.
        dest.setTrafficLight(3);
        view.updateDestinationEtaInfo(dest);
        assertEquals("3", ((TextView) view.findViewById(R.id.bnav_rg_toolbox_traffic_light_count)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.bnav_rg_toolbox_traffic_light_count).getVisibility());

        ViaPointShowModel via = new ViaPointShowModel();
        via.setTitle("途经点");
        via.setRemainDistS("2公里");
        via.setRemainTimeS("5分钟");
        // Unlike the simple bar, the full bar writes the via title without waiting for a timer.
        view.updateViaPointInfo(via);
        assertEquals("途经点", ((TextView) view.findViewById(R.id.bnav_rg_toolbox_via_arrive_title)).getText().toString());
        view.updateViaPointInfo(null);
        assertEquals(View.GONE, view.findViewById(R.id.bnav_rg_toolbox_via_time_and_dist_ly).getVisibility());
        view.release();
    }
}
