/* Stand-in for the navigation SDK host (not in the tree, not served): the lite worker: runs its tasks on the main looper, now or after a delay; the int is the
   SDK's task type, kept for the log. */
package com.baidu.navisdk.util.worker.lite;

import android.os.Handler;
import android.os.Looper;

public class LiteWorkerCenter {
    private static Handler handler;

    private static synchronized Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void submit(Runnable task) { handler().post(task); }
    public static void post(Runnable task) { handler().post(task); }
    public static void postDelayed(Runnable task, long delayMs) { handler().postDelayed(task, delayMs); }
    public static void post(Runnable task, int type) { handler().post(task); }
    public static void postToMain(Runnable task) { handler().post(task); }

    public static void submitTaskDelayed(Runnable task, int type, long delayMs) { handler().postDelayed(task, delayMs); }
    public static void submitDelayedTask(Runnable task, int type, long delayMs) { handler().postDelayed(task, delayMs); }
    public static void schedule(Runnable task, int type, long delayMs) { handler().postDelayed(task, delayMs); }
    public static void scheduleTask(Runnable task, int type, long delayMs) { handler().postDelayed(task, delayMs); }

    public static void cancel(Runnable task) { handler().removeCallbacks(task); }
    public static void cancelTask(Runnable task) { handler().removeCallbacks(task); }
    public static void removePost(Runnable task) { handler().removeCallbacks(task); }
}
