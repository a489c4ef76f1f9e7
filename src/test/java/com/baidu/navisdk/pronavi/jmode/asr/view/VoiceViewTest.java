/*
 * Checks that VoiceView renders each voice display type from AsrViewModel's status, state and mini
 * LiveData, and that its close button broadcasts an event and stops recognition. Sizes are
 * compared with dimension resources, not fixed pixels, so the checks hold at any screen density.
 * The steps run in one sequence on one view, and each status replaces the layout set by the
 * previous one.
 */
package com.baidu.navisdk.pronavi.jmode.asr.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.baidu.navisdk.asr.AsrManager;
import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.module.asr.AsrVoiceModule;
import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.AsrViewModel;
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.VoiceStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceViewTest {

    /** The panel follows the voice store: normal text, the two-line recommend state, mini text, a card; close is broadcast. */
    @Test
    public void showsTheVoiceStatusAndBroadcastsClose() {
        // setup drives the activity through its lifecycle to resumed, so the view's LiveData
        // observers receive values at once.
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        UiContext uiContext = new UiContext(activity, new ModelStore());
        VoiceView view = new VoiceView(activity, activity, uiContext, null, 0);
        AsrViewModel vm = uiContext.getModel(AsrViewModel.class);
        TextView voiceText = view.findViewById(R.id.tv_voice_text);
        View content = view.findViewById(R.id.fl_voice_content);

        VoiceStatus normal = new VoiceStatus(VoiceStatus.DisplayType.NORMAL_TEXT, "Hello");
        // With indent on, the text block gets a 23dp left margin, and normal text sets the content
        // height to 130dp.
        normal.hasIndent = true;
        vm.statusData.setValue(normal);
        assertEquals("Hello", voiceText.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_voice_text).getVisibility());
        RelativeLayout.LayoutParams textLp = (RelativeLayout.LayoutParams) view.findViewById(R.id.ll_voice_text).getLayoutParams();
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.navi_dimens_23dp), textLp.leftMargin);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.navi_dimens_130dp), content.getLayoutParams().height);

        VoiceStatus recommend = new VoiceStatus(VoiceStatus.DisplayType.TWO_LINE_RECOMMEND, "Go home");
        recommend.hint = "Try saying";
        vm.statusData.setValue(recommend);
        // State 2 is set after the recommend status. The text then appears wrapped in curly
        // quotes, the hint is filled in, and the content height becomes 115dp.
        vm.stateData.setValue(2);
        assertEquals("“Go home”", voiceText.getText().toString());
        assertEquals("Try saying", ((TextView) view.findViewById(R.id.tv_voice_hint)).getText().toString());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.navi_dimens_115dp), content.getLayoutParams().height);

        // Mini mode is switched on first, then the MINI_TEXT status arrives. The main text block
        // is gone, the feedback text shows, and the content height becomes 46dp with a 6dp top
        // margin.
        vm.miniData.setValue(true);
        vm.statusData.setValue(new VoiceStatus(VoiceStatus.DisplayType.MINI_TEXT, "Listening"));
        assertEquals(View.GONE, view.findViewById(R.id.ll_voice_text).getVisibility());
        assertEquals("Listening", ((TextView) view.findViewById(R.id.tv_duplex_feedback_text)).getText().toString());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.navi_dimens_46dp), content.getLayoutParams().height);
        RelativeLayout.LayoutParams duplexLp = (RelativeLayout.LayoutParams) view.findViewById(R.id.ll_duplex_feedback_title_content).getLayoutParams();
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.navi_dimens_6dp), duplexLp.topMargin);

        // A card status with null text puts the given view into the card container and hides the
        // feedback block.
        VoiceStatus card = new VoiceStatus(VoiceStatus.DisplayType.PLAY_WITH_VIEW, null);
        card.cardView = new TextView(activity);
        vm.statusData.setValue(card);
        assertEquals(card.cardView.getParent(), view.findViewById(R.id.fl_voice_card));
        assertEquals(View.GONE, view.findViewById(R.id.ll_duplex_feedback_title_content).getVisibility());

        List<String> events = new ArrayList<>();
        List<String> callbacks = new ArrayList<>();
        // Records broadcast events and AsrManager callbacks to prove the close click produces
        // exactly one of each.
        AsrVoiceModule.addListener((event, data) -> events.add(event));
        AsrManager.getInstance().setCallback(new AsrManager.Callback() {
            @Override public void onStart() { callbacks.add("start"); }
            @Override public void onStop() { callbacks.add("stop"); }
        });
        view.findViewById(R.id.ll_voice_close).performClick();
        assertEquals(List.of("voiceRobotClick.close"), events);
        // Only onStop fires; closing does not call onStart.
        assertEquals(List.of("stop"), callbacks);
    }
}
