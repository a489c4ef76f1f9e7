/*
 * Exposes RNAudioDanceView to React Native as the component "AudioDanceView", with each instance
 * wrapped in an RNFrameViewWapper. JS sends commands by name or number: the string overload maps
 * names through getCommandsMap to ids 1-8, and the int overload dispatches each id to the inner
 * view. Props set the background color, line color and transparency, and command 1 answers by
 * pushing an onViewInfo event back to JS. Dropping a view releases the inner view before the
 * wrapper.
 */
package com.rallalia.rn.manager;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallalia.rn.utils.RNFrameViewWapper;
import com.rallalia.rn.view.RNAudioDanceView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;

public class RNAudioDanceViewManager extends ViewGroupManager<RNFrameViewWapper<RNAudioDanceView>>
{
    public static final String kOnViewInfo = "onViewInfo";
    /**
     * Kept so pushEvent can reach the JS event emitter.
     */
    private ReactApplicationContext mReactContext;

    public RNAudioDanceViewManager(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
    }

    /**
     * Sends the event to the JS element whose React tag is the wrapper's id, so the onViewInfo
     * listener on that element receives it.
     */
    private void pushEvent(RNFrameViewWapper wapper, String eventName, WritableMap event)
    {
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(wapper.getId(), eventName, event);
    }

    /**
     * Names must match what JS dispatches and ids must match the cases in receiveCommand; for
     * example, "setDanceVolume" maps to 8.
     */
    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap()
    {
        Map<String, Integer> commands = new HashMap<>();
        commands.put("viewInfo", 1);
        commands.put("startAnim", 2);
        commands.put("stopAnim", 3);
        commands.put("pauseAnim", 4);
        commands.put("resumeAnim", 5);
        commands.put("clearAnim", 6);
        commands.put("animMoveSpeed", 7);
        commands.put("setDanceVolume", 8);
        return commands;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        return constants;
    }

    /**
     * Registers onViewInfo as a direct event, so it goes only to the view that emitted it, under
     * the prop name onViewInfo.
     */
    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.of(kOnViewInfo, MapBuilder.of("registrationName", kOnViewInfo));
    }

    // The color string is read as RGBA; its low byte becomes the alpha channel
    @ReactProp(name = "animBackgroundColor")
    public void setAnimBackgroundColor(final RNFrameViewWapper<RNAudioDanceView> wapper, String rgba) {
        final RNAudioDanceView wapperView = wapper.getWapperView();
        int rgb = Color.parseColor(rgba);
        // For "#FF000080", parseColor yields 0xFF000080, which gives alpha 0x80, red 0xFF, green 0
        // and blue 0: half-transparent red. parseColor throws IllegalArgumentException for strings
        // it cannot parse.
        wapperView.setBackGroundColor(Color.argb(rgb & 0xff, (rgb >> 24) & 0xff, (rgb >> 16) & 0xff, (rgb >> 8) & 0xff));
    }
    @ReactProp(name = "animLineColor")
    public void setAnimLineColor(final RNFrameViewWapper<RNAudioDanceView> wapper, String rgba) {
        final RNAudioDanceView wapperView = wapper.getWapperView();
        int rgb = Color.parseColor(rgba);
        // Uses the same RGBA reading as the background color.
        wapperView.setLineColor(Color.argb(rgb & 0xff, (rgb >> 24) & 0xff, (rgb >> 16) & 0xff, (rgb >> 8) & 0xff));
    }
    @ReactProp(name = "animTransparentBackground")
    public void setAnimTransparentBg(final RNFrameViewWapper<RNAudioDanceView> wapper, boolean bTrans) {
        RNAudioDanceView wapperView = wapper.getWapperView();
        wapperView.setTransparentBg(bTrans);
    }

    @NonNull
    @Override
    protected RNFrameViewWapper<RNAudioDanceView> createViewInstance(@NonNull ThemedReactContext reactContext) {
        return RNFrameViewWapper.createWrapper(reactContext, RNAudioDanceView.class);
    }

    @Override
    public void onDropViewInstance(@NonNull RNFrameViewWapper<RNAudioDanceView> wapper) {
        // Releases the inner view first, while the wrapper still returns it, then the wrapper, and
        // then lets the base class finish the drop.
        RNAudioDanceView wapperView = wapper.getWapperView();
        wapperView.release();
        wapper.releaseView();
        super.onDropViewInstance(wapper);
    }

    @Override
    public void receiveCommand(@NonNull RNFrameViewWapper<RNAudioDanceView> wapper, int commandId, @Nullable ReadableArray args)
    {
        // The base class handles the command first; the switch then acts on the inner view.
        super.receiveCommand(wapper, commandId, args);
        RNAudioDanceView wapperView = wapper.getWapperView();
        switch (commandId) {
            case 1:
            {
                WritableMap event = Arguments.createMap();
                // viewId is the inner view's hashCode, a number tied to this view object that JS
                // receives in the event.
                event.putInt("viewId", wapperView.hashCode());
                pushEvent(wapper, kOnViewInfo, event);
            }
            break;
            case 2:
                wapperView.start();
                break;
            case 3:
                wapperView.stop();
                break;
            case 4:
                wapperView.pause();
                break;
            case 5:
                wapperView.resume();
                break;
            case 6:
                wapperView.clear();
                break;
            case 7:
                // The speed is the first array argument, narrowed from double to float.
                wapperView.setMoveSpeed((float)args.getDouble(0));
                break;
            case 8:{
                // The volume comes from a map in the first argument; a map without "volume" calls
                // nothing, so the current volume stays.
                ReadableMap m = args.getMap(0);
                if (m.hasKey("volume")) {
                    double volume = m.getDouble("volume");
                    wapperView.setDanceVolume(volume);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void  receiveCommand(@NonNull RNFrameViewWapper wapper, String commandId, @Nullable ReadableArray args)
    {
        // Known names are turned into their int id and handled by the int overload; unknown names
        // go to the base class.
        if (getCommandsMap().containsKey(commandId)) {
            int commandArg = getCommandsMap().get(commandId);
            receiveCommand(wapper, commandArg, args);
        } else {
            super.receiveCommand(wapper, commandId, args);
        }
    }

    @NonNull
    @Override
    public String getName() {
        // The component name JS uses to refer to this native view.
        return "AudioDanceView";
    }
}
