/*
 * Registers this library with React Native, adding one native module, IFYAudioDanceViewModule, and
 * two view managers. Both the audio dance view manager and its module get the same application
 * context, and the module finds views through the manager's static registry.
 */
package com.brivofen.libffmpeg.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * ffmpeg典型应用库管理包
 */
public class IFYFFmpegPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new IFYAudioDanceViewModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> views=new ArrayList<>();
        views.add(new IFYAudioDanceViewManager(reactContext));
        // Each manager in this list becomes a separate native component that JS can render.
        views.add(new IFYSimpleVideoViewManager(reactContext));
        return views;
    }
}
