/*
 * Covers three UGC paths. The event verify panel reports answers to a callback and to
 * UserOpRecorder. The replenish-details logic builds an H5 report URL from the route's start node
 * and the collected ids. The success broadcaster picks the TTS text. All of these work on shared
 * singletons (UserOpRecorder, ModelFactory, ReplenishDetailsH5Logic, TTSPlayerControl), so each
 * test clears or resets the state it depends on.
 */
package com.baidu.navisdk.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.baidu.navisdk.comapi.tts.TTSPlayerControl;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.ModelFactory;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ugc.replenishdetails.ReplenishDetailsH5Logic;
import com.baidu.navisdk.ugc.report.ui.innavi.main.AbsUgcEventVerifyPanel;
import com.baidu.navisdk.ugc.report.ui.innavi.main.EventVerifyPanelFactory;
import com.baidu.navisdk.ugc.report.ui.innavi.verifyevent.EventVerifyPanel;
import com.baidu.navisdk.ugc.report.ui.innavi.verifyevent.VerifyEventData;
import com.baidu.navisdk.ugc.utils.UgcReportBroadcaster;
import com.baidu.navisdk.util.statistic.userop.UserOpRecorder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UgcTest {

    /** Each verify answer reaches the presenter with its code and is recorded; none after onDestroy. */
    @Test
    public void verifyPanelActions() {
        List<String> actions = new ArrayList<>();
        // The callback joins event id, type and action code with colons, giving strings such as
        // "e9:4:1".
        EventVerifyPanel panel = (EventVerifyPanel) new EventVerifyPanelFactory().createPanel(
                (eventId, eventType, action) -> actions.add(eventId + ":" + eventType + ":" + action),
                new VerifyEventData("e9", 4));
        panel.setEntrySource(7);
        // The recorder is a singleton, so earlier records are cleared to make index 0 this panel's
        // first record.
        UserOpRecorder.getInstance().records.clear();
        panel.onButtonClick(AbsUgcEventVerifyPanel.VerifyAction.CLICK_EXIST);
        panel.onButtonClick(AbsUgcEventVerifyPanel.VerifyAction.CLICK_CLOSE);
        // CLICK_EXIST arrives as action 1 and CLICK_CLOSE as action 3.
        assertEquals(Arrays.asList("e9:4:1", "e9:4:3"), actions);
        // The first record holds "e.1.4", the entry source set above as "7", then "3" and null.
        assertEquals(Arrays.asList("e.1.4", "7", "3", null), UserOpRecorder.getInstance().records.get(0));
        panel.onDestroy();
        panel.onButtonClick(AbsUgcEventVerifyPanel.VerifyAction.CLICK_NONE_EXIST);
        // After onDestroy a click no longer reaches the callback, so the count stays at 2.
        assertEquals(2, actions.size());
    }

    /** The report page URL carries the route's names and the report ids; it is opened in the host. */
    @Test
    public void replenishDetailsReportPage() {
        RoutePlanModel model = (RoutePlanModel) ModelFactory.getInstance().getModel("RoutePlanModel");
        RoutePlanNode start = new RoutePlanNode();
        start.setName("起点 东门");
        // The start node is set on the shared RoutePlanModel, which is where the URL takes its
        // from-name.
        model.setStartNode(start);
        // Ids left from earlier runs are cleared first, so the list is just 3, 0, 5.
        ReplenishDetailsH5Logic.INSTANCE.clearIds();
        ReplenishDetailsH5Logic.INSTANCE.addId(3);
        ReplenishDetailsH5Logic.INSTANCE.addId(0);
        ReplenishDetailsH5Logic.INSTANCE.addId(5);
        assertEquals(5, ReplenishDetailsH5Logic.INSTANCE.getLastId());
        ReplenishDetailsH5Logic.INSTANCE.openReportPage();

        // openReportPage starts an activity; the shadow application returns the Intent it started,
        // whose data carries the page URL in the "url" query parameter.
        Intent intent = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri uri = intent.getData();
        String url = Uri.decode(uri.getQueryParameter("url"));
        // Only the part of "起点 东门" before the space appears as cp_from_name.
        assertTrue(url, url.contains("cp_from_name=起点&"));
        // The 0 id is left out, which leaves "3,5" at the end of the URL.
        assertTrue(url, url.endsWith("cp_report_ids=3,5"));
        // Clears the shared start node so later tests do not see it.
        model.setStartNode(null);
    }

    /** The success broadcast speaks the server's copy, or the default text without help_info. */
    @Test
    public void reportSuccessBroadcast() throws Exception {
        UgcReportBroadcaster.INSTANCE.playSuccessBroadcast(new JSONObject("{\"help_info\":{\"broadcast_copy\":\"感谢\"}}"));
        // help_info.broadcast_copy is spoken as given.
        assertEquals("感谢", TTSPlayerControl.lastText);
        UgcReportBroadcaster.INSTANCE.playSuccessBroadcast(new JSONObject("{}"));
        // Without help_info, the fixed success text is spoken.
        assertEquals("上报成功，感谢您的反馈", TTSPlayerControl.lastText);
    }
}
