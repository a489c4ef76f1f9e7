/* Stand-in for the navigation SDK host (not in the tree, not served): the marker of a component the navigation frame manages. */
package com.baidu.navisdk.framework.interfaces;

public interface NaviComponent {
}
