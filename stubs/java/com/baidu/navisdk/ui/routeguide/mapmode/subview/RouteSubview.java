/* Stand-in for the navigation SDK host (not in the tree, not served): a route notification view that refreshes before it is removed. */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

public interface RouteSubview {
    void refresh();
}
