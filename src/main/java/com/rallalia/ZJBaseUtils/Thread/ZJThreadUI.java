/*
 * Posts Runnables to the main thread through one Handler created on the first post.
 */
package com.rallalia.ZJBaseUtils.Thread;

import android.os.Handler;
import android.os.Looper;

public class ZJThreadUI {

    private static Handler handler = null;

    public static void post(Runnable r) {
        postDelayed(r, 0);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        // The lock makes sure the handler is created once across threads; it is never reset, so
        // the read below is outside the lock.
        synchronized (ZJThreadUI.class) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.postDelayed(r, delayMillis);
    }
}
