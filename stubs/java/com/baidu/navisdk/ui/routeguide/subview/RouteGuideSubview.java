/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide sub-view host that a navigation view may belong to. */
package com.baidu.navisdk.ui.routeguide.subview;

public interface RouteGuideSubview {
}
