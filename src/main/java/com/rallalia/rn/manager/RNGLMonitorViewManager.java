/*
 * Exposes a native GL video monitor to React Native as the view "GLMonitor". Each React view is an
 * RNFrameViewWapper that holds an RNZJGLMonitor, and JS drives it through props, one numbered
 * command, and @ReactMethod calls that take the view's react tag. Each tag-based method passes a
 * block to RNBlockUIManager.runOnView, which hands it the wrapper for that tag; the block then
 * reaches the monitor's media player or audio talker. Start, replay and stop attach or clear the
 * view as the player's listener before handing the player call to ZJThreadExecutor.execute2.
 * Numeric codes for ratio, play, record and talk states are exported as constants, and five direct
 * events are registered so the monitor can report to JS.
 */
package com.rallalia.rn.manager;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallalia.ZJBaseUtils.Thread.ZJThreadExecutor;
import com.rallalia.ZJBaseUtils.ZJPhoto.ZJPhoto;
import com.rallalia.rn.utils.RNBlockUIManager;
import com.rallalia.rn.utils.RNFrameViewWapper;
import com.rallalia.rn.view.RNZJGLMonitor;
import com.rallalia.zjmediaplayer.Listener.ZJGLMonitorListener;
import com.rallalia.zjmediaplayer.Video.ZJGLMonitor;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Manages wrapper views whose inner RNZJGLMonitor does the real work; every prop, command and
 * method below first unwraps it with getWapperView.
 */
public class RNGLMonitorViewManager extends ViewGroupManager<RNFrameViewWapper<RNZJGLMonitor>> {
    private RNBlockUIManager<RNZJGLMonitor> uiManager = null;

    /**
     * Kept for emitting events through the JS module and for passing to the audio talker when a
     * talk starts.
     */
    private ReactApplicationContext mReactContext;

    public RNGLMonitorViewManager(ReactApplicationContext context){
        mReactContext = context;
        this.uiManager = new RNBlockUIManager<RNZJGLMonitor>(context);
    }

    /**
     * Sends an event to JS keyed by the wrapper's view id, so the event reaches the React
     * component that owns this wrapper; the name should be one of those registered in
     * getExportedCustomDirectEventTypeConstants.
     */
    private void pushEvent(RNFrameViewWapper<RNZJGLMonitor> viewGroup, String name, WritableMap data) {
        mReactContext
                .getJSModule(RCTEventEmitter.class)
                .receiveEvent(
                        viewGroup.getId(),
                        name,
                        data);
    }

    @NonNull
    @Override
    public String getName() {
        return "GLMonitor";
    }

    @NonNull
    @Override
    protected RNFrameViewWapper createViewInstance(@NonNull ThemedReactContext reactContext) {
        // The wrapper is what React lays out and tags, while the RNZJGLMonitor class given here is
        // the inner view it creates and later returns from getWapperView.
        RNFrameViewWapper<RNZJGLMonitor> wapper = RNFrameViewWapper.createWrapper(reactContext, RNZJGLMonitor.class);
        return wapper;
    }

    @Override
    public void onDropViewInstance(@NonNull RNFrameViewWapper<RNZJGLMonitor> view) {
       // Releases the inner monitor before the wrapper, because the monitor is only reachable
       // through the wrapper, and calls super last so React's own cleanup runs after the native
       // resources are freed.
       RNZJGLMonitor child = view.getWapperView();
       child.releaseResources();
       view.releaseView();
       super.onDropViewInstance(view);
    }

    @Override
    public void receiveCommand(@NonNull RNFrameViewWapper<RNZJGLMonitor> root, int commandId, @Nullable ReadableArray args){
        // Super runs first; only command id 1 is handled here, and any other id is ignored after
        // super.
        super.receiveCommand(root, commandId, args);
        RNZJGLMonitor wapperView = root.getWapperView();

        switch (commandId) {
            case 1:
                // Command 1 reads the first argument as the gesture type, so the args array must
                // hold at least one int.
                wapperView.setGestureType(args.getInt(0));
                break;
            default:
                break;
        }
    }

    @Override
    public void receiveCommand(@NonNull RNFrameViewWapper<RNZJGLMonitor> root, String commandId,
            @Nullable ReadableArray args){
        // Maps a command name to its number and reuses the int overload; for example
        // "setGestureType" gives 1, which sets the gesture type from args[0]. getCommandsMap
        // builds a new map on every call, so the lookup builds it twice. Names not in the map go
        // to super.
        if (getCommandsMap().containsKey(commandId)){
            Integer number = getCommandsMap().get(commandId);
            receiveCommand(root, number, args);
        }else{
            super.receiveCommand(root, commandId, args);
        }

    }

    /**
     * One of three routes to setGestureType, alongside command 1 and the setGestureType method;
     * all end in the same monitor setter.
     */
    @ReactProp(name = "gestureType")
    public void gestureType(RNFrameViewWapper<RNZJGLMonitor> root, int gestureType){
        RNZJGLMonitor wapperView = root.getWapperView();
        wapperView.setGestureType(gestureType);
    }

    /**
     * Hands the whole map from JS to the monitor; its keys are read by setImage, not here.
     */
    @ReactProp(name = "image")
    public void image(RNFrameViewWapper<RNZJGLMonitor> root, ReadableMap image){
        RNZJGLMonitor current = root.getWapperView();
        current.setImage(image);
    }

    /**
     * Expects one of the RatioType_ codes exported by getConstants, 0 to 5.
     */
    @ReactProp(name = "displayRatioType")
    public void displayRatioType(RNFrameViewWapper<RNZJGLMonitor> root, int displayRatioType){
        RNZJGLMonitor wapperView = root.getWapperView();
        wapperView.displayRatioType(displayRatioType);
    }

    @ReactProp(name = "mute")
    public void mute(RNFrameViewWapper<RNZJGLMonitor> root, boolean isMute) {
        // Goes straight to the media player, the same call the setMute method makes through a
        // react tag.
        root.getWapperView().getMediaPlayer().setMute(isMute);
    }

    @ReactProp(name = "maxScale")
    public void maxScale(RNFrameViewWapper<RNZJGLMonitor> root, float maxScale) {
        RNZJGLMonitor wapperView = root.getWapperView();
        // Only values above 1 are applied; for example 0.5 or 1 leave the monitor's current
        // maxScale as it was, while 3 sets it to 3.
        if (maxScale > 1)
            wapperView.maxScale = maxScale;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Codes are grouped by prefix, and values repeat across groups (0 is ScaleAspectFit,
        // PLAY_STATUS_NONE and RECORD_STATUS_NONE), so JS must compare a value only against the
        // group it came from.
        HashMap<String, Object> constantsMap = new HashMap<>();
        constantsMap.put("RatioType_ScaleAspectFit", 0);
        constantsMap.put("RatioType_ScaleToFill", 1);
        constantsMap.put("RatioType_ScaleAspectFill", 2);
        constantsMap.put("RatioType_1_1", 3);
        constantsMap.put("RatioType_16_9", 4);
        constantsMap.put("RatioType_4_3", 5);

        constantsMap.put("PLAY_STATUS_NONE", 0);
        constantsMap.put("PLAY_STATUS_PREPARE", 1);
        constantsMap.put("PLAY_STATUS_START", 2);
        constantsMap.put("PLAY_STATUS_LOADING", 3);
        constantsMap.put("PLAY_STATUS_LOADED", 4);
        constantsMap.put("PLAY_STATUS_ERROR", 5);
        constantsMap.put("PLAY_STATUS_STOP", 6);
        constantsMap.put("PLAY_STATUS_FAILED", 7);

        constantsMap.put("RECORD_STATUS_NONE", 0);
        constantsMap.put("RECORD_STATUS_START", 1);
        constantsMap.put("RECORD_STATUS_COMPLETE", 2);
        constantsMap.put("RECORD_STATUS_FAILED", 3);
        constantsMap.put("RECORD_STATUS_RECORDING", 4);
        constantsMap.put("RECORD_STATUS_PATH_INVALID", 5);
        constantsMap.put("RECORD_STATUS_VIDEO_NO_START", 6);
        constantsMap.put("RECORD_STATUS_NO_START", 7);
        constantsMap.put("RECORD_STATUS_NO_PERMISSION", 8);

        // Talk codes start at 1; unlike the other groups there is no NONE entry at 0.
        constantsMap.put("TALK_STATUS_PREPARE", 1);
        constantsMap.put("TALK_STATUS_START", 2);
        constantsMap.put("TALK_STATUS_STOP", 3);
        constantsMap.put("TALK_STATUS_FAILED", 4);
        constantsMap.put("TALK_STATUS_NO_PERMISSION", 5);

        return  constantsMap;
    }

    @ReactMethod
    public void prepareView() {

    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Registers five direct events whose registrationName matches the event name, so a JS prop
        // such as onMediaPlayerPlayStatus receives events sent under that same name.
        return MapBuilder.of("onMediaPlayerPlayStatus", MapBuilder.of("registrationName", "onMediaPlayerPlayStatus"),
                "onMediaPlayerStatisticalInfo", MapBuilder.of("registrationName", "onMediaPlayerStatisticalInfo"),
                "onMediaPlayerRecordStatus", MapBuilder.of("registrationName", "onMediaPlayerRecordStatus"),
                "onMediaPlayerAudioDanceInfo", MapBuilder.of("registrationName", "onMediaPlayerAudioDanceInfo"),
                "onMediaPlayerTalkStatus", MapBuilder.of("registrationName", "onMediaPlayerTalkStatus")
        );
    }

    @Nullable
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap constants(){
        // Gives JS a synchronous way to read the same map that getConstants builds, converted into
        // a WritableMap.
        WritableMap writableMap = Arguments.makeNativeMap(getConstants());
        return writableMap;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap(){
        // Only setGestureType is mapped, to 1, which matches the only case handled in the int
        // receiveCommand.
        Map<String, Integer> commandMap = new HashMap<>();
        commandMap.put("setGestureType", 1);
        return  commandMap;
    }

    @ReactMethod
    public void start(int reactTag, final String path){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute( RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // The view becomes the player's listener before playback is started, so status
                // callbacks raised by startURL reach it.
                view.getMediaPlayer().setListener(view);
                // The URL start runs as a Runnable given to ZJThreadExecutor.execute2 rather than
                // inline in the block; path is captured as final for that.
                ZJThreadExecutor.execute2(new Runnable() {
                    @Override
                    public void run() {
                        view.getMediaPlayer().startURL(path);
                    }
                });
            }
        });
    }

    @ReactMethod
    public void setGestureType(int reactTag, final int type){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                // Same setter as the gestureType prop and command 1, reached here by react tag
                // instead of by the view instance.
                parent.getWapperView().setGestureType(type);
            }
        });
    }

    @ReactMethod
    public void closeAudio(int reactTag){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute( RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                view.getMediaPlayer().closeAudio();
            }
        });
    }

    @ReactMethod
    public void closeVideo(int reactTag){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute( RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                view.getMediaPlayer().closeVideo();
            }
        });
    }

    @ReactMethod
    public void clearBuffer(int reactTag){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute( RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // Both buffers are cleared, video first, then audio.
                view.getMediaPlayer().clearVideoBuffer();
                view.getMediaPlayer().clearAudioBuffer();
            }
        });
    }

    @ReactMethod
    public void configParam(int reactTag, int type, final String key, final String value){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute( RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // Only key and value from JS reach the player's config here.
                view.getMediaPlayer().config(0, key, value);
            }
        });
    }

    @ReactMethod
    public void isDanceMode(int reactTag, final boolean danceMode){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute( RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // The flag is stored in the player's userInfo; startRecordCollect later reads it
                // back to decide whether to reattach the listener.
                view.getMediaPlayer().userInfo = danceMode;
                // With dance mode on, the view receives the player's audio data; with it off, null
                // detaches it. For example, isDanceMode(tag, false) stops audio data reaching the
                // view.
                view.getMediaPlayer().setAudioDataListener(danceMode ? view : null);
            }
        });
    }

    @ReactMethod
    public void openVideo(int reactTag){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute( RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                view.getMediaPlayer().openVideo();
            }
        });
    }

    @ReactMethod
    public void openAudio(int reactTag){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute( RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                view.getMediaPlayer().openAudio();
            }
        });
    }

    @ReactMethod
    public void pause(int reactTag){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                view.getMediaPlayer().pause();
            }
        });
    }

    @ReactMethod
    public void replay(int reactTag){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // Reattaches the view as listener first, since stop clears it; without this, a
                // replay after stop would run with no listener set.
                view.getMediaPlayer().setListener(view);
                // Like start, the restart is handed to ZJThreadExecutor.execute2 instead of
                // running in the block.
                ZJThreadExecutor.execute2(new Runnable() {
                    @Override
                    public void run() {
                        view.getMediaPlayer().restart();
                    }
                });

            }
        });
    }

    @ReactMethod
    public void resume(int reactTag){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                view.getMediaPlayer().resume();
            }
        });
    }

    @ReactMethod
    public void seek(int reactTag, final int milliseconds){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // The value from JS is passed to the player's seek unchanged, in milliseconds.
                view.getMediaPlayer().seek(milliseconds);
            }
        });
    }

    @ReactMethod
    public void stop(int reactTag){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // Clears the listener before stopping, so the view stops getting listener
                // callbacks from this player; start or replay must set it again afterwards.
                view.getMediaPlayer().setListener(null);
                // The stop call runs through ZJThreadExecutor.execute2, after the listener has
                // already been cleared.
                ZJThreadExecutor.execute2(new Runnable() {
                    @Override
                    public void run() {
                        view.getMediaPlayer().stop();
                    }
                });
            }
        });
    }

    @ReactMethod
    public void startTalk(int reactTag, final String talkParam, final ReadableMap options){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // The view listens to the talker before any option is applied or the talk starts.
                view.getAudioTalker().setListener(view);
                // Every option is forwarded to the talker's config as a string from
                // String.valueOf, whatever its JS type; two keys are also acted on here.
                HashMap<String, Object> opt = options.toHashMap();
                Iterator<String> optKeys = opt.keySet().iterator();
                // Default capture rate, used unless the options carry zj_audio_collect_samplerate;
                // for example {"zj_audio_collect_samplerate": "8000"} makes it 8000.
                int samplerate = 16000;
                while (optKeys.hasNext()) {
                    String key = optKeys.next();
                    String value = String.valueOf(opt.get(key));
                    view.getAudioTalker().config(0, key, value);
                    if (key.equals("zj_audio_collect_samplerate")) {
                        // The value must turn into a plain integer string such as "16000";
                        // otherwise Integer.valueOf throws NumberFormatException and the talk is
                        // not started.
                        samplerate = Integer.valueOf(value);
                    }
                    else if (key.equals("zj_audio_collect_pkg_size")) {
                        // Packet size is applied directly to the audio collector behind the
                        // talker's AEC player; it must also parse as an integer.
                        view.getAudioTalker().getAecPlayer().getAudioCollecter().setDataPkgSize(Integer.valueOf(value));
                    }
                }
                // Runs after the option loop, so the sample rate it passes is the one from the
                // options or the default. It links the talker to the media player's audio player,
                // the same object setAecEnable changes.
                view.getAudioTalker().config(view.getMediaPlayer().getAudioPlayer(), samplerate, 1);
                // Starts with the manager's stored application context, not the themed context of
                // the view.
                view.getAudioTalker().startTalk(mReactContext, talkParam);
            }
        });
    }

    @ReactMethod
    public void stopTalk(int reactTag){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // Stopping is left to the monitor's own stopTalker.
                view.stopTalker();
            }
        });
    }

    @ReactMethod
    public void isTalking(int reactTag, final Callback callback){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // The callback gets false when the monitor has no talker, and is skipped if the
                // callback is null.
                if (callback != null)
                    callback.invoke(view.getAudioTalker() != null && view.getAudioTalker().isTalking());
            }
        });
    }

    @ReactMethod
    public void getRecordDuration(int reactTag, final Callback callback){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // The duration is cast to int before it goes to JS.
                if (callback != null)
                    callback.invoke((int)view.getMediaPlayer().getRecordDuration());
            }
        });
    }

    @ReactMethod
    public void setDenoiseLevel(int reactTag, final int denoiseLevel, final float suppressLevel){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // Both levels go to the player as passed from JS.
                view.getMediaPlayer().setDenoiseLevel(denoiseLevel, suppressLevel);
            }
        });
    }

    @ReactMethod
    public void setCallSpeakerMode(int reactTag, final int speakerType){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // The speaker type goes to the media player, not to the talker.
                view.getMediaPlayer().setCallSpeakerMode(speakerType);
            }
        });
    }

    @ReactMethod
    public void setTalkGainVolume(int reactTag, final float volume, final int easeTime){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // Gain and ease time go to the same audio collector whose packet size startTalk
                // can set; it is reached through the talker's AEC player.
                view.getAudioTalker().getAecPlayer().getAudioCollecter().setGainVolume(volume, easeTime);
            }
        });
    }

    @ReactMethod
    public void clearView(int reactTag){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // Clearing is done by the monitor's own clear.
                view.clear();
            }
        });
    }

    @ReactMethod
    public void isRecording(int reactTag, final Callback callback) {
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                if (callback != null)
                    callback.invoke(view.getMediaPlayer().isRecording());
            }
        });
    }

    @ReactMethod
    public void snapshot(int reactTag, final String filename, final float quality, final Promise promise){
        // Checks happen before any view lookup: a null or empty filename rejects with code -1 and
        // returns at once.
        if (filename == null || filename.length() == 0){
            if (promise != null)
                promise.reject("-1", "路径为空");
            return;
        }
        if (quality <= 0 || quality > 1){

        }
        // The parent folder is made here, outside the view block; mkdir creates only the last
        // folder, so a path whose grandparent is missing still lacks its parent.
        File folder = new File(filename).getParentFile();
        if (folder != null && !folder.exists())
            folder.mkdir();

        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // The monitor reports the capture through didSnapshot; the promise is settled
                // there, with exactly one reject or resolve on each path.
                view.image(new ZJGLMonitorListener() {
                    @Override
                    public void didSnapshot(ZJGLMonitor monitor, Bitmap bitmap) {
                        // A null bitmap rejects with code -3 before any file is written.
                        if (bitmap == null) {
                            if (promise != null)
                                promise.reject("-3", "未播放或截图失败");
                            return;
                        }
                        ZJPhoto phHelper = ZJPhoto.getInstance();
                        // Quality is scaled to 0–100 and truncated; for example 0.8 gives 80 and
                        // 0.555 gives 55.
                        Uri uri = phHelper.saveBitmapToFile(bitmap, filename, (int)(quality * 100));
                        // A null Uri from the save rejects with code -2; otherwise the promise
                        // resolves with the Uri's path.
                        if (uri == null){
                            if (promise != null)
                                promise.reject("-2", "保存图片失败");
                            return;
                        }

                        if (promise != null)
                            promise.resolve(uri.getPath());

                    }
                });
            }
        });
    }

    @ReactMethod
    public void thumbnail(int reactTag, final String fileName, final float quality, final Promise promise){
        // Same as snapshot, with the same checks and reject codes -1, -2 and -3.
        snapshot(reactTag, fileName, quality, promise);
    }

    @ReactMethod
    public void startRecord(int reactTag, final String fileName){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // Unlike snapshot, the folder is made inside the view block, just before recording
                // starts; mkdir again creates only one level.
                File folder = new File(fileName).getParentFile();
                if (folder != null && !folder.exists())
                    folder.mkdir();
                view.getMediaPlayer().startRecord(fileName);
            }
        });
    }

    @ReactMethod
    public void startRecordCollect(int reactTag, final String fileName){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // Reads back the flag isDanceMode stored: Boolean.TRUE prints as "true" and parses
                // to true, so the view is reattached as listener; a null userInfo or false skips
                // this.
                if (view.getMediaPlayer().userInfo != null && Boolean.valueOf(view.getMediaPlayer().userInfo.toString()) == true) {
                    view.getMediaPlayer().setListener(view);
                }
                File folder = new File(fileName).getParentFile();
                if (folder != null && !folder.exists())
                    folder.mkdir();
                // Collect recording starts only after the optional listener step and the folder
                // step.
                view.getMediaPlayer().startRecordCollect(fileName);
            }
        });
    }

    @ReactMethod
    public void stopRecord(int reactTag){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // Recording is stopped through the player.
                view.getMediaPlayer().stopRecord();
            }
        });
    }

    @ReactMethod
    public void setSeiInfoType(int reactTag, final int type){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // The type goes to the player unchanged.
                view.getMediaPlayer().setSeiInfoType(type);
            }
        });
    }

    @ReactMethod
    public void setSniffAllEnable(int reactTag, final boolean sniffAllEnable){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // The flag goes to the player unchanged.
                view.getMediaPlayer().setSniffAllEnable(sniffAllEnable);
            }
        });
    }

    @ReactMethod
    public void setMediaSyncMode(int reactTag, final boolean syncMode){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // The flag goes to the player unchanged.
                view.getMediaPlayer().setMediaSyncMode(syncMode);
            }
        });
    }

    @ReactMethod
    public void setMediaCacheTime(int reactTag, final float minCacheTime, final float maxCacheTime){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // The first argument to setMediaLoadMode is always false here. Only the two cache
                // times come from JS, in the player's order (max, then min).
                view.getMediaPlayer().setMediaLoadMode(false, maxCacheTime, minCacheTime);
            }
        });
    }

    @ReactMethod
    public void setMute(int reactTag, final boolean isMute){
        uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
            @Override
            public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                final RNZJGLMonitor view = parent.getWapperView();
                // Same setter the mute prop reaches, here found by react tag.
                view.getMediaPlayer().setMute(isMute);
            }
        });
    }

    @ReactMethod
    public void setAecEnable(int reactTag, final boolean isEnable){
            uiManager.runOnView(reactTag, new RNBlockUIManager.UIViewBlock<RNZJGLMonitor>() {
                @Override
                public void execute(RNFrameViewWapper<RNZJGLMonitor> parent) {
                    final RNZJGLMonitor view = parent.getWapperView();
                    // Acts on the media player's audio player, the object startTalk passes into
                    // the talker's config.
                    view.getMediaPlayer().getAudioPlayer().setEnableAec(isEnable);
                }
            });
    }


}
