// Stand-in for Tencent X5 (TBS) SDK's DynamicInstallManager, which the served tbssdk jar lacks: it
// downloads and installs the X5 browser core. No core can be had here, so an install reports
// failure through the SDK's own listener. Only the members the project calls.
package com.tencent.smtt.sdk.core.dynamicinstall;

import android.content.Context;

import com.tencent.smtt.sdk.ProgressListener;

import java.util.ArrayList;
import java.util.List;

public class DynamicInstallManager {

    private final List<ProgressListener> listeners = new ArrayList<>();

    public DynamicInstallManager(Context context) {
    }

    public void registerListener(ProgressListener listener) {
        listeners.add(listener);
    }

    public void startInstall() {
        for (ProgressListener listener : listeners) {
            listener.onFailed(ProgressListener.INIT_URL_EMPTY, "X5 core not available");
        }
    }
}
