/* Stand-in for the navigation SDK host (not in the tree, not served): the signing of a request. */
package com.baidu.navisdk.util.http.center;

public interface RequestSign {
}
