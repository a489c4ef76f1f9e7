/*
 * Robolectric tests that drive the highway subscribe view on a page built by hand. The view finds
 * a backdrop layout by id inside the page and adds a BMTalosRootContainer card to it on show. It
 * then feeds that card events from the UiContext's ServiceAreaPanelStore and from day/night calls,
 * and hides it when the backdrop is tapped. Each test builds its own activity, UiContext and page,
 * so the tests share no view state. The assertions read the card's recorded sentEvents, where each
 * entry holds the event name at [0] and a parameter map at [1].
 */
package com.baidu.navisdk.pronavi.ui.highway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;

import com.baidu.navisdk.asr.AsrManager;
import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pronavi.data.model.ServiceAreaPanelStore;
import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.pronavi.ui.highway.view.HighwaySubscribeView;
import com.baidu.navisdk.ui.routeguide.utils.RouteGuideUtils;
import com.baidu.talos.playground.container.BMTalosRootContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HighwaySubscribeViewTest {
    /**
     * Reads element 0 of the last recorded entry, which the checks below treat as the event name.
     */
    private static String lastEvent(BMTalosRootContainer card) { return (String) card.sentEvents.get(card.sentEvents.size() - 1)[0]; }

    /** The service-area card: shown with its id it asks the panel service to open, starts the card on the
     *  service area, tells it of data and day/night changes; a tap on the backdrop slides it out and stops the updates. */
    @Test
    public void serviceAreaCard() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        UiContext uiContext = new UiContext(activity, new ModelStore());
        FrameLayout page = new FrameLayout(activity);
        LinearLayout backdrop = new LinearLayout(activity);
        // The view finds its host by this id, and the card is later read as this layout's first
        // child, so the layout must start empty.
        backdrop.setId(R.id.navi_rg_highway_subscript_layout);
        page.addView(backdrop);
        activity.setContentView(page);
        HighwaySubscribeView view = new HighwaySubscribeView(uiContext, activity, page);

        Bundle params = new Bundle();
        params.putString("id", "sa1");
        assertTrue(view.show(params));
        // Index 0 of the context's event sender must be exactly this triple, so show has to send
        // the panel-service request before anything else goes through that sender.
        assertArrayEquals(new Object[]{"RGHighwayPanelService", 800001, true}, uiContext.getEventSender().sent.get(0));
        // show also leaves the shared AsrManager instance in mode 1.
        assertEquals(1, AsrManager.getInstance().getMode());
        assertEquals(View.VISIBLE, backdrop.getVisibility());
        BMTalosRootContainer card = (BMTalosRootContainer) backdrop.getChildAt(0);
        assertEquals("sa1", card.bundle.getString("id"));
        assertEquals("serviceArea", card.bundle.getString("yuanfang_page"));
        // Before any onDayNightChanged call the card starts with style "1"; a later
        // onDayNightChanged(false) reports style 0.
        assertEquals("1", card.bundle.getString("dayNightStyle"));
        assertTrue(card.resumed);
        // The anchor event is checked only after pending main-looper tasks have run; its parameter
        // map carries the shown id "sa1".
        ShadowLooper.idleMainLooper();
        assertEquals("rgsa_anchorService", lastEvent(card));
        assertEquals("sa1", ((Map<?, ?>) card.sentEvents.get(card.sentEvents.size() - 1)[1]).get("id"));

        ServiceAreaPanelStore store = uiContext.getStore(ServiceAreaPanelStore.class);
        // LiveData.setValue notifies active observers at once on the main thread, so
        // rgsa_dataUpdate is already recorded on the next line; an empty list still triggers it.
        store.getAllServiceLive().setValue(new ArrayList<>());
        assertEquals("rgsa_dataUpdate", lastEvent(card));
        // Snapshot of the event count: onDayNightChanged(true) must send nothing, so the count
        // stays the same.
        int sent = card.sentEvents.size();
        view.onDayNightChanged(true);
        assertEquals(sent, card.sentEvents.size());
        view.onDayNightChanged(false);
        assertEquals("com_onDayNightChange", lastEvent(card));
        // Index sent is the first event recorded after the snapshot, which is the one from
        // onDayNightChanged(false), and its map holds style 0.
        assertEquals(0, ((Map<?, ?>) card.sentEvents.get(sent)[1]).get("style"));

        // A backdrop tap clears isViewVisible and the card's resumed flag at once, but both views
        // stay visible until the slide-out finishes.
        backdrop.performClick();
        assertFalse(view.isViewVisible());
        assertFalse(card.resumed);
        // One second of looper time lets the exit run out, and only then are the backdrop and the
        // card GONE.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, backdrop.getVisibility());
        assertEquals(View.GONE, card.getVisibility());
        // After hiding, store updates must no longer reach the card, so the count taken here must
        // not move.
        sent = card.sentEvents.size();
        store.getAllServiceLive().setValue(new ArrayList<>());
        assertEquals(sent, card.sentEvents.size());
    }

    /** Shown again after its card was destroyed, the panel builds and starts a new card. */
    @Test
    public void showAfterDestroyBuildsANewCard() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        LinearLayout backdrop = new LinearLayout(activity);
        backdrop.setId(R.id.navi_rg_highway_subscript_layout);
        page.addView(backdrop);
        activity.setContentView(page);
        HighwaySubscribeView view = new HighwaySubscribeView(new UiContext(activity, new ModelStore()), activity, page);
        // show accepts a null Bundle, so a card is built without any id.
        view.show(null);
        BMTalosRootContainer first = (BMTalosRootContainer) backdrop.getChildAt(0);
        view.destroyTalos();
        assertTrue(view.show(null));
        // The last child is read so the check holds whether or not the destroyed card is still
        // attached to the backdrop.
        BMTalosRootContainer card = (BMTalosRootContainer) backdrop.getChildAt(backdrop.getChildCount() - 1);
        assertTrue(card != first);
        assertTrue(card.resumed);
    }

    /** In landscape the card keeps clear of the guide panel: LAND1 keeps the page's side margin on the left
     *  and the panel's width on the right; LAND2 leaves the left area and the panel beside it on the right. */
    @Test
    @Config(qualifiers = "land")
    public void landscapeMargins() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        LinearLayout backdrop = new LinearLayout(activity);
        backdrop.setId(R.id.navi_rg_highway_subscript_layout);
        page.addView(backdrop);
        // The margins are checked without putting the page on screen.
        HighwaySubscribeView view = new HighwaySubscribeView(new UiContext(activity, new ModelStore()), activity, page);
        // Mode 2 with a 20 px side margin gives the card a left margin of 20 and a right margin
        // equal to the land panel width.
        view.getLayoutInfo().layoutMode = 2;
        view.getLayoutInfo().sideMargin = 20;
        view.show(null);
        // The same params object is checked again after the second show, so that show must update
        // these params in place for the later assertions to see the change.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) backdrop.getChildAt(0).getLayoutParams();
        int panel = RouteGuideUtils.getLandPanelWidth(), left = RouteGuideUtils.getLandLeftWidth();
        assertEquals(20, params.leftMargin);
        assertEquals(panel, params.rightMargin);

        view.getLayoutInfo().layoutMode = 3;
        view.show(null);
        assertEquals(left, params.leftMargin);
        // Mode 3 puts both widths on the right: with a left area of 300 px and a panel of 400 px,
        // the card gets left 300 and right 700.
        assertEquals(left + panel, params.rightMargin);
    }
}
