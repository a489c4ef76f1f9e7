/*
 * Registers "XLXMapNavView" in React Native and creates an XLXBaiduNavView for each instance. JS
 * commands reach the view through the XLXMapNavViewProtocol interface. Commands may come by name
 * or by integer code; names are turned into codes with getCommandsMap, so both paths use one
 * integer dispatch. Three direct events are exported for the view to emit: onDidRoutePlan,
 * onExitNavView and onRequestUpdateData. startRoutePlan passes a route array and a promise to
 * XLXBaiduNavView's static planRoute without using any view instance.
 */
package com.meltara.map.manager;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.meltara.map.protocol.XLXMapNavAPIType;
import com.meltara.map.protocol.XLXMapNavViewProtocol;
import com.meltara.map.view.XLXBaiduNavView;

import java.util.HashMap;
import java.util.Map;

public class XLXMapNavViewManager extends ViewGroupManager<ViewGroup> {
  private ReactApplicationContext mReactContext;

  public XLXMapNavViewManager(ReactApplicationContext rc) {
    super();
    mReactContext = rc;
  }

  @Nullable
  @Override
  public Map<String, Integer> getCommandsMap() {
    // A new map is built on each call. Names and codes come from XLXMapNavAPIType.
    Map<String, Integer> map = new HashMap<>();
    map.put(XLXMapNavAPIType.startRoutePlan.getApiName(), XLXMapNavAPIType.startRoutePlan.getCode());
    map.put(XLXMapNavAPIType.showNaviView.getApiName(), XLXMapNavAPIType.showNaviView.getCode());
    map.put(XLXMapNavAPIType.showLightView.getApiName(), XLXMapNavAPIType.showLightView.getCode());
    map.put(XLXMapNavAPIType.updateRoutePlanAtNaviView.getApiName(), XLXMapNavAPIType.updateRoutePlanAtNaviView.getCode());
    map.put(XLXMapNavAPIType.updateRoutePlanAtLightView.getApiName(), XLXMapNavAPIType.updateRoutePlanAtLightView.getCode());
    return map;
  }

  @Nullable
  @Override
  public Map getExportedCustomDirectEventTypeConstants() {
    Map event = MapBuilder.newHashMap();
    event.put("onDidRoutePlan", MapBuilder.of("registrationName", "onDidRoutePlan"));
    event.put("onExitNavView", MapBuilder.of("registrationName", "onExitNavView"));
    event.put("onRequestUpdateData", MapBuilder.of("registrationName", "onRequestUpdateData"));
    return event;
  }

  /**
   * A plain cast: a view that does not implement the protocol throws ClassCastException here.
   */
  public XLXMapNavViewProtocol mapView(ViewGroup view) {
    return (XLXMapNavViewProtocol) view;
  }

  @NonNull
  @Override
  public String getName() {
    return "XLXMapNavView";
  }

  @Override
  @NonNull
  protected ViewGroup createViewInstance(@NonNull ThemedReactContext reactContext) {
    return new XLXBaiduNavView(reactContext);
  }

  @Override
  public void onDropViewInstance(@NonNull ViewGroup view) {
    // showLightView is called on the view before the base class drops it.
    XLXMapNavViewProtocol protocol = (XLXMapNavViewProtocol) view;
    protocol.showLightView();
    super.onDropViewInstance(view);
  }

  @Override
  public void receiveCommand(@NonNull ViewGroup view, int commandId, @Nullable ReadableArray args) {
    // Base handling runs before the protocol dispatch.
    super.receiveCommand(view, commandId, args);
    XLXMapNavViewProtocol protocol = mapView(view);
    if(protocol == null) {
      return;
    }
    // Branches that take an array read args.getArray(0) and the branch that takes a map reads
    // args.getMap(0), so args must hold that first element.
    if(commandId == XLXMapNavAPIType.startRoutePlan.getCode()) {
      protocol.updateRoutePlanAtNaviView(args.getArray(0));
    } else if (commandId == XLXMapNavAPIType.showNaviView.getCode()) {
      protocol.onDestroy();
    } else if (commandId == XLXMapNavAPIType.showLightView.getCode()) {
      protocol.showNaviView();
    } else if (commandId == XLXMapNavAPIType.updateRoutePlanAtNaviView.getCode()) {
      protocol.startRoutePlan(args.getMap(0));
    } else if (commandId == XLXMapNavAPIType.updateRoutePlanAtLightView.getCode()) {
      protocol.updateRoutePlanAtLightView(args.getArray(0));
    }
  }

  @Override
  public void receiveCommand(@NonNull ViewGroup view, String commandName, @Nullable ReadableArray args) {
    // Unknown names go to the base class; known ones reuse the integer dispatch.
    if (getCommandsMap().containsKey(commandName)) {
      Integer command = getCommandsMap().get(commandName);
      receiveCommand(view, command, args);
    } else {
      super.receiveCommand(view, commandName, args);
    }
  }

  @ReactMethod
  public void startRoutePlan(ReadableArray readableArray, Promise promise) {
    // The third argument is passed as null.
    XLXBaiduNavView.planRoute(readableArray, promise, null);
  }
}
