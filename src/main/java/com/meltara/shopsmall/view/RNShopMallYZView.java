package com.meltara.shopsmall.view;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.youzan.androidsdkx5.YouzanBrowser;

/**
 * Reports page load state to JavaScript as "onCountOfPage" events, together with the back/forward
 * position.
 */
public class RNShopMallYZView extends YouzanBrowser implements RNTXWebViewClient.RXWebViewClientLisenter {

    private ThemedReactContext reactContext=null;

    public RNShopMallYZView(ThemedReactContext context) {
        super(context);
        reactContext=context;
        //设置WebViewClient
        RNTXWebViewClient webViewClient = new RNTXWebViewClient(this);
        setWebViewClient(webViewClient);
    }

    @Override
    public void onPageState(int state) {
        sendPageCountEvent(state);
    }

    public void sendPageCountEvent(int state) {
        WritableMap event = Arguments.createMap();
        // "count" is the current back/forward list index, so the first page reports 0, not 1.
        event.putInt("count", copyBackForwardList().getCurrentIndex());
        event.putInt("state", state);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onCountOfPage", event);
    }
}
