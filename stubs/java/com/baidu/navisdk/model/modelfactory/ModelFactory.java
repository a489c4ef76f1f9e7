/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's model registry by name. */
package com.baidu.navisdk.model.modelfactory;

import java.util.HashMap;

public class ModelFactory {
    private static final ModelFactory INSTANCE = new ModelFactory();
    private final HashMap<String, Object> models = new HashMap<>();

    public static ModelFactory getInstance() { return INSTANCE; }

    public synchronized Object getModel(String name) {
        Object model = models.get(name);
        if (model == null && "RoutePlanModel".equals(name)) {
            model = new RoutePlanModel();
            models.put(name, model);
        }
        return model;
    }
}
