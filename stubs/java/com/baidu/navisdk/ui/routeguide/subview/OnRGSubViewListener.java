/* Stand-in for the navigation SDK host (not in the tree, not served): the listener the route-guide page hands its map-mode sub views. */
package com.baidu.navisdk.ui.routeguide.subview;

public interface OnRGSubViewListener {
}
