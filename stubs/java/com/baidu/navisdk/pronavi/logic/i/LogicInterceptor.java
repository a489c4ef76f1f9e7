/* Stand-in for the navigation SDK host (not in the tree, not served): a UI frame that intercepts the logic frame's calls while it is registered. */
package com.baidu.navisdk.pronavi.logic.i;

public interface LogicInterceptor {
}
