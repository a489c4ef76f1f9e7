/* Stand-in for the navigation SDK host (not in the tree, not served): dimensions of the SDK's resources, in px. */
package com.baidu.navisdk.ui.routeguide.utils;

import com.baidu.navisdk.framework.FrameworkManager;

public class DimenUtils {
    public static final DimenUtils INSTANCE = new DimenUtils();

    public float getDimension(int dimenRes) { return FrameworkManager.getInstance().getContext().getResources().getDimension(dimenRes); }
}
