/* Stand-in for the navigation SDK host (not in the tree, not served): a handler of the API center requests sent under one name. */
package com.baidu.navisdk.apicenter;

public interface ApiHandler {
    ApiResult handle(ApiRequest request);
}
