/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide page's dimension resources (the parking tip's width). */
package com.baidu.navisdk.pronavi.util;

import com.baidu.navisdk.embed.R;

public class NaviDimensUtils {
    public static int getParkTipWidthRes() { return R.dimen.navi_dimens_375dp; }
}
