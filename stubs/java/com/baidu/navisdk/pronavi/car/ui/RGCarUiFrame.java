/* Stand-in for the navigation SDK host (not in the tree, not served): the main route-guide UI frame of the car navigation page. */
package com.baidu.navisdk.pronavi.car.ui;

import android.view.ViewGroup;

import com.baidu.navisdk.pronavi.car.CarNavBase;
import com.baidu.navisdk.pronavi.base.RGDefaultBaseUiFrame;

public class RGCarUiFrame extends RGDefaultBaseUiFrame {
    public RGCarUiFrame(CarNavBase context, ViewGroup container) {
        super("RGCarUiFrame", context, container);
    }
}
