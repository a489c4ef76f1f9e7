/* Stand-in for the navigation SDK host (not in the tree, not served): the main route-guide UI frame of the truck navigation page. */
package com.baidu.navisdk.pronavi.truck.ui;

import android.view.ViewGroup;

import com.baidu.navisdk.pronavi.truck.TruckContext;
import com.baidu.navisdk.pronavi.base.RGDefaultBaseUiFrame;

public class RGTruckUiFrame extends RGDefaultBaseUiFrame {
    public RGTruckUiFrame(TruckContext context, ViewGroup container) {
        super("RGTruckUiFrame", context, container);
    }
}
