/*
 * Registers XLXAdView with React Native: it creates instances, copies the height, platformType and
 * sizeType props onto the view's public fields, exports three direct events, and routes commands
 * to the view. Commands arrive as numbers or as names looked up in getCommandsMap. When React
 * drops an instance, the view is destroyed.
 */
package com.brirodor.ads.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

public class XLXAdViewManager extends SimpleViewManager<XLXAdView> {

    public static String kOnDidLoadData = "onDidLoadData";
    public static String kOnDidShow = "onDidShow";
    public static String kOnDidClose = "onDidClose";
    private ReactApplicationContext mReactContext;
    public XLXAdViewManager(ReactApplicationContext mReactContext) {
        this.mReactContext = mReactContext;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // These ids must match the cases in receiveCommand.
        Map<String, Integer> data = new HashMap<>();
        data.put("loadData", 1);
        data.put("show", 2);
        data.put("reload", 3);
        return data;
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        Map export = MapBuilder.newHashMap();
        // Each registrationName equals its event name, so JS listens through a prop of the same
        // name, such as onDidLoadData.
        export.put(kOnDidLoadData, MapBuilder.of("registrationName", kOnDidLoadData));
        export.put(kOnDidShow, MapBuilder.of("registrationName", kOnDidShow));
        export.put(kOnDidClose, MapBuilder.of("registrationName", kOnDidClose));
        return export;
    }
    /**
     * 开发者广告NativeView广告宽高 height
     */
    @ReactProp(name = "height")
    public void height(XLXAdView wAdView, double value) {
        // A negative height is ignored and the old value kept; fractions are truncated, so 90.7
        // becomes 90.
        if (value < 0)
            return;
        wAdView.adHeight = (int) value;
    }
    /**
     * 开发者广告NativeView广告平台类型 platformType
     */
    @ReactProp(name = "platformType")
    public void platformType(XLXAdView wAdView, int value) {
        // No range check here; the view treats out-of-range values as None, and a change only
        // counts once the cached manager is released.
        wAdView.platformType = value;
    }
    /**
     * 开发者广告NativeView广告样式ID sizeType
     */
    @ReactProp(name = "sizeType")
    public void sizeType(XLXAdView wAdView, int value) {
        wAdView.sizeType = value;
    }
    @NonNull
    @Override
    protected XLXAdView createViewInstance(@NonNull ThemedReactContext reactContext) {
        XLXAdView wAdView = new XLXAdView(reactContext);
        return wAdView;
    }

    @Override
    public void onDropViewInstance(@NonNull XLXAdView view) {
        super.onDropViewInstance(view);
        // destroy releases the manager and removes the inflated content.
        view.destroy();
    }

    @Override
    public void receiveCommand(@NonNull XLXAdView root, int commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        switch (commandId) {
            case 1: {
                // loadData takes the map given as the first command argument.
                Map argMap = args.getMap(0).toHashMap();
                root.loadData(argMap);
                break;
            }
            case 2: {
                root.show();
                break;
            }
            case 3: {
                root.reload();
                break;
            }

        }
    }

    @Override
    public void receiveCommand(@NonNull XLXAdView root, String commandId, @Nullable ReadableArray args) {
        if (getCommandsMap().containsKey(commandId)) {
            // A name is turned into its id and handled above, so "reload" becomes 3 and calls
            // reload(); unknown names go to the superclass.
            receiveCommand(root, getCommandsMap().get(commandId), args);
        } else {
            super.receiveCommand(root, commandId, args);
        }
    }

    @NonNull
    @Override
    public String getName() {
        // JS looks up this native component by this name.
        return "XLXAdView";
    }

}
