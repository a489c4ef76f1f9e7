/* Stand-in for the navigation SDK host (not in the tree, not served): the result of an API center request. */
package com.baidu.navisdk.apicenter;

public class ApiResult {
    public final Object value;

    private ApiResult(Object value) {
        this.value = value;
    }

    public static ApiResult create(Object value) {
        return new ApiResult(value);
    }
}
