/*
 * Exposes a video player to React Native as a native component whose wrapper view React lays out
 * and addresses. Each created wrapper holds an IFYSimpleVideoView that shares one listener and
 * stores the wrapper as user data, so player callbacks can find the React view id. Callbacks put
 * the file path in a map and emit it under a "top"-prefixed event name, which the bubbling-event
 * table maps to a JS prop. JS sends numbered commands that receiveCommand turns into player calls,
 * and dropping a view unhooks it before release.
 */
package com.brivofen.libffmpeg.rn;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.brivofen.libcommon.IFYFrameViewWapper;
import com.brivofen.libffmpeg.IFYSimpleVideoView;

import java.util.HashMap;
import java.util.Map;

public class IFYSimpleVideoViewManager extends SimpleViewManager<IFYFrameViewWapper<IFYSimpleVideoView>>
{

    /**
     * Set once in the constructor and used only to reach the JS event emitter.
     */
    private ReactApplicationContext reactContext = null;
    /**
     * One listener serves every view this manager creates, and it tells them apart only through
     * the wrapper stored as user data.
     */
    IFYSimpleVideoView.IVideoEvent mEvent = new IFYSimpleVideoView.IVideoEvent() {
        @Override
        public void onPlayDone(IFYSimpleVideoView view, String path)
        {
            WritableMap m = newWritableMap();
            m.putString("filepath",path);

            // The user data is null after onDropViewInstance, so a late callback for a dropped
            // view sends nothing.
            IFYFrameViewWapper<IFYSimpleVideoView> wapper = (IFYFrameViewWapper<IFYSimpleVideoView> )view.getUserData();
            if(wapper!=null)
                sendJSXAttributeEvent(wapper,"toponPlayDone",m);
        }

        @Override
        public void onFilePrepared(IFYSimpleVideoView view, String path)
        {
            WritableMap m = newWritableMap();
            m.putString("filepath",path);

            IFYFrameViewWapper<IFYSimpleVideoView> wapper = (IFYFrameViewWapper<IFYSimpleVideoView> )view.getUserData();
            if(wapper!=null)
                sendJSXAttributeEvent(wapper,"toponPrepared",m);
        }

        public void onError(IFYSimpleVideoView sv, String filename){

            WritableMap m = newWritableMap();
            m.putString("filepath",filename);

            IFYFrameViewWapper<IFYSimpleVideoView> wapper = (IFYFrameViewWapper<IFYSimpleVideoView> )sv.getUserData();
            if(wapper!=null)
                sendJSXAttributeEvent(wapper,"toponError",m);
        }
    };
    public IFYSimpleVideoViewManager(ReactApplicationContext context){
        super();
        reactContext = context;
    }

    @Override
    public String getName()
    {
        // JS must look the component up by this exact class name.
        return IFYSimpleVideoViewManager.class.getSimpleName();
    }

    @Override
    protected IFYFrameViewWapper<IFYSimpleVideoView>  createViewInstance(ThemedReactContext context)
    {
        IFYFrameViewWapper<IFYSimpleVideoView> wapper = IFYFrameViewWapper.newViewWapper(context, IFYSimpleVideoView.class);
        IFYSimpleVideoView iv = wapper.getWapperView();
        iv.setIVideoEvent(mEvent);
        // This back link is what lets the shared listener map a player callback to the React view
        // that should receive the event.
        iv.setUserData(wapper);
        return wapper;
    }

    @Override
    public void onDropViewInstance(IFYFrameViewWapper<IFYSimpleVideoView> wapper){
        super.onDropViewInstance(wapper);

        // Clearing the listener and user data before release means any callback still reaching
        // mEvent finds no wrapper and is not sent.
        wapper.getWapperView().setIVideoEvent(null);
        wapper.getWapperView().setUserData(null);
        wapper.getWapperView().release();
    }
    @Override
    public Map<String, Integer> getCommandsMap() {

        Map<String, Integer> map = new HashMap<>();
        // Values must match the case labels in receiveCommand; for example, the "setloop" command
        // arrives as id 6.
        map.put("openFile", 1);
        map.put("play", 2);
        map.put("pause", 3);
        map.put("stop", 4);

        map.put("replay", 5);
        map.put("setloop", 6);
        return map;
    }


    @Override
    public  void receiveCommand(IFYFrameViewWapper<IFYSimpleVideoView>  wapper, int commandId, ReadableArray args) {
        super.receiveCommand(wapper, commandId, args);

        switch (commandId){
            case 1:
                //参数类型不对将产生未捕捉异常
                if(args.size() > 0)
                    wapper.getWapperView().openFile(args.getString(0));
                break;
            case 2:
                wapper.getWapperView().play();
                break;
            case 3:
                wapper.getWapperView().pause();
                break;
            case 4:
                wapper.getWapperView().stop();
                break;
            case 5:
                wapper.getWapperView().replay();
                break;
            case 6:
                if(args.size() > 0)
                    wapper.getWapperView().setLoopPlay(args.getBoolean(0));
                break;

            // Ids outside 1 to 6 are ignored without error.
            default:
                break;
        }



    }
    /**
     * For example, a native "toponError" event reaches JS as the onError prop with a payload of
     * {filepath}.
     */
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        //top事件名称映射到底层
        return MapBuilder.builder()
                .put("toponPlayDone",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onPlayDone")))
                .put("toponError",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onError")))
                .put("toponPrepared",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onPrepared")))
                .build();
    }

    /**
     * Each event gets its own new map.
     */
    private WritableMap newWritableMap( ) {
        return Arguments.createMap( );
    }

    private void sendJSXAttributeEvent(IFYFrameViewWapper<IFYSimpleVideoView>  wapper,String eventName,WritableMap m ) {

        // The target is the wrapper's view id, and eventName must be a key in the bubbling-event
        // table or JS never sees it.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(wapper.getId(), eventName, m);

    }



}
