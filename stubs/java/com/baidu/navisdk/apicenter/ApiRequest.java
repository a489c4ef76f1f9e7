/* Stand-in for the navigation SDK host (not in the tree, not served): a request to the page's API center: an id (type) and parameters. */
package com.baidu.navisdk.apicenter;

import java.util.HashMap;

public class ApiRequest {
    public final int type;
    private final HashMap<String, Object> params = new HashMap<>();

    public ApiRequest(int type) {
        this.type = type;
    }

    public int getApiId() { return type; }
    public int getId() { return type; }

    public int getInt(String key) {
        Object value = params.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public ApiRequest put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) params.get(key);
    }
}
