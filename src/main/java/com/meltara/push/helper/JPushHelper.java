/*
 * Holds static state shared with JPushModuleService: the pending alias and tags it resends, the
 * sequence numbers that tell alias query, set and delete results apart, and the connection flag.
 * Also starts the app's launcher activity and emits React Native events.
 */
package com.meltara.push.helper;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.meltara.push.JPushModule;
import com.meltara.push.common.JLogger;

import java.util.Set;

public class JPushHelper {


    public  static final int sequenceGetAlias = 1024;
    public  static final int sequenceSetAlias = 1;
    public  static final int sequenceDelAlias = 1025;



    /**
     * Non-null means an alias still awaits binding; it is cleared once a successful result carries
     * this same alias.
     */
    public static String alias = null;
    public static Set<String> tags = null;
    public static boolean isConnected = false;

    public static void launchApp(Context context) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // NEW_TASK lets a non-Activity context start it; the other two flags reuse an existing
            // instance.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(launchIntent);
        } catch (Throwable tr) {
            JLogger.e("");
        }
    }

    public static void sendEvent(String event, WritableMap data) {
        try {
            JPushModule.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, data);
        } catch (Throwable tr) {
            JLogger.e("sendEvent error:" + tr.getMessage());
        }
    }

}
