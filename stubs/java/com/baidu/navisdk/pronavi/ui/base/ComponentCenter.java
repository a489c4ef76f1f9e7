/* Stand-in for the navigation SDK host (not in the tree, not served): the page's component center: components register by name; a request with a function id goes to the named component's handleApi. */
package com.baidu.navisdk.pronavi.ui.base;

import com.baidu.navisdk.apicenter.ApiRequest;

import java.util.HashMap;

public class ComponentCenter {
    protected final HashMap<String, RGUiComponent<?>> components = new HashMap<>();

    public void register(String name, RGUiComponent<?> component) { components.put(name, component); }

    public Request newRequest(String name) { return new Request(name); }

    public class Request {
        protected final String name;
        protected int funcId;

        Request(String name) { this.name = name; }

        public Request setFuncId(int funcId) {
            this.funcId = funcId;
            return this;
        }

        public void send() {
            RGUiComponent<?> component = components.get(name);
            if (component != null) component.handleApi(new ApiRequest(funcId));
        }
    }
}
