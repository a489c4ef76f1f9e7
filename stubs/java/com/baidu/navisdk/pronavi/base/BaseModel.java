/* Stand-in for the navigation SDK host (not in the tree, not served): the page model that says whether the bottom bar is hidden. */
package com.baidu.navisdk.pronavi.base;

public interface BaseModel {
    boolean isBottomBarHidden();
}
