/* Stand-in for the navigation SDK host (not in the tree, not served): the logic frame of the car route-guide page, with the base services. */
package com.baidu.navisdk.pronavi.car.logic;

import com.baidu.navisdk.pronavi.base.logic.RGBaseLogicFrame;
import com.baidu.navisdk.pronavi.logic.RGLogicContext;

public class RGCarLogicFrame extends RGBaseLogicFrame {
    public RGCarLogicFrame(RGLogicContext context) {
        super(context);
    }
}
