/*
 * Stand-in for the Youzan shop SDK's browser (the SDK is not served by any registry): the Tencent
 * X5 web view, loading what it is given. A page asks for a login through the JavaScript interface
 * "YouzanBrowser" (auth(isLogin)), which hands the request to the subscribed auth events.
 */
package com.youzan.androidsdkx5;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;

import java.util.ArrayList;
import java.util.List;

public class YouzanBrowser extends WebView {
    private final List<AbsAuthEvent> authEvents = new ArrayList<>();
    private YouzanToken token;

    public YouzanBrowser(Context context) {
        super(context);
        addJavascriptInterface(this, "YouzanBrowser");
    }

    public void subscribe(AbsAuthEvent event) {
        authEvents.add(event);
    }

    @JavascriptInterface
    public void auth(boolean isLogin) {
        for (AbsAuthEvent event : authEvents) {
            event.call(getContext(), isLogin);
        }
    }

    public void sync(YouzanToken youzanToken) {
        token = youzanToken;
    }
}
