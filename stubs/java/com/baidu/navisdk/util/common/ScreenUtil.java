/* Stand-in for the navigation SDK host (not in the tree, not served): the screen size of the running application. */
package com.baidu.navisdk.util.common;

import com.baidu.navisdk.framework.FrameworkManager;

public class ScreenUtil {
    private static final ScreenUtil INSTANCE = new ScreenUtil();

    public static ScreenUtil getInstance() { return INSTANCE; }

    public int getWidthPixels() { return FrameworkManager.getInstance().getContext().getResources().getDisplayMetrics().widthPixels; }
    public int getHeightPixels() { return FrameworkManager.getInstance().getContext().getResources().getDisplayMetrics().heightPixels; }
    public int getStatusBarHeight(android.content.Context context) { return com.brirodor.Engine.Tool.DisplayUtils.getStatusBarHeight(context); }
    public int dip2px(int dp) { return Math.round(dp * FrameworkManager.getInstance().getContext().getResources().getDisplayMetrics().density); }
}
