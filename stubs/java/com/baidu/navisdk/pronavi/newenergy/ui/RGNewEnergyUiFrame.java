/* Stand-in for the navigation SDK host (not in the tree, not served): the main route-guide UI frame of the new-energy (electric) car navigation page. */
package com.baidu.navisdk.pronavi.newenergy.ui;

import android.view.ViewGroup;

import com.baidu.navisdk.pronavi.newenergy.NewEnergyContext;
import com.baidu.navisdk.pronavi.base.RGDefaultBaseUiFrame;

public class RGNewEnergyUiFrame extends RGDefaultBaseUiFrame {
    public RGNewEnergyUiFrame(NewEnergyContext context, ViewGroup container) {
        super("RGNewEnergyUiFrame", context, container);
    }
}
