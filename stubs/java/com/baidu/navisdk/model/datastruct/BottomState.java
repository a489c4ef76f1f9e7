/* Stand-in for the navigation SDK host (not in the tree, not served): where the bottom panel stands. */
package com.baidu.navisdk.model.datastruct;

public enum BottomState {
    BOTTOM
}
