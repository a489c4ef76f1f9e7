/*
 * Checks RGXDVoiceComponent, which hosts the voice panel with a VoiceView and answers panel API
 * commands. Its overlay view's visible area follows the AsrPanelViewModel UI state.
 * createContentView is called before create, and the later checks query views from the returned
 * root.
 */
package com.baidu.navisdk.pronavi.jmode.ui.bottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

import com.baidu.navisdk.apicenter.ApiRequest;
import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pronavi.jmode.asr.AsrUiState;
import com.baidu.navisdk.pronavi.jmode.asr.view.VoiceView;
import com.baidu.navisdk.pronavi.jmode.panel.AsrPanelViewModel;
import com.baidu.navisdk.pronavi.ui.base.UiContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RGXDVoiceComponentTest {
    /** The component hosts the panel with the voice view, answers the panel API, and its overlay covers the band the panel state shows. */
    @Test
    public void hostsPanelAndReportsCoveredBand() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        UiContext uiContext = new UiContext(activity, new ModelStore());
        RGXDVoiceComponent component = new RGXDVoiceComponent(uiContext);
        View root = component.createContentView(new FrameLayout(activity));
        component.create();
        ViewGroup voicePanel = root.findViewById(R.id.bnav_rg_voice_panel_layout);
        // The first child of the voice panel container is the VoiceView the component adds.
        assertTrue(voicePanel.getChildAt(0) instanceof VoiceView);

        // Command 2222 returns the notification panel view under the key resultA. The null default
        // only shows up if the key is missing.
        assertSame(root.findViewById(R.id.bnav_rg_notification_panel_j),
                component.handleApi(new ApiRequest(0).setCommand(2222)).get("resultA", null));
        AsrPanelViewModel vm = uiContext.getViewModel(AsrPanelViewModel.class);
        vm.getUiState().setValue(AsrUiState.ONLY_ACTION);
        // Command 3333 applies the current UI state. Under ONLY_ACTION the figure becomes
        // INVISIBLE, which keeps its layout space, unlike GONE.
        component.handleApi(new ApiRequest(0).setCommand(3333));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.bnav_rg_virtual_human_ly).getVisibility());

        View overlay = component.getOverlayViews()[0];
        Rect rect = new Rect();
        vm.getUiState().setValue(AsrUiState.SHOW_NOTIFICATION);
        overlay.getGlobalVisibleRect(rect, null);
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Under SHOW_NOTIFICATION the overlay starts 198dp above the bottom of the screen, so it
        // covers the bottom 198dp band.
        assertEquals(height - activity.getResources().getDimensionPixelSize(R.dimen.navi_dimens_198dp), rect.top);
        vm.getUiState().setValue(AsrUiState.HOLDING);
        overlay.getGlobalVisibleRect(rect, null);
        // Under HOLDING the overlay has no visible area.
        assertTrue(rect.isEmpty());
    }
}
