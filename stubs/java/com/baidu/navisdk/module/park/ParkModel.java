/* Stand-in for the navigation SDK host (not in the tree, not served): the park module's model. */
package com.baidu.navisdk.module.park;

public class ParkModel {
}
