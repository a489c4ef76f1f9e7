/* Stand-in for the navigation SDK host (not in the tree, not served): an extra route tab (another travel mode) beside the car route tabs. */
package com.baidu.navisdk.routetab.view.item.vertical;

import android.content.Context;

import com.baidu.navisdk.routetab.view.item.RouteTabItem;

public class CarRouteExtTabVerticalItem extends RouteTabItem {
    public CarRouteExtTabVerticalItem(Context context, int selectedBg) { super(context, selectedBg); }
}
