/*
 * Checks the assistant figure in XdManView. Each part's chosen animation file is exposed as that
 * view's tag, and the test reads the tags to see which animation is set. Recognition events arrive
 * through AsrDataModel, and the notification flag through AsrViewModel. The bottom text is laid
 * out by scaling design numbers based on a 1125-unit width.
 */
package com.baidu.navisdk.pronavi.jmode.asr.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pronavi.data.model.AsrDataModel;
import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.AsrEvent;
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.AsrState;
import com.baidu.navisdk.ui.routeguide.asr.viewmodel.AsrViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class XdManViewTest {

    /** Recognition events pick the figure's animations and the bottom image; a notification swaps the ball; FINISH clears all. */
    @Test
    public void eventsDriveTheAssistantFigure() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        UiContext uiContext = new UiContext(activity, new ModelStore());
        XdManView xdMan = new XdManView(uiContext, activity);
        View root = xdMan.createView(activity);
        AsrDataModel data = uiContext.getDataModel(AsrDataModel.class);
        View man = root.findViewById(R.id.man);
        View bottom = root.findViewById(R.id.bottomTv);

        // START sets the entry animations, leaves the background empty and shows the bottom text.
        data.setAsrEvent(new AsrEvent(AsrState.START));
        assertEquals("xdman/enter.json", root.findViewById(R.id.enter).getTag());
        assertEquals("xdman/man_enter.json", man.getTag());
        assertNull(root.findViewById(R.id.manBg).getTag());
        assertEquals(View.VISIBLE, bottom.getVisibility());

        // PLAY switches the figure to talking and adds the background and wave animations.
        data.setAsrEvent(new AsrEvent(AsrState.PLAY));
        assertEquals("xdman/man_talk.json", man.getTag());
        assertEquals("xdman/man_bg.json", root.findViewById(R.id.manBg).getTag());
        assertEquals("xdman/wave.json", root.findViewById(R.id.wave).getTag());

        uiContext.getViewModel(AsrViewModel.class).notification.setValue(true);
        assertEquals("xdman/ball_notice.json", root.findViewById(R.id.ball).getTag());
        // Runs work the notification posted to the main looper before layout is checked.
        ShadowLooper.idleMainLooper();

        root.layout(0, 0, 1440, 500);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bottom.getLayoutParams();
        // Scale width is the smaller of 1125 and 375dp in pixels. For a width of 750, the left
        // margin is 750 × 87 / 1125 = 58.
        int width = Math.min(1125, activity.getResources().getDimensionPixelSize(R.dimen.navi_dimens_375dp));
        assertEquals(width * 87 / 1125, lp.leftMargin);
        // Integer division happens before doubling: 750 × 135 / 1125 = 90, so the width is 180.
        assertEquals(width * 135 / 1125 * 2, lp.width);

        // FINISH clears the figure's and the ball's animations.
        data.setAsrEvent(new AsrEvent(AsrState.FINISH));
        assertNull(man.getTag());
        assertNull(root.findViewById(R.id.ball).getTag());
        // Destroyed at the end so the view's observers and animations are released.
        xdMan.onDestroy();
    }
}
