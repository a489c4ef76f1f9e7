/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide logic frame: its services, created and started with the frame. */
package com.baidu.navisdk.pronavi.base.logic;

import com.baidu.navisdk.logicframe.LogicService;
import com.baidu.navisdk.pageframe.logic.BNLogicFrame;
import com.baidu.navisdk.pronavi.logic.RGLogicContext;

import java.util.ArrayList;
import java.util.List;

public class RGBaseLogicFrame extends BNLogicFrame<RGLogicContext> {
    protected final List<LogicService<?>> services = new ArrayList<>();

    public RGBaseLogicFrame(RGLogicContext context) {
        super(context);
        initServices();
    }

    @Override
    public void initStores() {
    }

    @Override
    public void initFuncs() {
    }

    public void initServices() {
    }

    public void addService(LogicService<?> service) {
        services.add(service);
        service.onCreate();
    }

    public List<LogicService<?>> getServices() { return services; }
}
