/* Stand-in for the dynamic-card engine (not in the tree, not served): makes card containers (no card engine runs here: the container shows no page). */
package com.baidu.talos;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.talos.playground.container.BMTalosRootContainer;
import com.baidu.talos.view.TalosContainerViewInitParams;

public class TalosManager {
    private static final TalosManager MANAGER = new TalosManager();

    public static TalosManager getTalosContainerViewManager() { return MANAGER; }

    public View createTalosContainer(Activity activity, TalosContainerViewInitParams params, Bundle bundle) {
        BMTalosRootContainer container = new BMTalosRootContainer(activity, bundle);
        if (params.stateListener != null) params.stateListener.onStateChanged(1);
        return container;
    }
}
