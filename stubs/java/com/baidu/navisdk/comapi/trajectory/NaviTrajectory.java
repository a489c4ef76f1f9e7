/* Stand-in for the navigation SDK host (not in the tree, not served): a trajectory record the native engine fills. */
package com.baidu.navisdk.comapi.trajectory;

public class NaviTrajectory {
}
