/*
 * Robolectric tests of two settings rows, the J-mode voice list and the virtual-human row, driven
 * through a shared SettingPageViewModel. Each test inflates a row and binds a view holder to the
 * model through the callback, then sets LiveData values, clicks views and checks what the row
 * shows. A fake VoiceInterface registered with NaviInterfaceProvider records the download and
 * switch calls that the voice list makes. tearDown unregisters it and turns the cloud style switch
 * back on, because both live in singletons and would otherwise carry into the next test.
 */
package com.baidu.navisdk.module.newguide.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.navisdk.comapi.tts.TTSPlayerControl;
import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.framework.interfaces.NaviInterfaceProvider;
import com.baidu.navisdk.framework.interfaces.voice.VoiceInterface;
import com.baidu.navisdk.module.cloudconfig.config.jarvis.JarvisConfigHolder;
import com.baidu.navisdk.module.newguide.settings.callback.SettingsCallback;
import com.baidu.navisdk.module.newguide.settings.viewholder.AiHumanViewHolder;
import com.baidu.navisdk.module.newguide.settings.viewholder.JModeVoiceViewHolder;
import com.baidu.navisdk.module.newguide.settings.voice.VoiceBean;
import com.baidu.navisdk.module.vehiclemanager.widgets.BNSettingNewTextRadioGroup;
import com.baidu.navisdk.util.common.SharedPrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VoiceSettingsTest {
    /**
     * The activity is set up, so as lifecycle owner its observers are active and setValue reaches
     * the rows at once; it also serves as the inflater.
     */
    private final ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
    private final SettingPageViewModel pageViewModel = new SettingPageViewModel();
    /**
     * Every holder in a test gets the same pageViewModel, so values set on it reach the row under
     * test.
     */
    private final SettingsCallback callback = new SettingsCallback() {
        @Override public SettingPageViewModel getPageViewModel() { return pageViewModel; }
        @Override public LifecycleOwner getLifecycleOwner() { return activity; }
    };

    /** The host's voice service: which packs are downloaded, and what was asked of it. */
    private static class Voices implements VoiceInterface {
        /**
         * The voice in use before any switch; switchVoice replaces it.
         */
        String current = "putonghua99";
        final Set<String> downloaded = new HashSet<>();
        /**
         * Calls in order; the three-argument download appends its source, so the assertion can
         * tell which overload ran.
         */
        final List<String> calls = new ArrayList<>();
        @Override public String getCurrentVoice() { return current; }
        @Override public boolean isTaskDownloadFinish(String id) { return downloaded.contains(id); }
        @Override public void downloadVoice(String id) { calls.add("download " + id); }
        @Override public void downloadVoice(String id, int source, String page) { calls.add("download " + id + " " + source); }
        @Override public void switchVoice(String id) { calls.add("switch " + id); current = id; }
    }

    @After
    public void tearDown() {
        NaviInterfaceProvider.getInstance().setVoiceInterface(null);
        JarvisConfigHolder.Companion.getInstance().communicateStyleEnabled = true;
    }

    /**
     * Measures at exactly 1080 wide with at most 1920 high, then lays out, which is what makes the
     * RecyclerView create its child rows; without it getChildCount stays 0.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    /** The J-mode voice row: the list shows once posted, the pack in use is marked, a tap downloads an
     *  undownloaded J-mode pack or switches to a downloaded one, and a J-mode pack in use offers the naming dialog. */
    @Test
    public void jModeVoiceRow() {
        Voices voices = new Voices();
        voices.downloaded.add("jmode2");
        NaviInterfaceProvider.getInstance().setVoiceInterface(voices);
        View row = activity.getLayoutInflater().inflate(R.layout.nsdk_layout_setting_jmode_voice_item, null);
        activity.setContentView(row);
        new JModeVoiceViewHolder(activity, row, null, v -> { }, (g, i) -> { }, callback);
        // With no list posted yet, the content is hidden and to_set shows its default text.
        assertEquals(View.GONE, row.findViewById(R.id.contentView).getVisibility());
        assertEquals("去设置 >", ((TextView) row.findViewById(R.id.to_set)).getText().toString());

        VoiceBean normal = new VoiceBean("putonghua99", "普通话", null, false);
        VoiceBean jMode1 = new VoiceBean("jmode1", "悠悠", null, true);
        VoiceBean jMode2 = new VoiceBean("jmode2", "小度", null, true);
        // Only the normal voice gets status 6; the asserts below expect its status view visible
        // and jmode1's hidden.
        normal.getStatus().setValue(6);
        pageViewModel.getVoiceList().setValue(new ArrayList<>(Arrays.asList(normal, jMode1, jMode2)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.contentView).getVisibility());
        RecyclerView recycler = row.findViewById(R.id.recyclerview);
        layout(row);
        // All three rows fit in the 1920 px height, so each has a child view.
        assertEquals(3, recycler.getChildCount());
        View first = recycler.getChildAt(0);
        assertEquals("普通话", ((TextView) first.findViewById(R.id.voice_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.voice_status).getVisibility());
        assertEquals(View.GONE, recycler.getChildAt(1).findViewById(R.id.voice_status).getVisibility());

        int stops = TTSPlayerControl.stopCount;
        // Three taps produce two calls: jmode1 is not downloaded, so it is downloaded with source
        // 8, and jmode2 is, so it is switched to; the normal voice's tap adds nothing to the log.
        recycler.getChildAt(0).performClick();
        recycler.getChildAt(1).performClick();
        recycler.getChildAt(2).performClick();
        assertEquals(Arrays.asList("download jmode1 8", "switch jmode2"), voices.calls);
        // stopCount is static, so the count is compared with its value before the taps: exactly
        // one stop across the three taps.
        assertEquals(stops + 1, TTSPlayerControl.stopCount);

        View group = row.findViewById(R.id.set_name_group);
        // Selecting a J-mode voice shows the naming group.
        pageViewModel.getSelectedVoice().setValue(jMode2);
        assertEquals(View.VISIBLE, group.getVisibility());
        row.findViewById(R.id.to_set).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The name is stored while the dialog is open; after dismissal and an idle main looper,
        // to_set reads the stored name plus " >".
        SharedPrefsManager.getInstance(activity).putString("j_mode_name", "老王");
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("老王 >", ((TextView) row.findViewById(R.id.to_set)).getText().toString());
        // Going back to a normal voice hides the naming group again.
        pageViewModel.getSelectedVoice().setValue(normal);
        assertEquals(View.GONE, group.getVisibility());
    }

    /** A voice inserted before the shown ones gets its own row; the others keep their names and taps. */
    @Test
    public void voiceInsertedBeforeOthers() {
        Voices voices = new Voices();
        NaviInterfaceProvider.getInstance().setVoiceInterface(voices);
        View row = activity.getLayoutInflater().inflate(R.layout.nsdk_layout_setting_jmode_voice_item, null);
        activity.setContentView(row);
        new JModeVoiceViewHolder(activity, row, null, v -> { }, (g, i) -> { }, callback);
        VoiceBean normal = new VoiceBean("putonghua99", "普通话", null, false);
        VoiceBean jMode1 = new VoiceBean("jmode1", "悠悠", null, true);
        VoiceBean jMode2 = new VoiceBean("jmode2", "小度", null, true);
        // Shown first with two voices, then with jmode2 inserted at the front.
        pageViewModel.getVoiceList().setValue(new ArrayList<>(Arrays.asList(normal, jMode1)));
        RecyclerView recycler = row.findViewById(R.id.recyclerview);
        layout(row);
        pageViewModel.getVoiceList().setValue(new ArrayList<>(Arrays.asList(jMode2, normal, jMode1)));
        // Layout runs before and after the main looper is idled, so the list update is applied and
        // the rows are rebound before they are read.
        layout(row);
        shadowOf(Looper.getMainLooper()).idle();
        layout(row);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            // Each name is paired with its adapter position, because child order in the
            // RecyclerView need not follow position.
            names.add(recycler.getChildAdapterPosition(child) + " " + ((TextView) child.findViewById(R.id.voice_name)).getText());
        }
        java.util.Collections.sort(names);
        // After sorting, each position holds the voice at that index of the new list.
        assertEquals(Arrays.asList("0 小度", "1 普通话", "2 悠悠"), names);
    }

    /** The virtual-human row mirrors the page's name, style and continuous-talk values; a style tap
     *  reaches the page; the style cards hide, with their divider, when the cloud switch is off. */
    @Test
    public void aiHumanRow() {
        View row = activity.getLayoutInflater().inflate(R.layout.nsdk_layout_setting_ai_human_item, null);
        List<Integer> checked = new ArrayList<>();
        // The style listener records each index it receives.
        new AiHumanViewHolder(activity, row, null, v -> { }, (g, i) -> checked.add(i), callback);
        TextView name = row.findViewById(R.id.default_name);
        // Key 31 carries the name: an empty value shows the "去设置" prompt, any other value shows
        // itself.
        pageViewModel.getStringData(31).setValue("");
        assertEquals("去设置", name.getText().toString());
        pageViewModel.getStringData(31).setValue("小度");
        assertEquals("小度", name.getText().toString());
        // Key 29 true marks continuous talk as selected.
        pageViewModel.getBooleanData(29).setValue(true);
        assertTrue(row.findViewById(R.id.ai_continuous_communicate).isSelected());
        BNSettingNewTextRadioGroup styles = row.findViewById(R.id.style_choose_view);
        // Style 2 selects the third card of the radio group.
        pageViewModel.getIntData(30).setValue(2);
        assertTrue(styles.getChildAt(2).isSelected());
        styles.getChildAt(0).performClick();
        // A tap on card 0 reaches the listener as index 0.
        assertEquals(Arrays.asList(0), checked);
        assertEquals(View.VISIBLE, row.findViewById(R.id.communicate_style_setting_view).getVisibility());

        // A second row and holder are built after the switch is turned off; that row hides both
        // the style cards and their divider.
        JarvisConfigHolder.Companion.getInstance().communicateStyleEnabled = false;
        View other = activity.getLayoutInflater().inflate(R.layout.nsdk_layout_setting_ai_human_item, (ViewGroup) null);
        new AiHumanViewHolder(activity, other, null, v -> { }, (g, i) -> { }, callback);
        assertEquals(View.GONE, other.findViewById(R.id.communicate_style_setting_view).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.divide_line_2).getVisibility());
    }
}
