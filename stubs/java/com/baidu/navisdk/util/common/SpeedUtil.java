/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's speed conversion (engine m/s to km/h). */
package com.baidu.navisdk.util.common;

public class SpeedUtil {
    public static double convertSpeed(double metersPerSecond) {
        return metersPerSecond * 3.6;
    }
}
