/*
 * Registers the media player's React Native bridge pieces. The native module list holds
 * RNMediaPlayer and an RNGLMonitorViewManager, while the view manager list holds a second
 * RNGLMonitorViewManager and an RNAudioDanceViewManager. Each call builds fresh instances bound to
 * the given React context.
 */
package com.rallalia.rn;

import android.app.Application;

import com.rallalia.rn.manager.RNAudioDanceViewManager;
import com.rallalia.rn.manager.RNGLMonitorViewManager;
import com.rallalia.rn.module.RNMediaPlayer;
import com.rallalia.zjmediaplayer.utils.AppStateHelper;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class RNMediaPlayerPackage implements ReactPackage {

    /**
     * Static hook for the host Application; it passes the application to AppStateHelper.register
     * with a null second argument.
     */
    public static void initAppState(Application application) {
        AppStateHelper.register(application, null);
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new RNMediaPlayer(reactContext));
        modules.add(new RNGLMonitorViewManager(reactContext));

        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new RNGLMonitorViewManager(reactContext));
        viewManagers.add(new RNAudioDanceViewManager(reactContext));
        return viewManagers;
    }
}
