/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's view utilities (resources of the host context). */
package com.baidu.navisdk.ui.util;

import com.baidu.navisdk.framework.FrameworkManager;

public class ViewUtils {
    public static String getString(int resId) {
        return FrameworkManager.getInstance().getContext().getString(resId);
    }
}
