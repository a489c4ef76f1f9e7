/*
 * Builds the three vertical route-tab views in a Robolectric activity and checks them through
 * their child views. Route data comes from routes(). The tab row is each view's first child, and
 * tab() reads it with tabs at even indices and dividers at the odd indices between them. Choosing
 * an index, by setter or by click, decides which tab is selected and which dividers show. The
 * truck view also passes its bottom bar's button ids on to one listener.
 */
package com.baidu.navisdk.routetab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.routetab.data.RouteTabData;
import com.baidu.navisdk.routetab.data.RouteTabItemData;
import com.baidu.navisdk.routetab.view.bar.TruckRRBottomBar;
import com.baidu.navisdk.routetab.view.item.RouteTabItem;
import com.baidu.navisdk.routetab.view.tab.vertical.CarRouteTabVerticalView;
import com.baidu.navisdk.routetab.view.tab.vertical.NewEngCarRouteTabVerticalView;
import com.baidu.navisdk.routetab.view.tab.vertical.TruckRouteTabVerticalView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteTabVerticalViewTest {
    /**
     * setup() takes the activity through its start lifecycle so the views get a themed context;
     * JUnit builds a new one for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static RouteTabData routes(int count) {
        List<RouteTabItemData> items = new ArrayList<>();
        // Route i gets time 20+i minutes and distance 10+i km, so index 1 reads "21分钟", which the
        // first test checks.
        for (int i = 0; i < count; i++) items.add(new RouteTabItemData("方案" + (i + 1), (20 + i) + "分钟", (10 + i) + "公里"));
        return new RouteTabData(items);
    }

    /**
     * Doubling the index skips the divider views, e.g. tab 1 is child 2 and the divider between
     * tabs 0 and 1 is child 1.
     */
    private static RouteTabItem tab(ViewGroup tabs, int i) { return (RouteTabItem) tabs.getChildAt(i * 2); }

    /** Three routes: the chosen tab is selected with its data; the dividers beside it hide. */
    @Test
    public void carTabsSelectAndDivide() {
        CarRouteTabVerticalView view = new CarRouteTabVerticalView(activity, null);
        assertNotNull(view.findViewById(R.id.multi_ext_tabs_layout));
        view.setRouteTabData(routes(3));
        ViewGroup tabs = (ViewGroup) view.getChildAt(0);
        view.setCurRouteIndex(1);
        assertTrue(tab(tabs, 1).isSelected());
        assertFalse(tab(tabs, 0).isSelected());
        assertEquals("21分钟", tab(tabs, 1).time.getText().toString());
        // Both dividers next to the selected middle tab, children 1 and 3, are hidden.
        assertEquals(View.GONE, tabs.getChildAt(1).getVisibility());
        assertEquals(View.GONE, tabs.getChildAt(3).getVisibility());
        tab(tabs, 0).performClick();
        assertEquals(View.GONE, tabs.getChildAt(1).getVisibility());
        // After tab 0 is clicked, only the divider next to it stays hidden; the one between tabs 1
        // and 2 shows again.
        assertEquals(View.VISIBLE, tabs.getChildAt(3).getVisibility());
        assertEquals(3, view.getTotalRoutTabCount());
    }

    /** One route selects the single tab; more than three routes change nothing. */
    @Test
    public void singleAndTooManyRoutes() {
        NewEngCarRouteTabVerticalView view = new NewEngCarRouteTabVerticalView(activity, null);
        view.setRouteTabData(routes(1));
        ViewGroup tabs = (ViewGroup) view.getChildAt(0);
        assertTrue(tab(tabs, 0).isSelected());
        // With a single route the time text stays empty even though routes(1) supplied "20分钟".
        assertEquals("", tab(tabs, 0).time.getText().toString());

        CarRouteTabVerticalView car = new CarRouteTabVerticalView(activity, null);
        car.setRouteTabData(routes(4));
        // With four routes the car view selects nothing, so its first tab stays unselected.
        assertFalse(tab((ViewGroup) car.getChildAt(0), 0).isSelected());
    }

    /** The truck page's bar hands its buttons on and hides the challenge button on request. */
    @Test
    public void truckBottomBar() {
        TruckRouteTabVerticalView view = new TruckRouteTabVerticalView(activity, null);
        List<Integer> clicks = new ArrayList<>();
        // clicks::add records each button id in click order.
        view.setBarBtnClickListener(clicks::add);
        TruckRRBottomBar bar = view.findViewById(R.id.bottom_bar);
        bar.getChildAt(0).performClick();
        bar.getChildAt(1).performClick();
        // Child 0 of the bar reports BTN_START_NAVI and child 1 reports BTN_CHALLENGE_MODE.
        assertEquals(Arrays.asList(TruckRRBottomBar.BTN_START_NAVI, TruckRRBottomBar.BTN_CHALLENGE_MODE), clicks);
        view.setStartChallengeModeBtnContainerVisibility(View.GONE);
        // Hiding the challenge container hides the bar's second child.
        assertEquals(View.GONE, bar.getChildAt(1).getVisibility());
    }
}
