/* Stand-in for the navigation SDK host (not in the tree, not served): the HTTP client's response callback. */
package com.baidu.navisdk.util.http.center;

public abstract class HttpCallback {
    public abstract void onSuccess(int code, String body) throws Exception;

    public abstract void onFailure(int code, String msg, Throwable e);
}
