/*
 * Tests the GLMonitor native module and view from RNMediaPlayerPackage under Robolectric. setUp
 * lists the package's modules and view managers and creates tag 11's view through a
 * NativeViewHierarchyManager. It then installs a UIManagerModule whose UI blocks run at once
 * against that hierarchy. Each test calls module methods through js as the bridge would and reads
 * the resulting view events by name and key through events. The tests cover play status,
 * dance-mode volume, gestures, recording, snapshots and talk, and tearDown releases the monitor
 * after every test.
 */
package com.rallalia.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;

import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.JavaMethodWrapper;
import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.facebook.react.modules.core.ReactChoreographer;
import com.rallalia.rn.utils.RNFrameViewWapper;
import com.rallalia.rn.view.RNZJGLMonitor;
import com.rallalia.zjmediaplayer.Audio.ZJAudioAECPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GLMonitorTest {
    /**
     * The React tag the monitor view is created under, and by which every module call addresses
     * it.
     */
    private static final int TAG = 11;
    private ReactApplicationContext context;
    private NativeModule module;
    private RNZJGLMonitor monitor;

    @Before
    public void setUp() {
        context = ReactTestHost.context();
        RNMediaPlayerPackage pkg = new RNMediaPlayerPackage();
        List<String> names = new ArrayList<>();
        for (NativeModule m : pkg.createNativeModules(context)) {
            names.add(m.getName());
            if (m.getName().equals("GLMonitor")) module = m;
            // React Native reads each module's methods when the bridge starts
            new JavaModuleWrapper(null, new ModuleHolder(m)).getMethodDescriptors();
        }
        List<ViewManager> views = pkg.createViewManagers(context);
        for (ViewManager v : views) names.add(v.getName());
        // GLMonitor appears both as a native module and as a view manager. The module object is
        // later cast to ViewManager and RNGLMonitorViewManager.
        assertEquals(List.of("RNMediaPlayer", "GLMonitor", "GLMonitor", "AudioDanceView"), names);

        Activity activity = Robolectric.setupActivity(Activity.class);
        // The registry lets the hierarchy resolve "GLMonitor" to the package's view manager, so
        // createView builds the view through it.
        NativeViewHierarchyManager hierarchy = new NativeViewHierarchyManager(new ViewManagerRegistry(views));
        hierarchy.createView(ReactTestHost.themed(context, activity), TAG, "GLMonitor", null);
        RNFrameViewWapper<RNZJGLMonitor> wrapper = (RNFrameViewWapper<RNZJGLMonitor>) hierarchy.resolveView(TAG);
        // Setting the wrapper as content gives the monitor a parent, which the gesture test
        // recovers with getParent.
        activity.setContentView(wrapper);
        monitor = wrapper.getWapperView();
        // UI blocks run at once on the views made above
        ReactChoreographer.initialize();
        ReactTestHost.nativeModules.put(UIManagerModule.class, new UIManagerModule(context, views, 0) {
            @Override
            public void addUIBlock(UIBlock block) {
                // Runs each block on the calling thread against the hierarchy above, so a block
                // queued by a module method has run by the time addUIBlock returns.
                block.execute(hierarchy);
            }

            @Override
            public void onHostResume() {
            }
        });
    }

    @After
    public void tearDown() {
        // as when React drops the view: the player, its audio thread and the talker stop
        monitor.releaseResources();
    }

    /** Calls a module method the way the bridge does for JavaScript. */
    private void js(String name, Object... args) {
        // Matches on the name plus @ReactMethod only, so for overloaded names the first match
        // getMethods lists is used.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(ReactMethod.class)) {
                // JavaMethodWrapper converts the JavaOnlyArray entries to the method's parameter
                // types, as for a call from JavaScript.
                new JavaMethodWrapper(new JavaModuleWrapper(null, new ModuleHolder(module)), m, false)
                        .invoke(null, JavaOnlyArray.of(args));
                return;
            }
        }
        // A name with no matching @ReactMethod fails the test, with the name as the message.
        throw new AssertionError(name);
    }

    private static List<Integer> events(String name, String key) {
        List<Integer> out = new ArrayList<>();
        // Reads key as an int from each recorded event of that name, in the order ReactTestHost
        // lists them.
        for (Object e : ReactTestHost.viewEvents(name)) out.add(((JavaOnlyMap) e).getInt(key));
        return out;
    }

    private void play() {
        js("start", TAG, "rtmp://localhost/live/cam");
        // Waits until some play-status event carries status 2.
        ReactTestHost.idleUntil(() -> events("onMediaPlayerPlayStatus", "status").contains(2));
    }

    @Test
    public void startPlaysAndReportsItsStatus() {
        play();
        ReactTestHost.idleUntil(() -> !ReactTestHost.viewEvents("onMediaPlayerStatisticalInfo").isEmpty());
        assertEquals(List.of(1, 2), events("onMediaPlayerPlayStatus", "status"));
        // Exactly one statistical-info event has been seen at this point.
        assertEquals(1, ReactTestHost.viewEvents("onMediaPlayerStatisticalInfo").size());

        // A path to a file that does not exist in the files dir; the player reports status 7 for
        // it.
        js("start", TAG, new File(RuntimeEnvironment.getApplication().getFilesDir(), "none.mp4").getPath());
        ReactTestHost.idleUntil(() -> events("onMediaPlayerPlayStatus", "status").contains(7));
        assertTrue(events("onMediaPlayerPlayStatus", "status").contains(7));
    }

    @Test
    public void danceModeReportsTheVolumeOfThePlayedAudio() {
        js("isDanceMode", TAG, true);
        play();
        byte[] pcm = new byte[320];
        for (int i = 0; i < pcm.length; i += 2) { pcm[i] = (byte) 0xe8; pcm[i + 1] = 0x03; } // 1000
        monitor.getMediaPlayer().playAudio(pcm, 0);
        // A 320-byte buffer whose samples all read 1000 gives one dance-info event with volume
        // 500.
        assertEquals(List.of(500), events("onMediaPlayerAudioDanceInfo", "volume"));
    }

    @Test
    public void gestureTypeComesByReactTagOrCommand() {
        js("setGestureType", TAG, 4);
        monitor.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Under gesture type 4, a move from (10,10) to (30,30) after a down is consumed.
        assertTrue(monitor.onTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 30, 30, 0)));

        ((ViewManager) module).receiveCommand((RNFrameViewWapper) monitor.getParent(), "setGestureType", JavaOnlyArray.of(0));
        assertFalse(monitor.onTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, 50, 50, 0)));
    }

    @Test
    public void recordingReportsItsStatusAndDuration() throws Exception {
        String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/records/";
        play();
        js("startRecord", TAG, dir + "b.mp4");
        ReactTestHost.TestCallback recording = ReactTestHost.callback();
        ((com.rallalia.rn.manager.RNGLMonitorViewManager) module).isRecording(TAG, recording);
        // isRecording answers through a callback, and the test awaits its first argument.
        assertEquals(true, recording.await()[0]);
        js("stopRecord", TAG);
        // A second stop after a single start still adds a record-status event.
        js("stopRecord", TAG);
        assertEquals(List.of(1, 2, 3), events("onMediaPlayerRecordStatus", "status"));
        assertEquals(List.of(0, 0, 7), events("onMediaPlayerRecordStatus", "errCode"));
        // The second record-status event carries the path that was passed to startRecord.
        assertEquals(dir + "b.mp4", ((JavaOnlyMap) ReactTestHost.viewEvents("onMediaPlayerRecordStatus").get(1)).getString("filePath"));
        ReactTestHost.TestCallback duration = ReactTestHost.callback();
        ((com.rallalia.rn.manager.RNGLMonitorViewManager) module).getRecordDuration(TAG, duration);
        // The duration depends on timing, so the test only checks that it is not negative.
        assertTrue((Integer) duration.await()[0] >= 0);

        // recording the microphone needs its permission
        js("isDanceMode", TAG, true);
        js("startRecordCollect", TAG, dir + "c.amr");
        // subList(3, 4) picks the fourth record-status event, the one from this attempt, whose
        // error code is 8.
        assertEquals(List.of(8), events("onMediaPlayerRecordStatus", "errCode").subList(3, 4));

        // with the permission the microphone is recorded at 8 kHz, and goes on when the stream's audio changes format
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        js("startRecordCollect", TAG, dir + "d.amr");
        List<Integer> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The listener records the rate of each audio buffer and returns the data unchanged.
        monitor.getMediaPlayer().setAudioDataListener((player, data, rate, channels) -> { heard.add(rate); return data; });
        ZJAudioAECPlayer audio = monitor.getMediaPlayer().getAudioPlayer();
        audio.loadPcmData(new byte[640], 16000, 2);
        Thread.sleep(100); // the play thread rebuilds the player for it
        // Rates heard before the rebuild are dropped, so only buffers after the format change
        // count.
        heard.clear();
        ReactTestHost.idleUntil(() -> heard.contains(8000));
        assertEquals(8000, audio.getCollectSampleRate());
        assertTrue(heard.contains(8000));
    }

    @Test
    public void snapshotSavesTheShownFrame() {
        com.rallalia.rn.manager.RNGLMonitorViewManager manager = (com.rallalia.rn.manager.RNGLMonitorViewManager) module;
        ReactTestHost.TestPromise noPath = ReactTestHost.promise();
        manager.snapshot(TAG, "", 1, noPath);
        // The code is read without await, so an empty path is rejected synchronously with -1.
        assertEquals("-1", noPath.code);

        String file = RuntimeEnvironment.getApplication().getFilesDir() + "/shots/a.png";
        ReactTestHost.TestPromise nothingShown = ReactTestHost.promise();
        manager.snapshot(TAG, file, 1, nothingShown);
        // With no frame shown yet, the answer arrives later with code -3.
        assertEquals("-3", nothingShown.await().code);

        // Giving the monitor an 8x8 surface lets displayBitmap render a frame that can then be
        // saved.
        monitor.surfaceCreated(new BitmapSurfaceHolder(8, 8));
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        monitor.displayBitmap(red);
        ReactTestHost.TestPromise shot = ReactTestHost.promise();
        manager.thumbnail(TAG, file, 1, shot);
        // thumbnail resolves with the path it wrote to.
        assertEquals(file, shot.await().value);
        // The saved image keeps the shown bitmap's width of 4, not the surface's 8.
        assertEquals(4, BitmapFactory.decodeFile(file).getWidth());
    }

    @Test
    public void anOddSizedRedBitmapIsShownRed() {
        monitor.surfaceCreated(new BitmapSurfaceHolder(8, 8));
        // 3x3 gives an odd width and height, and the pixel checked is the far corner at (2,2).
        Bitmap red = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        monitor.displayBitmap(red);
        String file = RuntimeEnvironment.getApplication().getFilesDir() + "/shots/red.png";
        ReactTestHost.TestPromise shot = ReactTestHost.promise();
        ((com.rallalia.rn.manager.RNGLMonitorViewManager) module).thumbnail(TAG, file, 1, shot);
        assertEquals(file, shot.await().value);
        // Y 82, U 90, V 240 turned back to RGB
        int pixel = BitmapFactory.decodeFile(file).getPixel(2, 2);
        assertEquals(List.of(235, 29, 16), List.of(Color.red(pixel), Color.green(pixel), Color.blue(pixel)));
    }

    @Test
    public void snapshotToABareFileNameIsAnswered() {
        ReactTestHost.TestPromise nothingShown = ReactTestHost.promise();
        ((com.rallalia.rn.manager.RNGLMonitorViewManager) module).snapshot(TAG, "a.png", 1, nothingShown);
        // A bare file name with no directory still gets an answer: -3 when nothing is shown.
        assertEquals("-3", nothingShown.await().code);
    }

    @Test
    public void talkNeedsTheMicrophoneAndReportsItsStatus() throws Exception {
        com.rallalia.rn.manager.RNGLMonitorViewManager manager = (com.rallalia.rn.manager.RNGLMonitorViewManager) module;
        js("startTalk", TAG, "rtmp://localhost/talk", new JavaOnlyMap());
        // Without RECORD_AUDIO, the talk attempt reports only status 5.
        assertEquals(List.of(5), events("onMediaPlayerTalkStatus", "status"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The options map carries the collect sample rate as a string.
        js("startTalk", TAG, "rtmp://localhost/talk", JavaOnlyMap.of("zj_audio_collect_samplerate", "8000"));
        // With the permission granted, statuses 1 and 2 follow the earlier 5.
        assertEquals(List.of(5, 1, 2), events("onMediaPlayerTalkStatus", "status"));
        ReactTestHost.TestCallback talking = ReactTestHost.callback();
        manager.isTalking(TAG, talking);
        assertEquals(true, talking.await()[0]);
        // the microphone goes on when the stream's audio changes format
        play();
        ZJAudioAECPlayer audio = monitor.getMediaPlayer().getAudioPlayer();
        audio.loadPcmData(new byte[640], 16000, 2);
        Thread.sleep(100); // the play thread rebuilds the player for it
        // Once the player is rebuilt, the collector's session id is no longer -1.
        assertTrue(audio.getAudioCollecter().getSessionId() != -1);

        js("stopTalk", TAG);
        ReactTestHost.TestCallback stopped = ReactTestHost.callback();
        manager.isTalking(TAG, stopped);
        // After stopTalk, isTalking answers false.
        assertEquals(false, stopped.await()[0]);
    }
}
