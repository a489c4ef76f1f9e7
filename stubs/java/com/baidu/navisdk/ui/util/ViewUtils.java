/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's view utilities (resources of the host context). */
package com.baidu.navisdk.ui.util;

import com.baidu.navisdk.framework.FrameworkManager;

public class ViewUtils {
    public static int getColor(int resId) {
        return FrameworkManager.getInstance().getContext().getColor(resId);
    }

    public static android.graphics.drawable.Drawable getDrawable(int resId) {
        return FrameworkManager.getInstance().getContext().getDrawable(resId);
    }

    public static android.view.View inflate(android.content.Context context, int layout) {
        return android.view.LayoutInflater.from(context).inflate(layout, null);
    }

    public static android.view.View inflate(android.content.Context context, int layout, android.view.ViewGroup parent, boolean attach) {
        return android.view.LayoutInflater.from(context).inflate(layout, parent, attach);
    }

    public static String getString(int resId) {
        return FrameworkManager.getInstance().getContext().getString(resId);
    }
}
