/*
 * Tests the parking-tip list bucket item against its view model. It stays hidden until parking
 * data and the panel-show flag are fed. It then speaks the broadcast text and logs a show record.
 * A board click sends a route-guide state-machine event carrying the parking uid and logs a click
 * record. The spoken text, the user-op records and the state-machine events are read back from
 * fields of singletons.
 */
package com.baidu.navisdk.pronavi.ui.bucket;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.navisdk.comapi.tts.TTSPlayerControl;
import com.baidu.navisdk.model.datastruct.destrec.DestAction;
import com.baidu.navisdk.model.datastruct.destrec.DestParkingInfo;
import com.baidu.navisdk.model.datastruct.destrec.DestRecord;
import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pronavi.data.ParkingTipShowData;
import com.baidu.navisdk.pronavi.data.vm.ParkingTipViewModel;
import com.baidu.navisdk.pronavi.ui.base.RGUiComponent;
import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem;
import com.baidu.navisdk.pronavi.ui.bucket.item.concrete.parktip.ParkTipListItem;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.util.statistic.userop.UserOpRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParkTipListItemTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final UiContext uiContext = new UiContext(activity, new ModelStore());

    /** The park list shows when the tip panel is shown: its boards, the spoken tip once, the show record; a board's list command opens the dynamic layer. */
    @Test
    public void parkListShowsBoardsAndOpensTheLayer() {
        // A bare component, created and resumed, serves as the item's owner.
        RGUiComponent<UiContext> owner = new RGUiComponent<>(uiContext);
        owner.create();
        owner.resume();
        ParkTipListItem item = new ParkTipListItem(uiContext, new BucketItem(60), owner);
        // Before any data arrives the item view is GONE.
        View view = item.getItemView(new FrameLayout(activity), 1, false);
        assertEquals(View.GONE, view.getVisibility());

        DestRecord record = new DestRecord();
        // The only tip record has recType 5 and an action of style 3 whose content is
        // jump_dest_rec_list.
        record.recType = 5;
        record.action = new DestAction();
        record.action.style = 3;
        record.action.content = "jump_dest_rec_list";
        ParkingTipShowData data = new ParkingTipShowData();
        data.getTipList().add(record);
        data.setBroadcastContent("终点附近有停车场");
        // The parking info's uid, park1, is what the click event carries later.
        data.setDestParkingInfoData(new DestParkingInfo());
        data.getDestParkingInfoData().uid = "park1";
        ParkingTipViewModel vm = uiContext.getViewModel(ParkingTipViewModel.class);
        // Data is set before the show flag; setting the flag to true makes the item visible.
        vm.getParkingDataLive().setValue(data);
        vm.getPanelShowLive().setValue(true);

        assertEquals(View.VISIBLE, view.getVisibility());
        // The broadcast text reaches the TTS player, seen through its lastText field.
        assertEquals("终点附近有停车场", TTSPlayerControl.lastText);
        List<List<String>> records = UserOpRecorder.getInstance().records;
        // The newest record after showing ends in 0; after the click, a record that differs only
        // in that last field, now 3, is the newest.
        assertEquals(Arrays.asList("38.0.22.1629", "RouteGuide", "5", "0"), records.get(records.size() - 1));

        ((ViewGroup) view).getChildAt(0).performClick();
        RouteGuideFSM fsm = RouteGuideFSM.getInstance();
        // Clicking the first child sends the layer event and puts park1 under uid in that event's
        // bundle.
        assertEquals("进入动态图层状态", fsm.events.get(fsm.events.size() - 1));
        assertEquals("park1", fsm.eventBundles.get(fsm.eventBundles.size() - 1).getString("uid"));
        assertEquals(Arrays.asList("38.0.22.1629", "RouteGuide", "5", "3"), records.get(records.size() - 1));

        // Setting the show flag to false hides the item again.
        vm.getPanelShowLive().setValue(false);
        assertEquals(View.GONE, view.getVisibility());
    }
}
