/*
 * Checks assorted navigation widgets and helpers one at a time inside a single set-up activity.
 * These cover name picking, the UGC banner, car-screen clipping layouts, title bar attributes,
 * progress clamping, style-scaled sizes, service-area rows and icons, and message views. Several
 * tests switch process-wide singletons (the pro-navi interface, the vehicle connection and a
 * function switch), and tearDown puts them back after every test. Views that need a size before
 * their children exist go through layout() with exact dimensions.
 */
package com.baidu.navisdk.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.framework.interfaces.NaviInterfaceProvider;
import com.baidu.navisdk.framework.interfaces.pronavi.ProNaviInterface;
import com.baidu.navisdk.function.FunctionSwitch;
import com.baidu.navisdk.model.datastruct.ScaleConfig2;
import com.baidu.navisdk.module.pronavi.model.ServiceAreaData;
import com.baidu.navisdk.module.pronavi.model.ServiceAreaExtra;
import com.baidu.navisdk.module.pronavi.model.ServiceStationInfo;
import com.baidu.navisdk.module.routeresultbase.view.support.module.msg.bean.TextMessageBean;
import com.baidu.navisdk.module.routeresultbase.view.support.module.msg.view.TextMessageView;
import com.baidu.navisdk.module.routeresultbase.view.support.module.msg.view.TitleMessageView;
import com.baidu.navisdk.module.vehiclemanager.VehicleManager;
import com.baidu.navisdk.ui.adapter.ScaledDimensionAdapter;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.highway.BNServiceDynaItemView;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.highway.ServiceIconHelper;
import com.baidu.navisdk.ui.widget.icar.BNICarAdapterFrameLayout;
import com.baidu.navisdk.ui.widget.icar.BNICarAdapterLinearLayout;
import com.baidu.navisdk.ui.widget.ugc.BNUgcReportFixBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class NaviWidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so globals set by one test cannot leak into
        // the next.
        NaviInterfaceProvider.getInstance().setProNaviInterface(null);
        VehicleManager.getInstance().setCarConnected(false);
        FunctionSwitch.FUNC_SERVICE_AREA_EMPTY_PARKING_SPACE_INFO.setEnabled(false);
    }

    private static void layout(View view, int w, int h) {
        // EXACTLY specs force the given size whatever the content, so child views and drawing get
        // real bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    /** A preset name fills the input (cut to 4 characters) and calls back; typed Latin letters are filtered out. */
    @Test
    public void setNameListFillsTheInput() {
        BNSetNameListView view = new BNSetNameListView(activity, Robolectric.buildAttributeSet().build());
        int[] clicks = {0};
        // The callback counts how often a preset name is picked.
        view.setData(new ArrayList<>(Arrays.asList("回家的路线", "公司")), () -> clicks[0]++);
        // RecyclerView creates its item views during layout, so the view-holder lookup below
        // depends on this call.
        layout(view, 600, 400);
        RecyclerView list = view.findViewById(R.id.name_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // "回家的路线" has five characters and is cut to the first four.
        assertEquals("回家的路", view.getName());
        assertEquals(1, clicks[0]);
        view.getInputView().setText("ab家");
        // Typing "ab家" leaves only "家" because the Latin letters are dropped.
        assertEquals("家", view.getName());
    }

    /** The banner itself takes the click listener. */
    @Test
    public void reportBannerClick() {
        BNUgcReportFixBannerView banner = new BNUgcReportFixBannerView(activity);
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(banner);
        int[] clicks = {0};
        banner.setBannerClickListener(v -> clicks[0]++);
        // Clicking the parent does not fire the banner listener; only the banner's own click
        // counts.
        root.performClick();
        banner.performClick();
        assertEquals(1, clicks[0]);
        banner.setRightArrowVisibility(View.GONE);
        // setRightArrowVisibility acts on the right_arrow child.
        assertEquals(View.GONE, banner.findViewById(R.id.right_arrow).getVisibility());
    }

    /** On a car screen the rounded clip is set before the children draw, and undone after. */
    @Test
    public void iCarLayoutsClipTheirChildren() {
        // A ProNaviInterface stub whose car config returns true and which does not skip clipping
        // makes both layouts clip.
        NaviInterfaceProvider.getInstance().setProNaviInterface(new ProNaviInterface() {
            public CarConfig getCarConfig() { return () -> true; }
            public boolean shouldSkipClip() { return false; }
        });
        for (ViewGroup group : new ViewGroup[] {new BNICarAdapterFrameLayout(activity), new BNICarAdapterLinearLayout(activity)}) {
            List<String> calls = new ArrayList<>();
            // An anonymous child records when it draws, so its place among the canvas calls can be
            // checked.
            group.addView(new View(activity) {
                @Override protected void onDraw(Canvas canvas) { calls.add("child"); }
            }, new ViewGroup.LayoutParams(50, 50));
            layout(group, 100, 100);
            // The canvas subclass logs clipPath and restore into the same list as the child's
            // draw.
            group.draw(new Canvas(android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888)) {
                @Override public boolean clipPath(Path path) { calls.add("clip"); return true; }
                @Override public void restore() { calls.add("restore"); }
            });
            // The sublist starts at the first "clip", so calls logged before it are ignored; the
            // layout's class name labels any failure.
            assertEquals(group.getClass().getSimpleName(), Arrays.asList("clip", "child", "restore"), calls.subList(calls.indexOf("clip"), calls.size()));
        }
    }

    /** The title bar reads its attributes; an empty title hides the title. */
    @Test
    public void titleBarAttributes() {
        BNTitleBar bar = new BNTitleBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title_text, "设置").addAttribute(R.attr.title_textVisibility, "invisible").build());
        TextView title = bar.findViewById(R.id.title);
        assertEquals("设置", title.getText().toString());
        assertEquals(View.INVISIBLE, title.getVisibility());
        bar.setTitleText("");
        // An empty title hides with GONE, not with the INVISIBLE set from attributes.
        assertEquals(View.GONE, title.getVisibility());
    }

    /** Progress stays within 0..1. */
    @Test
    public void progressIsClamped() {
        BNCommonProgressView progress = new BNCommonProgressView(activity);
        progress.setCurProgress(1.5f);
        // 1.5 is clamped to 1 and -0.5 to 0, both compared with zero delta.
        assertEquals(1f, progress.getCurProgress(), 0f);
        progress.setCurProgress(-0.5f);
        assertEquals(0f, progress.getCurProgress(), 0f);
    }

    /** A style's scale follows the orientation; a scale out of (0, 10] counts as 1. */
    @Test
    public void scaledDimensionsByStyle() {
        HashMap<String, ScaleConfig2> map = new HashMap<>();
        // ScaleConfig2's first value is used in landscape and its second in portrait, as the
        // assertions below show.
        map.put("big", new ScaleConfig2(2f, 3f));
        map.put("wild", new ScaleConfig2(20f, 20f));
        // The adapter starts in landscape with the style map and no custom pair.
        ScaledDimensionAdapter adapter = new ScaledDimensionAdapter(activity, Configuration.ORIENTATION_LANDSCAPE, false, map, null);
        float density = activity.getResources().getDisplayMetrics().density;
        // The size is turned into pixels with the screen density and then scaled: 10 with "big" in
        // landscape gives 10 × density × 2.
        assertEquals((int) (10 * density * 2), adapter.scaleSizeByStyle("big", 10));
        // 20 lies outside (0, 10], so "wild" falls back to a factor of 1.
        assertEquals((int) (10 * density), adapter.scaleSizeByStyle("wild", 10));
        adapter.updateOrientation(activity, Configuration.ORIENTATION_PORTRAIT);
        // After the switch to portrait, "big" uses its second value, 3.
        assertEquals((int) (10 * density * 3), adapter.scaleSizeByStyle("big", 10));
        ScaledDimensionAdapter custom = new ScaledDimensionAdapter(activity, Configuration.ORIENTATION_PORTRAIT, true, null, new Pair<>(1f, 2f));
        // The custom pair (1, 2) with the flag set gives a larger size for 10 than the map-based
        // adapter; only the order is checked.
        assertTrue(custom.scaleSize(10) > adapter.scaleSize(10));
    }

    /** A service area row: its status picks text and colours, dark mode turns the icon white, free parking replaces the status. */
    @Test
    public void serviceAreaRow() {
        ServiceAreaData data = new ServiceAreaData();
        data.serviceStationInfo = new ServiceStationInfo();
        // Status 0 with this dynamic title shows the title in the red text colour, with the icon
        // visible.
        data.serviceStationInfo.setDynamicTitle("暂停营业");
        data.serviceStationInfo.setDynamicTitleStatus(0);
        BNServiceDynaItemView row = new BNServiceDynaItemView(activity);
        row.bindData(false, data);
        assertEquals("暂停营业", row.textView.getText().toString());
        assertEquals(activity.getColor(R.color.bnav_service_dyna_text_red_new), row.textView.getCurrentTextColor());
        assertEquals(View.VISIBLE, row.iconImg.getVisibility());
        // Passing true as the first bindData argument switches the text to the white colour.
        row.bindData(true, data);
        assertEquals(activity.getColor(R.color.bnav_service_dyna_text_white), row.textView.getCurrentTextColor());

        ServiceAreaExtra extra = new ServiceAreaExtra();
        extra.setEmptyParkingCount(12);
        data.hasParkingLotInfo = true;
        // The flag and the extra under "parking_lot_info" are set, and the car connection and
        // function switch are turned on below; with all four in place the row shows the free-space
        // count.
        data.putExtra("parking_lot_info", extra);
        VehicleManager.getInstance().setCarConnected(true);
        FunctionSwitch.FUNC_SERVICE_AREA_EMPTY_PARKING_SPACE_INFO.setEnabled(true);
        row.bindData(false, data);
        // The count 12 replaces the status title, and the icon hides.
        assertEquals("空车位12", row.textView.getText().toString());
        assertEquals(View.GONE, row.iconImg.getVisibility());
    }

    /** A known status without a dynamic title shows no text. */
    @Test
    public void serviceAreaRowWithoutTitle() {
        ServiceAreaData data = new ServiceAreaData();
        data.serviceStationInfo = new ServiceStationInfo();
        // Status 1 is given with no dynamic title.
        data.serviceStationInfo.setDynamicTitleStatus(1);
        BNServiceDynaItemView row = new BNServiceDynaItemView(activity);
        row.bindData(false, data);
        // The text is empty rather than a default label.
        assertEquals("", row.textView.getText().toString());
    }

    /** Offered services show their icon, the others their "no" icon. */
    @Test
    public void serviceIcons() {
        List<ImageView> images = new ArrayList<>();
        for (int i = 0; i < 4; i++) images.add(new ImageView(activity));
        // Service codes 1 and 64 are passed with four image slots and the default config.
        ServiceIconHelper.Companion.applyIcons(Arrays.asList(1, 64), images, new ServiceIconHelper.DefaultServiceConfig());
        // Slots 1 and 3 expect the gas station and wc icons, and slots 0 and 2 their "no"
        // variants.
        int[] expected = {R.drawable.bnav_service_icon_park_no, R.drawable.bnav_service_icon_gas_station, R.drawable.bnav_service_icon_charge_no, R.drawable.bnav_service_icon_wc};
        for (int i = 0; i < 4; i++) {
            // Robolectric's drawable shadow gives the resource id each drawable was loaded from.
            assertEquals(expected[i], org.robolectric.Shadows.shadowOf(images.get(i).getDrawable()).getCreatedFromResId());
        }
    }

    /** Message views show the bean's title and subtitle. */
    @Test
    public void messageViews() {
        // TextMessageView shows the bean's third argument as its message.
        View text = new TextMessageView().createView(activity, new TextMessageBean(1, "t", "前方拥堵", "", false));
        TextView message = text.findViewById(R.id.bnav_common_message_tv);
        assertEquals("前方拥堵", message.getText().toString());
        View titled = new TitleMessageView().createView(activity, new TextMessageBean(1, "t", "推荐", "更快路线", false));
        // TitleMessageView puts the fourth argument in subTitle and shows a non-empty title; the
        // exact title text is not checked.
        assertEquals("更快路线", ((TextView) titled.findViewById(R.id.subTitle)).getText().toString());
        assertFalse(((TextView) titled.findViewById(R.id.title)).getText().toString().isEmpty());
    }
}
