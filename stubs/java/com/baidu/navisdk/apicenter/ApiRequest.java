/* Stand-in for the navigation SDK host (not in the tree, not served): a request to the page's API center: an id, a command, parameters; call() hands it to the
   handler registered under its name. */
package com.baidu.navisdk.apicenter;

import java.util.HashMap;

public class ApiRequest {
    public final int type;
    protected final ApiCenter center;
    protected final String name;
    protected int command;
    protected final HashMap<String, Object> params = new HashMap<>();

    public ApiRequest(int type) {
        this(type, null, null);
    }

    ApiRequest(int type, ApiCenter center, String name) {
        this.type = type;
        this.center = center;
        this.name = name;
    }

    public int getApiId() { return type; }
    public int getId() { return type; }
    public int getCode() { return type; }
    public Object getObject(String key) { return params.get(key); }
    public Object getParam(String key) { return params.get(key); }

    public int getInt(String key) {
        Object value = params.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public int getCommand() { return command; }
    public int getSubKey() { return command; }

    public String getString(String key) {
        Object value = params.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public ApiRequest setCommand(int command) {
        this.command = command;
        return this;
    }

    public ApiRequest put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public ApiRequest paramA(Object v) { return put("paramA", v); }
    public ApiRequest paramB(Object v) { return put("paramB", v); }
    public ApiRequest paramC(Object v) { return put("paramC", v); }
    public ApiRequest paramD(Object v) { return put("paramD", v); }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) { return (T) params.get(key); }

    public Object get(String key, Object defaultValue) {
        return params.containsKey(key) ? params.get(key) : defaultValue;
    }

    /** Sends the request to its handler; null when none is registered. */
    public ApiResult call() { return center == null ? null : center.dispatch(name, this); }
    public ApiResult execute() { return call(); }
}
