/*
 * Robolectric tests for RGSwitcherBtm, a button whose label rotates through a list every 5 s, but
 * only while it is attached to a window. The tests attach it to and detach it from the activity's
 * content view, and they advance the main looper to step the rotation.
 */
package com.baidu.navisdk.pronavi.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.baidu.navisdk.embed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RGSwitcherBtmTest {

    /** Shown in a visible window it writes the first label, then rotates every 5 s; detached it stops. */
    @Test
    public void rotatesItsLabelsOnlyWhileShownInAWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<CharSequence> labels = Arrays.asList("A", "B");
        // The Factory arguments are passed as given, and the last one is the label colour that the
        // checks below read back.
        RGSwitcherBtm btn = (RGSwitcherBtm) RGSwitcherBtm.Factory.create(activity,
                R.drawable.bnav_rg_btn_new_transparency_bg, labels, 1, R.drawable.bnav_rg_btn_new_transparency_bg, 2, 3, 0xFF00FF00);
        // Nothing is written before the button is attached, so the label is empty.
        assertEquals("", btn.getText().getText().toString());

        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(btn);
        // Attaching writes the first label and the colour at once.
        assertEquals("A", btn.getText().getText().toString());
        assertEquals(0xFF00FF00, btn.getText().getCurrentTextColor());

        // 6 s covers one 5 s period, moving "A" to "B"; 5 s more wrap the two labels back to "A".
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        assertEquals("B", btn.getText().getText().toString());
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals("A", btn.getText().getText().toString());

        root.removeView(btn);
        // While detached, 11 s would span two periods, yet the label stays "A".
        ShadowLooper.idleMainLooper(11000, TimeUnit.MILLISECONDS);
        assertEquals("A", btn.getText().getText().toString());

        // Contents set while detached are written as soon as the button is reattached.
        btn.setContents(Arrays.asList("C"));
        root.addView(btn);
        assertEquals("C", btn.getText().getText().toString());
    }

    /** Unlocked while detached after the screen went off, it rotates again once reattached. */
    @Test
    public void rotatesAgainWhenReattachedAfterAnUnlockWhileDetached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RGSwitcherBtm btn = (RGSwitcherBtm) RGSwitcherBtm.Factory.create(activity,
                R.drawable.bnav_rg_btn_new_transparency_bg, Arrays.asList("A", "B"), 1, R.drawable.bnav_rg_btn_new_transparency_bg, 2, 3, 0xFF00FF00);
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(btn);
        // Running the looper delivers the screen-off broadcast before the button is detached and
        // reattached.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        root.removeView(btn);
        root.addView(btn);
        // After reattaching, the rotation runs again despite the earlier screen-off, so 6 s take
        // "A" to "B".
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        assertEquals("B", btn.getText().getText().toString());
    }
}
