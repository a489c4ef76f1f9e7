package com.brirodor;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses Test + the manifest's application class, from the same package, in its place.
 * SoLoader.init reads native-library folders that Robolectric leaves null; test mode marks SoLoader
 * as initialised (no native code is loaded).
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
