/*
 * React Native module that lets JS control IFYAudioDanceView instances by cache id rather than by
 * React view tag. Each method looks up the wrapper in IFYAudioDanceViewManager.sObj and does
 * nothing if no view is registered under that id. File opening reports its result through a JS
 * callback, and the other methods return nothing to JS.
 */
package com.brivofen.libffmpeg.rn;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.UIManagerModule;
import com.brivofen.libcommon.IFYFrameViewWapper;
import com.brivofen.libffmpeg.IFYAudioDanceView;

/**
 * 音频舞动视图接口
 */
public class IFYAudioDanceViewModule extends ReactContextBaseJavaModule {
    UIManagerModule uiManagerModule;
    ReactApplicationContext reactApplicationContext;
    public IFYAudioDanceViewModule(ReactApplicationContext reactContext) {
        reactApplicationContext = reactContext;
    }

    @Override
    public void initialize() {
        super.initialize();
        // The UI manager is fetched in initialize, after the bridge has set up native modules,
        // rather than in the constructor.
        uiManagerModule = reactApplicationContext.getNativeModule(UIManagerModule.class);
    }

    @Override
    public String getName() {
        return IFYAudioDanceViewModule.class.getSimpleName();
    }

    @ReactMethod
    public void openAudioFile(int tagId, String filepath, Callback callback) {
        boolean bRes = false;
        float totalTime = 0;
        IFYAudioDanceView videoView = getViewForTag(tagId);
        if (videoView != null) {
            bRes = videoView.getCtrl().openFile(filepath);
            totalTime = videoView.getCtrl().getTotalTime();
        }
        // The callback is always invoked. When no view matches tagId it reports false and a total
        // time of 0.
        callback.invoke(bRes, totalTime);
    }

    @ReactMethod
    public void playAudio(int tagId) {
        IFYAudioDanceView videoView = getViewForTag(tagId);
        // Play and replay run only when the controller reports an open file, so a call made before
        // openAudioFile succeeds is ignored.
        if (videoView != null && videoView.getCtrl().fileIsOpen()) {
            videoView.getCtrl().play();
        }
    }

    @ReactMethod
    public void replayAudio(int tagId) {
        IFYAudioDanceView videoView = getViewForTag(tagId);
        if (videoView != null && videoView.getCtrl().fileIsOpen()) {
            videoView.getCtrl().replay();
        }
    }

    @ReactMethod
    public void pauseAudio(int tagId) {
        IFYAudioDanceView videoView = getViewForTag(tagId);
        // Unlike play and replay, pause and moveTime do not check fileIsOpen and go straight to
        // the controller.
        if (videoView != null) {
            videoView.getCtrl().pause();
        }
    }

    @ReactMethod
    public void moveTime(int tagId, float time) {
        IFYAudioDanceView videoView = getViewForTag(tagId);
        if (videoView != null) {
            videoView.getCtrl().moveTime(time);
        }
    }

    @ReactMethod
    public void startAnim(int tagId) {
        IFYAudioDanceView videoView = getViewForTag(tagId);
        if (videoView != null) {
            videoView.startAnim();
        }
    }

    @ReactMethod
    public void stopAnim(int tagId) {
        IFYAudioDanceView videoView = getViewForTag(tagId);
        if (videoView != null) {
            videoView.stopAnim();
        }
    }

    // tagId是cacheId，不是reactTag
    private IFYAudioDanceView getViewForTag(int tagId)
    {
        // Returns null for an id never issued or already removed in onDropViewInstance, and every
        // caller checks for that null.
        IFYFrameViewWapper<IFYAudioDanceView> wapper = IFYAudioDanceViewManager.sObj.getObject(tagId);
        if (wapper != null) {
            return wapper.getWapperView();
        }
        return null;
    }
}
