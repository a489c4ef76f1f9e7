/*
 * Robolectric tests for parking tip boards, the small-screen guide panel and the charging/parking
 * tip bucket item, using one activity and UiContext per test instance. The board helper builds
 * DestRecord objects, which ParkingTipView renders into a container. The guide panel is fed
 * MultiGuidePanelShowModel values. The tip item follows ParkingTipViewModel and AsrPanelViewModel
 * LiveData and the UiContext state, and it reports through a component registered under
 * "RGBucketGroupComponent".
 */
package com.baidu.navisdk.pronavi.ui.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.model.datastruct.destrec.BoardElement;
import com.baidu.navisdk.model.datastruct.destrec.DestRecord;
import com.baidu.navisdk.apicenter.ApiRequest;
import com.baidu.navisdk.apicenter.ApiResult;
import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pronavi.data.vm.ParkingTipViewModel;
import com.baidu.navisdk.pronavi.jmode.panel.AsrPanelViewModel;
import com.baidu.navisdk.pronavi.ui.base.RGUiComponent;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem;
import com.baidu.navisdk.pronavi.ui.bucket.item.concrete.parktip.ChargeParkTipItem;
import com.baidu.navisdk.pronavi.data.vm.routeguide.classic.MultiGuidePanelShowModel;
import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.pronavi.ui.guidepanel.SmallScreenGuidePanelView;
import com.baidu.navisdk.pronavi.ui.park.top.ParkingBoardView;
import com.baidu.navisdk.pronavi.ui.park.top.ParkingTipView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParkAndGuidePanelTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final UiContext uiContext = new UiContext(activity, new ModelStore());

    /**
     * Builds a board with the given background type and one element per text; only texts starting
     * with "去" get the "navi" click action, so "去这里" is clickable and "停车场 空位 12" is not.
     */
    private static DestRecord board(Integer background, String... texts) {
        DestRecord record = new DestRecord();
        record.backgroundType = background;
        for (String text : texts) {
            BoardElement element = new BoardElement();
            element.text = text;
            element.clickAction = text.startsWith("去") ? "navi" : null;
            record.elements.add(element);
        }
        return record;
    }

    /** Boards stack newest first with their colour; clickable elements and the board itself report clicks. */
    @Test
    public void parkingBoards() {
        ParkingTipView tip = new ParkingTipView("park");
        List<Object> clicks = new ArrayList<>();
        tip.setListener(new ParkingBoardView.ParkingTipListener() {
            public void onElementClick(BoardElement element, DestRecord boardData) { clicks.add(element.text); }
            public void onBoardClick(DestRecord boardData) { clicks.add(boardData); }
        });
        // The returned view is the container that the boards are added to.
        ViewGroup container = (ViewGroup) tip.createView(uiContext);
        DestRecord free = board(2, "停车场 空位 12", "去这里");
        DestRecord full = board(1, "已满");
        // The boards are passed in the order free, then full.
        tip.showBoards(Arrays.asList(free, full));
        assertEquals(2, container.getChildCount());
        // The last board in the list sits at index 0, so full comes before free.
        ViewGroup fullView = (ViewGroup) container.getChildAt(0);
        ViewGroup freeView = (ViewGroup) container.getChildAt(1);
        // Background type 1 maps to the red panel drawable and type 2 to the green one.
        assertEquals(R.drawable.bnav_rg_panel_red_bg, Shadows.shadowOf(fullView.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bnav_rg_panel_green_bg, Shadows.shadowOf(freeView.getBackground()).getCreatedFromResId());
        assertEquals("停车场 空位 12", ((TextView) freeView.getChildAt(0)).getText().toString());
        // An element without a click action is not clickable.
        assertFalse(freeView.getChildAt(0).isClickable());
        freeView.getChildAt(1).performClick();
        fullView.performClick();
        // The recorded order shows that an element click reports the element's text and a board
        // click reports the record itself.
        assertEquals(Arrays.asList("去这里", full), clicks);
    }

    /** The small-screen guide panel shows the border icon (spinning when asked) and the default link; no icon hides it. */
    @Test
    public void smallScreenGuidePanel() {
        SmallScreenGuidePanelView panel = new SmallScreenGuidePanelView(uiContext);
        panel.create();
        MultiGuidePanelShowModel model = new MultiGuidePanelShowModel();
        model.setBorderIconRes(R.drawable.nsdk_icon_default_pic);
        // The border icon is given with its animation switched on, so it must also carry an
        // Animation.
        model.setBorderAnimation(true);
        model.setDefaultLinkText("沿当前道路行驶");
        panel.updateGuideInfo(model);
        ImageView border = panel.findViewById(R.id.guide_2d_border_icon);
        TextView link = panel.findViewById(R.id.guide_2d_default_link);
        assertEquals(View.VISIBLE, border.getVisibility());
        assertNotNull(border.getAnimation());
        assertEquals("沿当前道路行驶", link.getText().toString());

        // reset clears the icon, the animation and the link text, so the next update hides the
        // icon, drops its animation and hides the link.
        model.reset();
        panel.updateGuideInfo(model);
        assertEquals(View.GONE, border.getVisibility());
        assertNull(border.getAnimation());
        assertEquals(View.GONE, link.getVisibility());

        panel.setVisibility(View.GONE);
        model.setDefaultLinkText("进入环岛");
        // While the panel itself is GONE, updateDefaultLink leaves the link hidden even with new
        // text.
        panel.updateDefaultLink(model);
        assertEquals(View.GONE, link.getVisibility());
    }

    /** The charging/parking tip item shows while the parking view model says so (and reports it), not under the voice panel or in excluded states. */
    @Test
    public void chargeParkTipItem() {
        // The item needs an owner component that has been created and resumed before the item is
        // built.
        RGUiComponent<UiContext> owner = new RGUiComponent<>(uiContext);
        owner.create();
        owner.resume();
        List<Integer> requests = new ArrayList<>();
        // A component registered under this name records the ids of the requests the item sends it
        // and returns null.
        uiContext.getComponentCenter().register("RGBucketGroupComponent", new RGUiComponent<UiContext>(uiContext) {
            @Override public ApiResult handleApi(ApiRequest api) { requests.add(api.getApiId()); return null; }
        });
        ChargeParkTipItem item = new ChargeParkTipItem(uiContext, new BucketItem(2), owner);
        View view = item.getItemView(new android.widget.FrameLayout(activity), 0, true);
        // The item starts hidden until the parking view model asks for the panel.
        assertEquals(View.GONE, view.getVisibility());
        uiContext.getViewModel(ParkingTipViewModel.class).getPanelShowLive().setValue(true);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Showing the panel sent request 2010 twice to the registered component.
        assertEquals(Arrays.asList(2010, 2010), requests);

        uiContext.getViewModel(AsrPanelViewModel.class).getJPanelShowing().setValue(true);
        // While the J voice panel is showing, refreshVisible hides the item, and clearing that
        // flag shows it again.
        item.refreshVisible();
        assertEquals(View.GONE, view.getVisibility());
        uiContext.getViewModel(AsrPanelViewModel.class).getJPanelShowing().setValue(false);
        item.refreshVisible();
        assertEquals(View.VISIBLE, view.getVisibility());
        // Entering the "Voice" state hides the item even though the panel flag is still true.
        uiContext.setState("Voice", null);
        item.refreshVisible();
        assertEquals(View.GONE, view.getVisibility());
    }
}
