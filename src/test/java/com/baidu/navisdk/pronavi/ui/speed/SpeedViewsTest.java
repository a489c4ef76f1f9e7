/*
 * Robolectric tests for the speed views: the 2D SpeedView, the small-screen TwoDSpeedView, the
 * interval-speed panel, the advised-range view, the rotating views and the SpeedItem bucket item.
 * All of them keep the speed text under the id that speedText reads, and their backgrounds are
 * checked by the drawable resource each was created from. Sizes taken from the UiContext adapter
 * are compared with getTextSize at a half-pixel tolerance. SpeedItem is driven by SpeedViewModel,
 * NaviEventStore and the shared RouteGuideModel.
 */
package com.baidu.navisdk.pronavi.ui.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pronavi.data.model.NaviEventStore;
import com.baidu.navisdk.pronavi.data.vm.SpeedViewModel;
import com.baidu.navisdk.pronavi.ui.base.RGUiComponent;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem;
import com.baidu.navisdk.pronavi.ui.bucket.item.concrete.speed.SpeedItem;
import com.baidu.navisdk.ui.routeguide.model.RouteGuideModel;
import com.baidu.navisdk.pronavi.smallscreen.intervalSpeed.IntervalSpeedContentView;
import com.baidu.navisdk.pronavi.smallscreen.intervalSpeed.IntervalSpeedPanelView;
import com.baidu.navisdk.pronavi.smallscreen.intervalSpeed.SmallScreenIntervalSpeedView;
import com.baidu.navisdk.pronavi.smallscreen.speed.RGSSMMRotatingSpeedView;
import com.baidu.navisdk.pronavi.smallscreen.speed.SmartTrafficSpeedView;
import com.baidu.navisdk.pronavi.smallscreen.speed.TwoDSpeedView;
import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.speed.speedview.BNRotatingSpeedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SpeedViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final UiContext uiContext = new UiContext(activity, new ModelStore());

    /**
     * Every speed view in these tests keeps its number in a TextView with this id.
     */
    private static TextView speedText(View view) { return view.findViewById(R.id.bnav_rg_cp_cur_car_speed); }

    /**
     * Uses the Robolectric shadow of the background drawable to get the resource id it was created
     * from.
     */
    private int bgRes(View view) { return Shadows.shadowOf(view.getBackground()).getCreatedFromResId(); }

    /** Normal speed: normal colour and inner circle; over the limit: over-speed colour, the extra inner layer shows. */
    @Test
    public void speedViewNormalAndOverSpeed() {
        SpeedView view = new SpeedView(uiContext);
        // Below the limit the view uses the normal text colour and the normal inner drawable, and
        // the base layer is GONE.
        view.setCurSpeed("60", false, 0, "km/h");
        assertEquals("60", speedText(view).getText().toString());
        assertEquals(activity.getColor(R.color.bnav_speed_view_normal_speed_text_color), speedText(view).getCurrentTextColor());
        assertEquals(R.drawable.bn_rg_ic_2d_speed_normal_inner, bgRes(view.findViewById(R.id.bnav_rg_speed_inner_circle_front_layout)));
        assertEquals(View.GONE, view.findViewById(R.id.bnav_rg_speed_inner_circle_base_bg_layout).getVisibility());

        view.setCurSpeed("95", true, 0, null);
        assertEquals(activity.getColor(R.color.bnav_speed_view_over_speed_text_color), speedText(view).getCurrentTextColor());
        assertEquals(R.drawable.bn_rg_ic_2d_speed_over_inner, bgRes(view.findViewById(R.id.bnav_rg_speed_inner_circle_front_layout)));
        // Over speed shows the extra inner base layer.
        assertEquals(View.VISIBLE, view.findViewById(R.id.bnav_rg_speed_inner_circle_base_bg_layout).getVisibility());
        // The unit still reads "km/h" although the last call passed null, so a null unit leaves
        // the earlier one in place.
        assertEquals("km/h", ((TextView) view.findViewById(R.id.bnav_rg_cp_cur_car_speed_unit)).getText().toString());
    }

    /** The small-screen view sizes its text through the page's adapter and uses its own background. */
    @Test
    public void smallScreenTwoDSpeedView() {
        TwoDSpeedView view = new TwoDSpeedView(uiContext);
        view.setCurSpeed("30", false, 0, "km/h");
        // The adapter returns an int pixel size for the key "speed", with this dimen as its
        // default, and 0.5f absorbs the difference from the float text size.
        int expected = uiContext.getAdapter().getSizeByKey("speed", R.dimen.nsdk_rg_ss_2d_speed_text_size);
        assertEquals(expected, speedText(view).getTextSize(), 0.5f);
        assertEquals(R.drawable.bnav_ss_common_speed_bg, bgRes(view));
    }

    /** The interval-speed panel holds the content or the panel speed view and shows the fed speed. */
    @Test
    public void intervalSpeedPanel() {
        FrameLayout parent = new FrameLayout(activity);
        SmallScreenIntervalSpeedView panel = new SmallScreenIntervalSpeedView(uiContext);
        // false selects IntervalSpeedContentView, and true selects IntervalSpeedPanelView, as the
        // second panel below shows.
        panel.show(parent, false);
        assertTrue(panel.getSpeedView() instanceof IntervalSpeedContentView);
        // The fed speed 82 is shown and drawn in the over-speed colour.
        panel.updateSpeed(new SpeedViewModel.SpeedData(82, 60, 1, "km/h"));
        assertEquals("82", speedText(panel.getSpeedView()).getText().toString());
        assertEquals(activity.getColor(R.color.bnav_speed_view_over_speed_text_color), speedText(panel.getSpeedView()).getCurrentTextColor());
        // The panel adds its background view as the first child of the given parent.
        assertEquals(R.drawable.bnav_interval_speed_ss_bg, bgRes(parent.getChildAt(0)));

        SmallScreenIntervalSpeedView alt = new SmallScreenIntervalSpeedView(uiContext);
        alt.show(parent, true);
        assertTrue(alt.getSpeedView() instanceof IntervalSpeedPanelView);
    }

    /** The advised range: a long range takes the smaller text size. */
    @Test
    public void smartTrafficRange() {
        SmartTrafficSpeedView view = new SmartTrafficSpeedView(uiContext);
        // The range is written as low~high, so 40 and 60 give "40~60".
        view.setRange(40, 60);
        assertEquals("40~60", speedText(view).getText().toString());
        float normal = speedText(view).getTextSize();
        view.setRange(100, 120);
        assertEquals("100~120", speedText(view).getText().toString());
        // "100~120" is longer than "40~60", so it gets a smaller text size.
        assertTrue(speedText(view).getTextSize() < normal);
    }

    /** Rotating speed views: text size by speed length (or the car-screen size), over-speed colour. */
    @Test
    public void rotatingSpeedViews() {
        RGSSMMRotatingSpeedView small = new RGSSMMRotatingSpeedView(uiContext, null);
        small.setSpeed("120", true);
        // The text size comes from the adapter key "ace_speed", with this dimen as its default.
        assertEquals(uiContext.getAdapter().getSizeByKey("ace_speed", R.dimen.nsdk_rg_ss_green_speed_speed_text_size), speedText(small).getTextSize(), 0.5f);
        assertEquals(activity.getColor(R.color.bnav_speed_view_over_speed_text_color), speedText(small).getCurrentTextColor());

        BNRotatingSpeedView rotating = new BNRotatingSpeedView(activity);
        android.content.res.Resources res = activity.getResources();
        // A three-digit speed takes the new speed text size, and a two-digit one takes 28dp.
        assertEquals(res.getDimensionPixelSize(R.dimen.nsdk_rg_new_speed_text_size), rotating.getSpeedTextSize("120"));
        assertEquals(res.getDimensionPixelSize(R.dimen.navi_dimens_28dp), rotating.getSpeedTextSize("60"));
        // In car-screen mode "60" takes the car-screen green text size, and the layout id switches
        // to the car-screen top speed part.
        rotating.setICar(true);
        assertEquals(res.getDimensionPixelSize(R.dimen.nsdk_rg_icar_green_text_size), rotating.getSpeedTextSize("60"));
        assertEquals(R.layout.nsdk_layout_rg_icar_green_light_top_speed_part, rotating.getLayoutId());
    }

    /** The speed bucket item: the fed speed in the common view, the high-speed view while the navi event store says ENTER, hidden while yawing. */
    @Test
    public void speedItemFollowsSpeedAndStyle() {
        RGUiComponent<UiContext> owner = new RGUiComponent<>(uiContext);
        owner.create();
        owner.resume();
        // The state is set before the item is built.
        uiContext.setState("SimpleGuide", null);
        SpeedItem item = new SpeedItem(uiContext, new BucketItem(1), owner);
        android.view.ViewGroup root = (android.view.ViewGroup) item.getItemView(new FrameLayout(activity), 1, false);
        assertEquals(View.VISIBLE, root.getVisibility());
        // Setting the speed makes the item show it in a CommonSpeedView at index 0, in the
        // over-speed colour.
        uiContext.getViewModel(SpeedViewModel.class).setSpeed(new SpeedViewModel.SpeedData(82, 60, 1, "km/h"));
        View common = root.getChildAt(0);
        assertTrue(common instanceof CommonSpeedView);
        assertEquals("82", speedText(common).getText().toString());
        assertEquals(activity.getColor(R.color.bnav_speed_view_over_speed_text_color), speedText(common).getCurrentTextColor());

        // ENTER replaces index 0 with a plain SpeedView that still shows 82, so the last speed
        // carries over to the new view.
        uiContext.getModel(NaviEventStore.class).getStateLive().setValue(NaviEventStore.EnterExitEvent.ENTER);
        View high = root.getChildAt(0);
        assertTrue(high instanceof SpeedView && !(high instanceof CommonSpeedView));
        assertEquals("82", speedText(high).getText().toString());

        // yawing is a field on a shared singleton; once it is set, refreshVisible hides the item.
        RouteGuideModel.getInstance().yawing = true;
        item.refreshVisible();
        assertEquals(View.GONE, root.getVisibility());
        // Resets the shared flag so it does not carry into other tests.
        RouteGuideModel.getInstance().yawing = false;
    }
}
