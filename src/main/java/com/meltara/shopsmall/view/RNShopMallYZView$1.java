package com.meltara.shopsmall.view;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.meltara.shopsmall.module.RNShopMall;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdkx5.YouzanBrowser;

/**
 * When asked to log in, runs RNShopMall.login and, on success, syncs the returned token into both
 * the SDK and the browser.
 */
class RNShopMallYZView$1 extends AbsAuthEvent {

    YouzanBrowser browser;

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
                    // args[0] is the success flag. args[1] is read as the token only when the flag
                    // is true.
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


}
