/* Stand-in for the navigation SDK host (not in the tree, not served): the page's API center: handlers by name. */
package com.baidu.navisdk.apicenter;

import java.util.HashMap;

public class ApiCenter {
    private final HashMap<String, ApiHandler> handlers = new HashMap<>();

    public void register(String name, ApiHandler handler) { handlers.put(name, handler); }
    public void unregister(String name) { handlers.remove(name); }
    public ApiRequest request(String name) { return new ApiRequest(0, this, name); }

    /** A named component's action: a request of that id to the component's handler. */
    public Component component(String name) { return new Component(name); }

    public class Component {
        private final String name;

        Component(String name) { this.name = name; }

        public ApiRequest action(int id) { return new ApiRequest(id, ApiCenter.this, name); }
    }

    ApiResult dispatch(String name, ApiRequest request) {
        ApiHandler handler = handlers.get(name);
        return handler == null ? null : handler.handle(request);
    }
}
