/* Stand-in for the navigation SDK host (not in the tree, not served): the parking status the route guide reports; a destination parking info with its status. */
package com.baidu.navisdk.ui.routeguide.model;

import com.baidu.navisdk.model.datastruct.destrec.DestParkingInfo;

public class RouteGuideParkingStatus extends DestParkingInfo {
    public static final int DYNAMIC_CLOSED = 3;
    public int status;
}
