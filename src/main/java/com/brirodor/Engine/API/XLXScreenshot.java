/*
 * Turns FLAG_SECURE on or off on the current activity's window. On Android that flag keeps the
 * window out of screenshots and screen recordings while it is set. JS calls the Promise overload,
 * which wraps its arguments in a promise bridge and forwards them to the bridge version. That
 * version posts the window change to the UI thread and answers success at once.
 */
package com.brirodor.Engine.API;

import android.app.Activity;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.rallalia.ZJBaseUtils.Activity.ZJAppStateHelper;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.brirodor.Engine.XLXEMethod;
import com.brirodor.Engine.XLXEngineBridge;

public class XLXScreenshot extends XLXEBaseModule {

    public XLXScreenshot(ReactApplicationContext reactContext){
        super(reactContext);
    }

    @ReactMethod
    public void setFlag(final ReadableMap params, final Promise promise){
        setFlag(XLXEngineBridge.createPromiseBridge(params, promise));
    }

    @XLXEMethod
    public void setFlag(final XLXEngineBridge bridge) {
        // A missing "enable" reads as false, so calling without it clears the flag.
        final boolean shouldOpen = bridge.params.optBoolean("enable", false);
        final Activity activity = ZJAppStateHelper.getCurrentActivity();
        // The flag is left alone when there is no current activity; the answer is success either way.
        if (activity != null) {
            // Window flags must be changed on the UI thread, so the change is posted. The success
            // below is sent before the posted change has necessarily run.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (shouldOpen) {
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE);
                    } else {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            });
        }
        bridge.sendSuccess(null);
    }

    @Override
    @ReactMethod(isBlockingSynchronousMethod = true)
    @Nullable
    public WritableMap constants() {
        return super.constants();
    }
}
