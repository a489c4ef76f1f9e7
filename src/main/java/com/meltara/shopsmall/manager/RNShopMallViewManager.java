/*
 * Exposes RNShopMallYZView to JavaScript as the ShopMallView component. A url prop or the loadUrl
 * command loads a page. The goBack, goForward and goBackWithStep commands move through the view's
 * history. When going back or forward is not possible, the manager sends onGoBack or onGoForward
 * to that view as a direct event with a false flag.
 */
package com.meltara.shopsmall.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.meltara.shopsmall.view.RNShopMallYZView;

import java.util.HashMap;
import java.util.Map;

public class RNShopMallViewManager extends ViewGroupManager<RNShopMallYZView> {
    /**
     * These event names are used both when emitting and in the registration map, so JavaScript
     * listens through props with the same names.
     */
    public static final String kOnGoBack = "onGoBack";
    public static final String kOnGoForward = "onGoForward";
    public static final String kOnCountOfPage = "onCountOfPage";

    private ReactApplicationContext mReactContext = null;
    public RNShopMallViewManager(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
    }

    /**
     * Sends a direct event addressed by the view's React tag, so only the component that issued
     * the command receives it.
     */
    private void pushEvent(RNShopMallYZView view, String name, WritableMap data) {
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), name, data);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // JavaScript sends these numeric ids, and receiveCommand switches on them, so changing an
        // id here means changing the matching case too.
        Map<String, Integer> data = new HashMap<>();
        data.put("loadUrl", 1);
        data.put("goBack", 2);
        data.put("goForward", 3);
        data.put("goBackWithStep", 4);
        return data;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        return constants;
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Each event's registrationName is the prop name JavaScript uses to receive it.
        return MapBuilder.of(
                kOnGoBack,
                MapBuilder.of("registrationName", kOnGoBack),
                kOnGoForward,
                MapBuilder.of("registrationName", kOnGoForward),
                kOnCountOfPage,
                MapBuilder.of("registrationName", kOnCountOfPage)
        );
    }

    @ReactProp(name = "url")
    public void setUrl(RNShopMallYZView view, String url) {
        // A null value, such as an unset url prop, leaves the current page loaded.
        if (url == null) return;

        view.loadUrl(url);
    }

    @NonNull
    @Override
    protected RNShopMallYZView createViewInstance(@NonNull ThemedReactContext reactContext) {
        RNShopMallYZView view = new RNShopMallYZView(reactContext);
        return view;
    }

    @Override
    public void onDropViewInstance(@NonNull RNShopMallYZView view) {
        // Destroys the view's web content before the base class releases the view.
        view.destroy();
        super.onDropViewInstance(view);
    }

    @NonNull
    @Override
    public String getName() {
        return "ShopMallView";
    }

    @Override
    public void receiveCommand(@NonNull RNShopMallYZView root, int commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        switch (commandId) {
            case 1:
                // loadUrl takes the URL as its first argument, and a null string is ignored by
                // setUrl.
                String url = args.getString(0);
                setUrl(root, url);
                break;
            case 2:
                if (root.canGoBack()) {
                    root.goBack();
                } else {
                    // When there is no earlier page, JavaScript receives onGoBack with canGoBack
                    // set to false, and the view stays where it is.
                    WritableMap data = Arguments.createMap();
                    data.putBoolean("canGoBack", false);
                    pushEvent(root, kOnGoBack, data);
                }
                break;
            case 3:
                if (root.canGoForward()) {
                    root.goForward();
                } else {
                    WritableMap data = Arguments.createMap();
                    data.putBoolean("canGoForward", false);
                    pushEvent(root, kOnGoForward, data);
                }
                break;
            case 4:
                WebBackForwardList copyHistory = root.copyBackForwardList();
                // A non-zero step is relative to the current entry: -2 goes two pages back and 1
                // goes one page forward.
                int step = args.getInt(0);
                // Step 0 means return to the first history entry. With the current entry at index 3
                // the step becomes -3; at index 0 it stays 0.
                if (step == 0) {
                    if (copyHistory.getCurrentIndex() > 0) {
                        step = -copyHistory.getCurrentIndex();
                    }
                }
                // Steps outside the history, such as -5 with only three earlier entries, are
                // dropped without any event.
                if (root.canGoBackOrForward(step)) {
                    root.goBackOrForward(step);
                }
                break;
        }
    }

    /**
     * String command ids go straight to the base class; only the numeric ids above are handled in
     * this class.
     */
    @Override
    public void receiveCommand(@NonNull RNShopMallYZView root, String commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
    }
}
