/*
 * Registers the ad bridge with React Native: the host asks this package for its native modules and
 * view managers, and each call builds a fresh list holding one new XLXAdModule or XLXAdViewManager
 * bound to the given context.
 */
package com.brirodor.ads.Default;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.brirodor.ads.XLXAdModule;
import com.brirodor.ads.view.XLXAdViewManager;

import java.util.ArrayList;
import java.util.List;

public class XLXAdModulePackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new XLXAdModule(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    List<ViewManager> modules = new ArrayList<>();
    modules.add(new XLXAdViewManager(reactContext));
    return modules;
  }

}
