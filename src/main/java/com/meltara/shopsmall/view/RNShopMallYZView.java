/*
 * Exposes a Youzan shop browser as a React Native view. It installs RNTXWebViewClient with itself
 * as listener, so each page start, finish or error becomes an onCountOfPage event to JavaScript
 * carrying the history index and the state. It also subscribes to the SDK auth event. When that
 * event reports isLogin, the view requests a token through RNShopMall.login and syncs the token
 * into both the SDK and this browser.
 */
package com.meltara.shopsmall.view;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meltara.shopsmall.module.RNShopMall;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdkx5.YouzanBrowser;

public class RNShopMallYZView extends YouzanBrowser implements RNTXWebViewClient.RXWebViewClientLisenter {

    private ThemedReactContext reactContext=null;

    public RNShopMallYZView(ThemedReactContext context) {
        super(context);
        reactContext=context;
        //设置WebViewClient
        RNTXWebViewClient webViewClient = new RNTXWebViewClient(this);
        setWebViewClient(webViewClient);
        // The login callback receives a success Boolean first and a YouzanToken second. When the
        // Boolean is false, nothing is synced.
        subscribe(new AbsAuthEvent() {

            // Holds the outer view so the nested login callback can sync the token into it.
            YouzanBrowser browser = RNShopMallYZView.this;

            @Override
            public String subscribe() {
                return null;
            }

            @Override
            public void call(Context context, boolean isLogin) {
                if (isLogin) {
                    RNShopMall.login(false, new Callback() {

                        @Override
                        public void invoke(Object... args) {
                            if (!(Boolean) args[0]) {
                                return;
                            }
                            YouzanToken token = (YouzanToken) args[1];
                            YouzanSDK.sync(context, token);
                            browser.sync(token);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPageState(int state) {
        sendPageCountEvent(state);
    }

    /**
     * count is the current position in the back-forward history, where 0 means there is no earlier
     * page. The event is addressed to this view's id, with state using the 0/1/-1 codes from
     * RNTXWebViewClient.
     */
    public void sendPageCountEvent(int state) {
        WritableMap event = Arguments.createMap();
        event.putInt("count", copyBackForwardList().getCurrentIndex());
        event.putInt("state", state);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onCountOfPage", event);
    }
}
