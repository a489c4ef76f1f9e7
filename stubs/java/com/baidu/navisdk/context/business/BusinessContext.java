/* Stand-in for the navigation SDK host (not in the tree, not served): the business context with its service manager: API calls reach a registered service's handleApi. */
package com.baidu.navisdk.context.business;

import com.baidu.navisdk.apicenter.ApiRequest;
import com.baidu.navisdk.apicenter.ApiResult;
import com.baidu.navisdk.pronavi.logic.base.RGBaseLogicService;

import java.util.HashMap;

public class BusinessContext {
    private final ServiceManager serviceManager = new ServiceManager();

    public ServiceManager getServiceManager() { return serviceManager; }

    public static class ServiceManager {
        private final HashMap<String, RGBaseLogicService<?>> services = new HashMap<>();

        public void register(RGBaseLogicService<?> service) { services.put(service.getLogTag(), service); }

        public Service getService(String name) { return new Service(services.get(name)); }
    }

    public static class Service {
        private final RGBaseLogicService<?> service;

        Service(RGBaseLogicService<?> service) { this.service = service; }

        public Call call(int apiId) { return new Call(service, apiId); }
    }

    public static class Call {
        private final RGBaseLogicService<?> service;
        private final int apiId;

        Call(RGBaseLogicService<?> service, int apiId) {
            this.service = service;
            this.apiId = apiId;
        }

        public ApiResult execute() { return service == null ? null : service.handleApi(new ApiRequest(apiId)); }
    }
}
