/*
 * Checks VirtualHumanPanel against its three inputs: the voice packet in VoiceDataModel picks the
 * figure, AsrPanelViewModel's UI state and notification flag show or hide parts, and
 * AsrDataModel's recognition events set the prompt code. The close button must stop a running
 * AsrManager session and clear the notification. The checks share one panel and run in sequence.
 */
package com.baidu.navisdk.pronavi.jmode.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;

import com.baidu.navisdk.asr.AsrManager;
import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pronavi.data.model.AsrDataModel;
import com.baidu.navisdk.pronavi.data.model.VoiceDataModel;
import com.baidu.navisdk.pronavi.jmode.asr.AsrMode;
import com.baidu.navisdk.pronavi.jmode.asr.AsrUiState;
import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.AsrEvent;
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.AsrState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VirtualHumanPanelTest {
    /** The voice packet picks the figure, UI states show and hide the parts, recognition events set the prompt, close ends the session. */
    @Test
    public void panelFollowsVoiceStateAndCloses() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        UiContext uiContext = new UiContext(activity, new ModelStore());
        VirtualHumanPanel panel = new VirtualHumanPanel(activity, activity, uiContext);
        View root = panel.getContentView();
        ViewGroup figure = root.findViewById(R.id.bnav_rg_virtual_human_ly);
        AsrPanelViewModel vm = uiContext.getViewModel(AsrPanelViewModel.class);

        // A DIGITAL_HUMAN packet inflates exactly one figure into the container, and that figure
        // holds the man view.
        uiContext.getDataModel(VoiceDataModel.class).getVoicePacket().setValue(new VoiceDataModel.VoicePacket(AsrMode.DIGITAL_HUMAN, 1, 0));
        assertEquals(1, figure.getChildCount());
        assertTrue(figure.getChildAt(0).findViewById(R.id.man) != null);

        // IN_ASR shows the voice panel and hides the notification panel.
        vm.getUiState().setValue(AsrUiState.IN_ASR);
        assertEquals(View.VISIBLE, root.findViewById(R.id.bnav_rg_voice_panel_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.bnav_rg_notification_panel_j).getVisibility());
        vm.getNotificationLive().setValue(true);
        // A true notification flag shows the all_build view.
        assertEquals(View.VISIBLE, root.findViewById(R.id.all_build).getVisibility());

        AsrDataModel asr = uiContext.getDataModel(AsrDataModel.class);
        asr.setAsrEvent(new AsrEvent(AsrState.REJECT));
        // REJECT sets the prompt code to "1312".
        assertEquals("1312", vm.getAsrCode().getValue());
        // A multi-play event with blank text leaves the previous code in place.
        asr.setAsrEvent(new AsrEvent(AsrState.MUTIPLY_PLAY).setText(" "));
        assertEquals("1312", vm.getAsrCode().getValue());

        final boolean[] stopped = {false};
        // A session is started before the callback is installed, so the close click has something
        // to stop and onStart is not recorded.
        AsrManager.getInstance().start();
        AsrManager.getInstance().setCallback(new AsrManager.Callback() {
            @Override public void onStart() {}
            @Override public void onStop() { stopped[0] = true; }
        });
        root.findViewById(R.id.j_close).performClick();
        assertTrue(stopped[0]);
        // Close also resets the notification flag and hides all_build.
        assertFalse(vm.getNotificationLive().getValue());
        assertEquals(View.GONE, root.findViewById(R.id.all_build).getVisibility());
        // Stops the session and clears the callback so the AsrManager singleton is left idle for
        // other tests.
        AsrManager.getInstance().stop();
        AsrManager.getInstance().setCallback(null);

        // HOLDING hides the whole figure container.
        vm.getUiState().setValue(AsrUiState.HOLDING);
        assertEquals(View.GONE, figure.getVisibility());
    }
}
