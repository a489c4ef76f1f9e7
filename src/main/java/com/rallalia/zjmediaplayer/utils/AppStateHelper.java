/*
 * Tracks whether the app is in the foreground by counting activities that are started but not yet
 * stopped. register attaches one lifecycle callback to the Application. When the count rises from
 * 0 the state becomes foreground, and when it falls back to 0 it becomes background. Both the
 * listener given to register and the inner listener are told of each change. The state lives in
 * static fields.
 */
package com.rallalia.zjmediaplayer.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * App前后台切换工具类
 */
public class AppStateHelper {
    public final static int STATE_FOREGROUND = 0;
    public final static int STATE_BACKGROUND = 1;

    /**
     * Starts as foreground, so it reads foreground before any callback has fired.
     */
    private static int currentState = STATE_FOREGROUND;
    /**
     * Shared by register and unregister. A non-null value means a callback object already exists.
     */
    private static AppActivityLifecycleCallbacks appActivityLifecycleCallbacks;
    /**
     * A second listener, set apart from register. Each call to registerInnerListener replaces the
     * previous one, and null turns it off.
     */
    private static AppStateChangeListener mInnerChangeListener;

    public static void register(Application application, AppStateChangeListener appStateChangeListener) {
        if (application == null) {
            return;
        }
        // Only the first register call creates the callback, so its listener is the one kept.
        // Later calls reuse that object and ignore their own listener until unregister clears it.
        if (appActivityLifecycleCallbacks == null) {
            appActivityLifecycleCallbacks = new AppActivityLifecycleCallbacks() {
                // Example: A starts (0 to 1, foreground), B starts (1 to 2), A stops (2 to 1),
                // then B stops (1 to 0, background).
                private int resumeActivityCount = 0;
                @Override
                public void onActivityStarted(Activity activity) {
                    super.onActivityStarted(activity);
                    if (resumeActivityCount++ == 0) {
                        currentState = STATE_FOREGROUND;
                        if (appStateChangeListener != null) {
                            appStateChangeListener.onAppIntoForeground();
                        }
                        if (mInnerChangeListener != null) {
                            mInnerChangeListener.onAppIntoForeground();
                        }
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    super.onActivityStopped(activity);
                    if (--resumeActivityCount == 0) {
                        currentState = STATE_BACKGROUND;
                        if (appStateChangeListener != null) {
                            appStateChangeListener.onAppIntoBackGround();
                        }
                        if (mInnerChangeListener != null) {
                            mInnerChangeListener.onAppIntoBackGround();
                        }
                    }
                }
            };
        }
        // Registers the same object on each call. A fresh counter exists only after unregister.
        application.registerActivityLifecycleCallbacks(appActivityLifecycleCallbacks);
    }

    public static void unregister(Application application) {
        if (application != null && appActivityLifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(appActivityLifecycleCallbacks);
            // Clearing this lets the next register build a new callback with a zero count and a
            // new listener.
            appActivityLifecycleCallbacks = null;
        }
    }

    public static int getCurrentState() {
        return currentState;
    }

    public static boolean isForeground() {
        return currentState == STATE_FOREGROUND;
    }

    public static void registerInnerListener(AppStateChangeListener listener) {
        mInnerChangeListener = listener;
    }

    /**
     * Empty implementations of every callback, so the anonymous subclass in register overrides
     * only start and stop.
     */
    private static class AppActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    public interface AppStateChangeListener {
        void onAppIntoForeground();

        void onAppIntoBackGround();
    }
}
