/*
 * Drives IFYFFmpegPackage's audio dance view and simple video view through their managers and
 * modules under Robolectric. Modules and view managers are gathered by name into one map. The
 * audio test opens a view with a manager command and takes the tagId from the toponInit event. It
 * then opens, plays and measures a generated WAV and a bundled MP3, and finally checks that a
 * nonexistent file and a dropped view are both refused. The video test registers media with
 * ShadowMediaPlayer, sends two manager commands and advances the main looper until the prepared
 * and done events arrive.
 */
package com.brivofen.libffmpeg.rn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.brirodor.testing.ReactTestHost;
import com.brivofen.libcommon.IFYFrameViewWapper;
import com.brivofen.libffmpeg.IFYAudioDanceView;
import com.brivofen.libffmpeg.IFYSimpleVideoView;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IFYFFmpegPackageTest {
    private final ReactApplicationContext context = ReactTestHost.context();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ThemedReactContext themed = ReactTestHost.themed(context, activity);
    /**
     * Native modules and view managers share this map by getName(), so createPackage must run
     * before any lookup.
     */
    private final Map<String, Object> parts = new HashMap<>();

    private void createPackage() {
        IFYFFmpegPackage pkg = new IFYFFmpegPackage();
        for (NativeModule m : pkg.createNativeModules(context)) parts.put(m.getName(), m);
        for (ViewManager v : pkg.createViewManagers(context)) parts.put(v.getName(), v);
    }

    /** A 16-bit mono PCM WAV of the given samples at 8 kHz. */
    private static File wav(String name, short[] samples) throws Exception {
        // Little-endian because RIFF stores its integers that way; each sample takes 2 bytes after
        // a 44-byte header.
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Canonical header: chunk size 36 + data bytes, a 16-byte fmt chunk with format 1, one
        // channel, 8000 Hz, byte rate 16000 = 8000 × 2, block align 2 and 16 bits, then the data
        // length; 4000 samples give 44 + 8000 bytes.
        b.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples.length * 2);
        for (short s : samples) b.putShort(s);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    @Test
    public void audioDanceViewOpensAndPlaysWavAndMp3Files() throws Exception {
        createPackage();
        IFYAudioDanceViewManager manager = (IFYAudioDanceViewManager) parts.get("IFYAudioDanceViewManager");
        IFYAudioDanceViewModule module = (IFYAudioDanceViewModule) parts.get("IFYAudioDanceViewModule");
        IFYFrameViewWapper<IFYAudioDanceView> view = manager.createViewInstance(themed);
        view.setId(31);
        // The module calls below address the view by the tagId read from the first toponInit
        // event, which the test expects after command 3, not by the view id 31.
        manager.receiveCommand(view, 3, JavaOnlyArray.of());
        int tagId = ((ReadableMap) ReactTestHost.viewEvents("toponInit").get(0)).getInt("tagId");

        short[] samples = new short[4000];
        // Alternating ±16000 is a square wave at half of 16-bit full scale; 4000 samples at 8 kHz
        // last 0.5 s, the length openAudioFile reports.
        for (int i = 0; i < samples.length; i++) samples[i] = (short) (i % 2 == 0 ? 16000 : -16000);
        File file = wav("tone.wav", samples);
        ReactTestHost.TestCallback opened = ReactTestHost.callback();
        module.openAudioFile(tagId, file.getPath(), opened);
        assertArrayEquals(new Object[]{true, 0.5f}, opened.invocations.get(0));
        module.startAnim(tagId);
        module.playAudio(tagId);
        // Playback finishes away from the test's own calls, so the test idles until a
        // toponPlayDone event arrives.
        ReactTestHost.idleUntil(() -> !ReactTestHost.viewEvents("toponPlayDone").isEmpty());
        assertEquals(file.getPath(), ((ReadableMap) ReactTestHost.viewEvents("toponPlayDone").get(0)).getString("filepath"));
        // a full-swing square wave at half scale: 16000 / 16
        assertEquals(1000, view.getWapperView().getCtrl().getRealVolume());
        module.stopAnim(tagId);

        // an MP3 (a 440 Hz sine at half scale, 0.5 s, 16 kHz mono) decodes through FFmpeg
        File mp3 = new File(getClass().getResource("tone.mp3").toURI());
        ReactTestHost.TestCallback mp3Opened = ReactTestHost.callback();
        module.openAudioFile(tagId, mp3.getPath(), mp3Opened);
        assertEquals(true, mp3Opened.invocations.get(0)[0]);
        // FFmpeg's length counts in the encoder's delay and padding (0.576 s: 16 frames of 576)
        assertEquals(0.5f, (float) mp3Opened.invocations.get(0)[1], 0.08f);
        // The rate is 16000, from the decoded MP3, not the WAV's 8000, so opening a second file
        // replaces the first one's state.
        assertEquals(16000, view.getWapperView().getCtrl().getSampleRate());
        module.playAudio(tagId);
        // Waits for a second done event, since the first one, from the WAV, is still in the list.
        ReactTestHost.idleUntil(() -> ReactTestHost.viewEvents("toponPlayDone").size() == 2);
        assertEquals(mp3.getPath(), ((ReadableMap) ReactTestHost.viewEvents("toponPlayDone").get(1)).getString("filepath"));
        // the sine's RMS: 16000 / sqrt(2) / 16
        assertEquals(707, view.getWapperView().getCtrl().getRealVolume(), 70);

        ReactTestHost.TestCallback refused = ReactTestHost.callback();
        module.openAudioFile(tagId, new File(file.getParent(), "missing.mp3").getPath(), refused);
        // A nonexistent file answers false with a length of 0.
        assertArrayEquals(new Object[]{false, 0f}, refused.invocations.get(0));
        manager.onDropViewInstance(view);
        ReactTestHost.TestCallback dropped = ReactTestHost.callback();
        // After onDropViewInstance the same tagId no longer reaches a view, so even the valid WAV
        // is refused.
        module.openAudioFile(tagId, file.getPath(), dropped);
        assertArrayEquals(new Object[]{false, 0f}, dropped.invocations.get(0));
    }

    @Test
    public void simpleVideoViewReportsPreparedAndDone() {
        createPackage();
        IFYSimpleVideoViewManager manager = (IFYSimpleVideoViewManager) parts.get("IFYSimpleVideoViewManager");
        IFYFrameViewWapper<IFYSimpleVideoView> view = manager.createViewInstance(themed);
        view.setId(32);
        String path = "/sdcard/clip.mp4";
        // MediaInfo(1000, 0) gives the path a 1000 ms duration and no preparation delay, so the
        // 1500 ms looper advance covers both preparing and playing to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Command 1 carries the path and command 2 has no arguments; the prepared and done events
        // both report that path.
        manager.receiveCommand(view, 1, JavaOnlyArray.of(path));
        manager.receiveCommand(view, 2, JavaOnlyArray.of());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(path, ((ReadableMap) ReactTestHost.viewEvents("toponPrepared").get(0)).getString("filepath"));
        assertEquals(path, ((ReadableMap) ReactTestHost.viewEvents("toponPlayDone").get(0)).getString("filepath"));
    }
}
