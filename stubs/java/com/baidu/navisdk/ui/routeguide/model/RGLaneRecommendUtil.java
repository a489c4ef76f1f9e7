/* Stand-in for the navigation SDK host (not in the tree, not served): tells the lane numbers of lanes not recommended (the engine numbers them from 100 up). */
package com.baidu.navisdk.ui.routeguide.model;

public class RGLaneRecommendUtil {
    public static boolean a(int laneNum) { return laneNum >= 100; }
}
