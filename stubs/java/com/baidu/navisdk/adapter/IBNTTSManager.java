package com.baidu.navisdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.adapter.struct.BNTTsInitConfig;

/**
 * Stand-in for the Baidu navigation SDK's voice engine manager. The engine checks its credentials
 * with the maker's licence server, which can't be reached from here: every start is refused
 * through the listener's onFail, on the main thread.
 */
public class IBNTTSManager {
    public static final int ERROR_AUTH = -1;

    public void initTTS(final BNTTsInitConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config.listener != null) {
                    config.listener.onFail(ERROR_AUTH);
                }
            }
        });
    }
}
