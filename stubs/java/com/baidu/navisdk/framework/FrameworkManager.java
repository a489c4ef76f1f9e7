/* Stand-in for the navigation SDK host (not in the tree, not served): the framework entry that hands out the host's application context. */
package com.baidu.navisdk.framework;

import android.app.Application;
import android.content.Context;

public class FrameworkManager {
    private static final FrameworkManager INSTANCE = new FrameworkManager();
    private Context context;

    public static FrameworkManager getInstance() {
        return INSTANCE;
    }

    /** The host the SDK runs in. */
    public static FrameworkManager host() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** The context the host set; before that, the running application's. */
    public Context getContext() {
        if (context != null) return context;
        Application app = android.app.ActivityThread.currentApplication();
        return app;
    }
}
