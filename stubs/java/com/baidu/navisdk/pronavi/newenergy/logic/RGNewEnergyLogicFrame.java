/* Stand-in for the navigation SDK host (not in the tree, not served): the logic frame of the new-energy (electric) car route-guide page, with the base services. */
package com.baidu.navisdk.pronavi.newenergy.logic;

import com.baidu.navisdk.pronavi.base.logic.RGBaseLogicFrame;
import com.baidu.navisdk.pronavi.logic.RGLogicContext;

public class RGNewEnergyLogicFrame extends RGBaseLogicFrame {
    public RGNewEnergyLogicFrame(RGLogicContext context) {
        super(context);
    }
}
