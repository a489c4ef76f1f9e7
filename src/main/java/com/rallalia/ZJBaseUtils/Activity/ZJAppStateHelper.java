/*
 * Tracks whether the app is in the foreground by counting started-but-not-stopped activities
 * across one shared set of static fields. register and registerExtraCallbacks each add an
 * observer, then install a single ActivityLifecycleCallbacks on the Application the first time a
 * non-null Application arrives. That callback forwards every lifecycle event to the extra
 * callbacks. On the 0-to-1 and 1-to-0 count transitions it also notifies the
 * AppStateChangeListener list first. It records the most recently resumed activity for
 * getCurrentActivity.
 */
package com.rallalia.ZJBaseUtils.Activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ZJAppStateHelper {

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped, so it equals the
     * number of activities currently started.
     */
    private static int activityCount;

    /**
     * Holds ActivityLifecycleCallbacks added by registerExtraCallbacks; every lifecycle event is
     * forwarded to each entry in insertion order.
     */
    private static List extraCallbacks = new ArrayList();

    /**
     * Holds AppStateChangeListener entries added by register, notified only when the
     * started-activity count crosses zero.
     */
    private static List listeners = new ArrayList();

    /**
     * Set on each onActivityResumed and otherwise left as is, so it holds the last resumed
     * activity.
     */
    private static Activity currentActivity;

    /**
     * Stays null until the first call with a non-null Application, after which it is reused and
     * never registered again.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Written as 0 on entering the foreground and 1 on entering the background.
     */
    private static int appState;


    public interface AppStateChangeListener{
         void onAppIntoBackGround();
         void onAppIntoForeground();
    }

    /**
     * A null Application is still accepted once the lifecycle callback is installed, because
     * registration has already happened.
     */
    public static void register(Application application,AppStateChangeListener callback){
        // Before any Application has been seen, a null application drops the call entirely and the
        // callback is not stored.
        if(null==application&&null==lifecycleCallbacks){
            return;
        }else{
            if(null!=callback){
                listeners.add(callback);
            }
            // Safe to call repeatedly, since registerLifecycleCallbacks installs only when nothing
            // is installed yet.
            registerLifecycleCallbacks(application);
        }
    }

    /**
     * Adds callbacks that get every activity lifecycle event, under the same rule as register.
     */
    public static void registerExtraCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks){
        if(null==application&&null==lifecycleCallbacks){
            return;
        }
        if(null!=callbacks){
            extraCallbacks.add(callbacks);
        }
        registerLifecycleCallbacks(application);
    }

    /**
     * Removal does not touch the installed lifecycle callback, so forwarding to the remaining
     * entries continues.
     */
    public static void unregisterExtraCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks){
        extraCallbacks.remove(callbacks);
    }

    private static void registerLifecycleCallbacks(Application application) {
        if(null==lifecycleCallbacks&&null!=application){
            lifecycleCallbacks=new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    for(Application.ActivityLifecycleCallbacks each:(List<Application.ActivityLifecycleCallbacks>) getExtraCallbacks()){
                        each.onActivityCreated(activity,bundle);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Reads the count before incrementing it: with no started activity, count is
                    // 0, becomes 1, and the foreground branch runs once.
                    int count=getActivityCount();
                    setActivityCount(count+1);
                    if(0==count){
                        // 0: app came to the foreground
                        setAppState(0);
                        // Listeners are told before the extra callbacks receive onActivityStarted
                        // for the same activity.
                        for(AppStateChangeListener each:(List<AppStateChangeListener>) getListeners()){
                            each.onAppIntoForeground();
                        }
                    }
                    for(Application.ActivityLifecycleCallbacks each:(List<Application.ActivityLifecycleCallbacks>) getExtraCallbacks()){
                        each.onActivityStarted(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    setCurrentActivity(activity);
                    for(Application.ActivityLifecycleCallbacks each:(List<Application.ActivityLifecycleCallbacks>) getExtraCallbacks()){
                        each.onActivityResumed(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    for(Application.ActivityLifecycleCallbacks each:(List<Application.ActivityLifecycleCallbacks>) getExtraCallbacks()){
                        each.onActivityPaused(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Decrements first and tests the new value: going from 1 to 0 means the last
                    // started activity stopped, so the app is in the background.
                    int count=getActivityCount()-1;
                    setActivityCount(count);
                    if(0==count){
                        // 1: app went to the background
                        setAppState(1);
                        for(AppStateChangeListener each:(List<AppStateChangeListener>) getListeners()){
                            each.onAppIntoBackGround();
                        }
                    }
                    for(Application.ActivityLifecycleCallbacks each:(List<Application.ActivityLifecycleCallbacks>) getExtraCallbacks()){
                        each.onActivityStopped(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    for(Application.ActivityLifecycleCallbacks each:(List<Application.ActivityLifecycleCallbacks>) getExtraCallbacks()){
                        each.onActivitySaveInstanceState(activity,bundle);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    for(Application.ActivityLifecycleCallbacks each:(List<Application.ActivityLifecycleCallbacks>) getExtraCallbacks()){
                        each.onActivityDestroyed(activity);
                    }
                }
            };
            // Only runs inside the null check, so each Application gets at most one forwarding
            // callback from this class.
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);

        }
    }

    static void setAppState(int appState) {
        ZJAppStateHelper.appState = appState;
    }

    public static Activity getCurrentActivity(){
        return currentActivity;
    }

    static void setActivityCount(int activityCount) {
        ZJAppStateHelper.activityCount = activityCount;
    }

    static int getActivityCount() {
        return activityCount;
    }

    static List getExtraCallbacks() {
        return extraCallbacks;
    }

    static void setCurrentActivity(Activity activity) {
        ZJAppStateHelper.currentActivity = activity;
    }

    static List getListeners() {
        return listeners;
    }
}
