/* Stand-in for the navigation SDK host (not in the tree, not served): the main route-guide UI frame of the motorbike navigation page. */
package com.baidu.navisdk.pronavi.motor.ui;

import android.view.ViewGroup;

import com.baidu.navisdk.pronavi.motor.MotorContext;
import com.baidu.navisdk.pronavi.base.RGDefaultBaseUiFrame;

public class RGMotorUiFrame extends RGDefaultBaseUiFrame {
    public RGMotorUiFrame(MotorContext context, ViewGroup container) {
        super("RGMotorUiFrame", context, container);
    }
}
