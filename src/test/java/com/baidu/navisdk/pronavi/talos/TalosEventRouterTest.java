/*
 * Tests that a Talos event router built for a page forwards dynamic-overlay map clicks to its
 * callback as map_mg_event data, and that dispatchShow and dispatchHide switch that forwarding off
 * and on.
 */
package com.baidu.navisdk.pronavi.talos;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pronavi.ui.base.UiContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TalosEventRouterTest {

    /** Map clicks reach the card callback while the cards are hidden, not while they are shown. */
    @Test
    public void mapEventsRoutedToCards() {
        List<HashMap<String, Object>> events = new ArrayList<>();
        // Any event other than the map click event fails the test; each click's data map is kept
        // for the counts below.
        TalosCallback callback = (businessId, event, data) -> {
            assertEquals("map_mg_event", event);
            events.add(data);
        };
        UiContext page = new UiContext(Robolectric.buildActivity(Activity.class).get(), new ModelStore());
        TalosEventRouter router = new TalosEventRouter.Builder().setName("navi").setUiContext(page).setCallback(callback).build();

        // Init is completed on the main looper, so the looper is idled before the first click.
        router.dispatchInit();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // After init the cards count as hidden, so this click arrives; the overlay's first
        // argument, 7, appears as businessId.
        BNMapController.getDynamicOverlay().click(7, 3, "s", null);
        assertEquals(1, events.size());
        assertEquals(7, events.get(0).get("businessId"));
        // While the cards are shown, the click is dropped and the count stays at 1.
        router.dispatchShow();
        BNMapController.getDynamicOverlay().click(7, 4, "s", null);
        assertEquals(1, events.size());
        // Hiding the cards again resumes forwarding, so the count reaches 2.
        router.dispatchHide();
        BNMapController.getDynamicOverlay().click(7, 5, "s", null);
        assertEquals(2, events.size());
        router.dispatchShow();
    }
}
