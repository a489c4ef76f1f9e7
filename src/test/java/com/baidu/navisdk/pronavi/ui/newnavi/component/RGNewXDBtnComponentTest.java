/*
 * Robolectric test for the bottom bar's voice button component, run on a bar built by hand whose
 * left layout and "more" button carry the ids the component looks up. The component goes through
 * create, start and onEnter. It is then steered by the XDVoiceModel state, by the
 * BottomBarViewModel visibility LiveData and by API requests. Clicks on the left layout start the
 * shared AsrManager only once RECORD_AUDIO has been granted.
 */
package com.baidu.navisdk.pronavi.ui.newnavi.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.apicenter.ApiRequest;
import com.baidu.navisdk.asr.AsrManager;
import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.pageframe.store.ModelStore;
import com.baidu.navisdk.pronavi.data.model.XDVoiceModel;
import com.baidu.navisdk.pronavi.data.vm.BottomBarViewModel;
import com.baidu.navisdk.pronavi.jmode.asr.AsrMode;
import com.baidu.navisdk.pronavi.jmode.asr.view.RGJVoiceYeYouYouBtn;
import com.baidu.navisdk.pronavi.jmode.asr.view.RGVoiceDigitalHumanBtn;
import com.baidu.navisdk.pronavi.ui.base.UiContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RGNewXDBtnComponentTest {
    /** The bottom bar's voice button follows the voice model's mode, the bar's view model and the API; a click wakes the assistant once recording is allowed. */
    @Test
    public void voiceButtonFollowsModeAndWakesUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UiContext uiContext = new UiContext(activity, new ModelStore());
        FrameLayout bar = new FrameLayout(activity);
        LinearLayout left = new LinearLayout(activity);
        left.setId(R.id.bn_rg_bottombar_new_left_ly);
        TextView more = new TextView(activity);
        more.setId(R.id.bnav_rg_bottombar_new_left_btn);
        left.addView(more);
        bar.addView(left);

        RGNewXDBtnComponent component = new RGNewXDBtnComponent(uiContext);
        // The bar is handed over first, and then create, start and onEnter run in that order.
        component.createAdapterView(0, bar);
        component.create();
        component.start();
        component.onEnter();
        assertEquals(View.VISIBLE, more.getVisibility());

        XDVoiceModel voice = uiContext.getModel(XDVoiceModel.class);
        voice.getXdState().setValue(new XDVoiceModel.XDVoiceState(AsrMode.YE_YOU_YOU));
        // Each mode puts its own button at index 0 of the left layout.
        assertTrue(left.getChildAt(0) instanceof RGJVoiceYeYouYouBtn);
        voice.getXdState().setValue(new XDVoiceModel.XDVoiceState(AsrMode.DIGITAL_HUMAN));
        assertTrue(left.getChildAt(0) instanceof RGVoiceDigitalHumanBtn);
        // Two children, the voice button and the "more" button, show that the mode switch replaced
        // the earlier voice button instead of adding a second one.
        assertEquals(2, left.getChildCount());

        uiContext.getViewModel(BottomBarViewModel.class).getVisibilityLiveData().setValue(View.GONE);
        assertEquals(View.GONE, left.getVisibility());
        // Request 9001 makes the left layout VISIBLE again after the view model hid it.
        component.handleApi(new ApiRequest(9001));
        assertEquals(View.VISIBLE, left.getVisibility());
        // Request 9003 returns a result whose "resultA" entry is the component itself.
        assertSame(component, component.handleApi(new ApiRequest(9003)).get("resultA", null));

        // Stopping first makes the running check below depend only on the click.
        AsrManager.getInstance().stop();
        left.performClick();
        // Without the RECORD_AUDIO permission the click does not start the assistant.
        assertFalse(AsrManager.getInstance().isRunning());
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        left.performClick();
        assertTrue(AsrManager.getInstance().isRunning());
        // Stops the shared AsrManager so the test ends with it not running.
        AsrManager.getInstance().stop();
    }
}
