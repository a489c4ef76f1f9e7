/* Stand-in for the navigation SDK host (not in the tree, not served): a hook that handles a request before it is sent. */
package com.baidu.navisdk.util.http.center;

public interface RequestHandler {
}
