/* Stand-in for the navigation SDK host (not in the tree, not served): resources and inflation of the SDK's own resource package (here the host context's). */
package com.baidu.navisdk.util.jar;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.framework.FrameworkManager;

public class JarUtils {
    public static Resources getResources() { return FrameworkManager.getInstance().getContext().getResources(); }

    public static View preloadInflate(Context context, int layout, ViewGroup parent, boolean attach) { return inflate(context, layout, parent, attach); }
    public static View inflate(Context context, int layout, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layout, parent, parent != null);
    }

    public static View inflate(Context context, int layout, ViewGroup parent, boolean attach) {
        return LayoutInflater.from(context).inflate(layout, parent, attach);
    }
}
