/* Stand-in for the navigation SDK host (not in the tree, not served): the parking recommendation service's model. */
package com.baidu.navisdk.pronavi.logic.service.parkrec;

public class ParkRecModel {
}
