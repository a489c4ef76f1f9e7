/* Stand-in for the navigation SDK host (not in the tree, not served): the result callback of a location request. */
package com.baidu.navisdk.util.common;

public interface LocationCallback {
    void onSuccess();

    void onFailed();
}
