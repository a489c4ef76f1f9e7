/* Stand-in for the navigation SDK host (not in the tree, not served): a request parameter. */
package com.baidu.navisdk.util.http.center;

public abstract class HttpParam {
    public final String name;

    protected HttpParam(String name) {
        this.name = name;
    }

    public abstract String value();
}
