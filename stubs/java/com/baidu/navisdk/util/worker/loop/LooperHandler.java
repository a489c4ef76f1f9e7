/* Stand-in for the navigation SDK host (not in the tree, not served): a named handler on the main looper that hands its messages to onMessage. */
package com.baidu.navisdk.util.worker.loop;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class LooperHandler extends Handler {
    protected final String name;

    public LooperHandler(String name) {
        super(Looper.getMainLooper());
        this.name = name;
    }

    @Override
    public void handleMessage(Message msg) { onMessage(msg); }

    public abstract void onMessage(Message msg);
}
