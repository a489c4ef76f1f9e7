/* Stand-in for the navigation SDK host (not in the tree, not served): the logic frame of the motorbike route-guide page, with the base services. */
package com.baidu.navisdk.pronavi.motor.logic;

import com.baidu.navisdk.pronavi.base.logic.RGBaseLogicFrame;
import com.baidu.navisdk.pronavi.logic.RGLogicContext;

public class RGMotorLogicFrame extends RGBaseLogicFrame {
    public RGMotorLogicFrame(RGLogicContext context) {
        super(context);
    }
}
