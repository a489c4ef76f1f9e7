/*
 * Drives the shop package through a test React host and checks what it reports back to JavaScript.
 * The first test gets the native module from createNativeModules and calls config and login,
 * reading each callback's recorded arguments. The second test gets the view manager from
 * createViewManagers, creates a web view, and sets its address by property and by command. It then
 * sends history commands and calls the page callbacks of a web view client by hand, checking the
 * view events they emit. ReactTestHost records every callback invocation and every dispatched view
 * event, so assertions read them by index.
 */
package com.meltara.shopsmall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ViewManager;
import com.meltara.shopsmall.manager.RNShopMallViewManager;
import com.meltara.shopsmall.module.RNShopMall;
import com.meltara.shopsmall.view.RNShopMallYZView;
import com.meltara.shopsmall.view.RNTXWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopMallTest {

    @Test
    public void moduleConfiguresAndLogsIn() {
        ReactApplicationContext context = ReactTestHost.context();
        // The module is taken from index 0 of createNativeModules, so the test depends on the
        // package listing RNShopMall first.
        RNShopMall module = (RNShopMall) new RNShopsMallPackage().createNativeModules(context).get(0);
        assertEquals("ShopMall", module.getName());

        ReactTestHost.TestCallback missingKey = ReactTestHost.callback();
        module.config(JavaOnlyMap.of("clientId", "client"), missingKey);
        // The callback's first argument is the success flag: a map with clientId but no appKey is
        // answered with false.
        assertEquals(false, missingKey.invocations.get(0)[0]);

        ReactTestHost.TestCallback configured = ReactTestHost.callback();
        module.config(JavaOnlyMap.of("clientId", "client", "appKey", "key"), configured);
        assertEquals(true, configured.invocations.get(0)[0]);

        // no account: refused before the shop's sign-in is asked
        ReactTestHost.TestCallback noAccount = ReactTestHost.callback();
        module.login(JavaOnlyMap.of("nickName", "n"), noAccount);
        assertEquals(false, noAccount.invocations.get(0)[0]);

        // the shop's sign-in service can't be reached here: its failure reaches JavaScript
        ReactTestHost.TestCallback login = ReactTestHost.callback();
        module.login(JavaOnlyMap.of("account", "13800000000", "gender", 1), login);
        // The shop's sign-in can't complete in this test, so login answers through the same
        // callback with false first and an empty second argument.
        assertEquals(false, login.invocations.get(0)[0]);
        assertEquals("", login.invocations.get(0)[1]);
        // Called after a failed login; the test only needs it not to throw.
        module.logout();
    }

    @Test
    public void viewLoadsUrlAndReportsNavigation() {
        ReactApplicationContext context = ReactTestHost.context();
        List<ViewManager> managers = new RNShopsMallPackage().createViewManagers(context);
        RNShopMallViewManager manager = (RNShopMallViewManager) managers.get(0);
        assertEquals("ShopMallView", manager.getName());
        // A real Activity is built and set up so that the themed context the view gets is backed
        // by an Activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Tag 7 is the React tag. The three nulls are the initial props, state wrapper and JS
        // responder handler of the ViewManager createView signature.
        RNShopMallYZView view = manager.createView(7, ReactTestHost.themed(context, activity), null, null, null);

        // The url prop goes through updateProperties, as React would send it, so the view's prop
        // setter runs rather than a direct call.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("url", "https://shop.example/home")));
        assertEquals("https://shop.example/home", view.getUrl());
        // Commands are looked up by name in getCommandsMap to get their integer ids; loadUrl takes
        // the address as its only argument.
        int loadUrl = manager.getCommandsMap().get("loadUrl");
        manager.receiveCommand(view, loadUrl, JavaOnlyArray.of("https://shop.example/item"));
        assertEquals("https://shop.example/item", view.getUrl());

        // no history: JavaScript is told it can't go back or forward
        manager.receiveCommand(view, manager.getCommandsMap().get("goBack"), new JavaOnlyArray());
        manager.receiveCommand(view, manager.getCommandsMap().get("goForward"), new JavaOnlyArray());
        assertEquals(false, ((ReadableMap) ReactTestHost.viewEvents("onGoBack").get(0)).getBoolean("canGoBack"));
        assertEquals(false, ((ReadableMap) ReactTestHost.viewEvents("onGoForward").get(0)).getBoolean("canGoForward"));
        // Zero steps back; nothing is asserted beyond the command not throwing.
        manager.receiveCommand(view, manager.getCommandsMap().get("goBackWithStep"), JavaOnlyArray.of(0));

        // page load states reach JavaScript as onCountOfPage
        RNTXWebViewClient client = new RNTXWebViewClient(view);
        client.onPageStarted(view, "https://shop.example/item", null);
        client.onPageFinished(view, "https://shop.example/item");
        // The four-argument form of onReceivedError, with error code -2, a description and the
        // failing address.
        client.onReceivedError(view, -2, "failed", "https://shop.example/item");
        List<Object> pages = ReactTestHost.viewEvents("onCountOfPage");
        assertEquals(3, pages.size());
        // Each page callback emits one onCountOfPage event; state is 0 when a load starts, 1 when
        // it finishes and -1 on an error.
        assertEquals(0, ((ReadableMap) pages.get(0)).getInt("state"));
        assertEquals(1, ((ReadableMap) pages.get(1)).getInt("state"));
        assertEquals(-1, ((ReadableMap) pages.get(2)).getInt("state"));
        // The finished event's count matches the current index of the view's back-forward list.
        assertEquals(view.copyBackForwardList().getCurrentIndex(), ((ReadableMap) pages.get(1)).getInt("count"));

        // Drops the view the way React does on unmount, so the manager can release it.
        manager.onDropViewInstance(view);
    }
}
