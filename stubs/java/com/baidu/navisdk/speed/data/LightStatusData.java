/* Stand-in for the navigation SDK host (not in the tree, not served): an ACE traffic-light state with its light count. */
package com.baidu.navisdk.speed.data;

import com.baidu.navisdk.speed.constant.LightStatus;

public class LightStatusData {
    public final LightStatus status;
    public final int lightNumber;

    public LightStatusData(LightStatus status, int lightNumber) {
        this.status = status;
        this.lightNumber = lightNumber;
    }
}
