/* Stand-in for the navigation SDK host (not in the tree, not served): an ACE speed-limit range. */
package com.baidu.navisdk.speed.data;

public class SpeedLimitData {
    public final int minSpeed, maxSpeed;

    public SpeedLimitData(int minSpeed, int maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
    }
}
