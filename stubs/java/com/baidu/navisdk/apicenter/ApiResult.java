/* Stand-in for the navigation SDK host (not in the tree, not served): the result of an API center request. */
package com.baidu.navisdk.apicenter;

import java.util.HashMap;

public class ApiResult {
    protected final HashMap<String, Object> values = new HashMap<>();

    public static ApiResult create() { return new ApiResult(); }
    public static ApiResult getInstance() { return new ApiResult(); }
    public ApiResult build(Object value) { return setResultA(value); }

    public ApiResult put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public ApiResult setResultA(Object value) { return put("resultA", value); }

    public boolean getBoolean(String key) { return Boolean.TRUE.equals(values.get(key)); }

    public Object get(String key, Object defaultValue) {
        return values.containsKey(key) ? values.get(key) : defaultValue;
    }
}
