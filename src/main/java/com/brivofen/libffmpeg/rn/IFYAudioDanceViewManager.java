/*
 * Exposes IFYAudioDanceView to React Native as a native view component, with each view wrapped in
 * an IFYFrameViewWapper. Every created wrapper is stored in the static sObj registry under a cache
 * id, which IFYAudioDanceViewModule later uses to find the view. JS props set line color,
 * background color, transparency and move speed. Commands play or stop playback, and "reqInit"
 * sends the cache id back to JS. A shared dance-view listener turns playback completion into an
 * onPlayDone event. When React drops a view, playback and animation are stopped and its registry
 * entry is removed.
 */
package com.brivofen.libffmpeg.rn;

import android.graphics.Color;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.brivofen.libcommon.IFYFrameViewWapper;
import com.brivofen.libcommon.IFYObjectManager;
import com.brivofen.libffmpeg.IFYAudioDanceView;

import java.util.HashMap;
import java.util.Map;

/**
 * 音乐律动视图管理器
 */
public class IFYAudioDanceViewManager extends SimpleViewManager<IFYFrameViewWapper<IFYAudioDanceView>> {
    /**
     * Static, so this manager and IFYAudioDanceViewModule share one registry, and a wrapper stays
     * findable only between createViewInstance and onDropViewInstance.
     */
    public static IFYObjectManager<IFYFrameViewWapper<IFYAudioDanceView>> sObj = new IFYObjectManager<>();

    /**
     * Kept so that sendJSXAttributeEvent can reach the RCTEventEmitter JS module.
     */
    private ReactApplicationContext reactContext = null;
    public IFYAudioDanceViewManager(ReactApplicationContext reactContext) {
        super();
        this.reactContext = reactContext;
    }


    @Override
    public String getName() {
        return IFYAudioDanceViewManager.class.getSimpleName();
    }

    @Override
    protected IFYFrameViewWapper<IFYAudioDanceView> createViewInstance(ThemedReactContext reactContext) {
        IFYFrameViewWapper<IFYAudioDanceView> view = IFYFrameViewWapper.newViewWapper(reactContext, IFYAudioDanceView.class);
        // The id from the registry is stored on the wrapper, so later drop handling and the
        // "reqInit" command can recover it.
        view.setCacheId(sObj.addObject(view));
        IFYAudioDanceView videoView = view.getWapperView();
        videoView.setIDanceViewEvent(mViewEvent);
        // The wrapper is stored as user data so the shared mViewEvent callback can find which
        // wrapper, and so which React view, sent a playback event.
        videoView.setUserData(view);
        return view;
    }

    @Override
    public void onDropViewInstance(IFYFrameViewWapper<IFYAudioDanceView> view) {
        super.onDropViewInstance(view);
        IFYAudioDanceView videoView = view.getWapperView();
        // Playback and animation are stopped before the user data is cleared. A playDone that
        // arrives after this finds null user data and sends no event.
        videoView.getCtrl().stop();
        videoView.stopAnim();
        videoView.setUserData(null);
        // A negative cache id is treated as having no registry entry, so delObject is skipped for
        // it.
        if (view.getCacheId() >= 0) {
            sObj.delObject(view.getCacheId());
        }
    }

    private void playAudio(IFYAudioDanceView view, ReadableArray args)
    {
        view.getCtrl().play();
    }

    private void stopAudio(IFYAudioDanceView view, ReadableArray args)
    {
        view.getCtrl().stop();
    }

    @ReactProp(name = "animMoveSpeed")
    public void setAnimMoveSpeed(IFYFrameViewWapper<IFYAudioDanceView> view, float speed)
    {
        IFYAudioDanceView videoView = view.getWapperView();
        videoView.setMoveSpeed(speed);
    }

    @ReactProp(name = "animLineColor")
    public void setAnimLineColor(IFYFrameViewWapper<IFYAudioDanceView> view, String color)
    {
        IFYAudioDanceView videoView = view.getWapperView();
        int col = Color.parseColor(color);
        // The parsed int's low byte becomes alpha and its upper three bytes become red, green and
        // blue, so the string is read as RRGGBBAA. For example, "#FF000080" parses to 0xFF000080,
        // which gives alpha 0x80 and red 0xFF.
        videoView.setLineColor(Color.argb(col & 0xFF, (col >> 24) & 0xff, (col >> 16) & 0xff, (col>>8)&0xff));
    }

    @ReactProp(name = "animBackgroundColor")
    public void setAnimBackgroundColor(IFYFrameViewWapper<IFYAudioDanceView> view, String color)
    {
        IFYAudioDanceView videoView = view.getWapperView();
        int col = Color.parseColor(color);
        // Uses the same RRGGBBAA byte order as setAnimLineColor.
        videoView.setBackGroundColor(Color.argb(col&0xFF, (col >> 24) & 0xff, (col >> 16) & 0xff, (col>>8)&0xff));
    }

    @ReactProp(name = "animTransparentBackground")
    public void setAnimTransparentBg(IFYFrameViewWapper<IFYAudioDanceView> view, boolean transparent)
    {
        IFYAudioDanceView videoView = view.getWapperView();
        videoView.setTransparentBg(transparent);
    }

    private IFYAudioDanceView.IDanceViewEvent mViewEvent = new IFYAudioDanceView.IDanceViewEvent() {
        @Override
        public void playDone(final IFYAudioDanceView sender, final String filepath) {
            // The completion callback can come from a non-UI thread, so building and sending the
            // JS event is moved onto the UI thread.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WritableMap event = newWritableMap();
                    event.putString("filepath", filepath);
                    IFYFrameViewWapper wapper = (IFYFrameViewWapper)sender.getUserData();
                    if (wapper != null) {
                        // The event name matches a key in
                        // getExportedCustomBubblingEventTypeConstants, which is how it reaches the
                        // onPlayDone JS prop.
                        sendJSXAttributeEvent(wapper, "toponPlayDone", event);
                    }
                }
            });
        }
    };

    @Override
    public Map<String, Integer> getCommandsMap() {
        // These ids are the values that receiveCommand's integer switch matches on. Changing one
        // here means changing the matching case there as well.
        Map<String, Integer> map = new HashMap<>();
        map.put("play", 1);
        map.put("stop", 2);
        map.put("reqInit", 3);
        return map;
    }

    @Override
    public void receiveCommand(IFYFrameViewWapper<IFYAudioDanceView> root, int commandId, ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        final IFYAudioDanceView audioView = root.getWapperView();
        switch (commandId){
            case 1:
                playAudio(audioView, args);
                break;
            case 2:
                stopAudio(audioView, args);
                break;
            // Sends the wrapper's cache id to JS as tagId, which JS must then pass to
            // IFYAudioDanceViewModule methods to address this view.
            case 3:
                WritableMap event = newWritableMap();
                event.putInt("tagId", root.getCacheId());
                sendJSXAttributeEvent(root, "toponInit", event);
                break;
            default:
                break;
        }
    }

    @Override
    public void receiveCommand(IFYFrameViewWapper<IFYAudioDanceView> root, String commandId, ReadableArray args) {
        super.receiveCommand(root, commandId, args);
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Maps each native event name to the JS prop that receives it as a bubbling event:
        // toponInit to onInit and toponPlayDone to onPlayDone.
        return MapBuilder.builder()
                .put("toponInit", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onInit")))
                .put("toponPlayDone", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onPlayDone")))
                .build();
    }

    private WritableMap newWritableMap()
    {
        return Arguments.createMap();
    }

    private void sendJSXAttributeEvent(IFYFrameViewWapper<IFYAudioDanceView> wapper, String eventName, WritableMap event)
    {
        RCTEventEmitter em = reactContext.getJSModule(RCTEventEmitter.class);
        // getId() is the React view tag, which routes the event to the matching JS component,
        // unlike the cache id used by the module.
        em.receiveEvent(wapper.getId(), eventName, event);
    }
}
