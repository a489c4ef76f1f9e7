package com.rallalia.rn.module;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The media player library's module, registered by RNMediaPlayerPackage; the player itself is
 * driven through the GLMonitor module and views.
 */
public class RNMediaPlayer extends ReactContextBaseJavaModule {

    public RNMediaPlayer(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "RNMediaPlayer";
    }
}
