/* Stand-in for the map app (not in the tree, not served): sends an event to a dynamic card's page. */
package com.baidu.mapframework.talos.utils;

import com.baidu.talos.playground.container.BMTalosRootContainer;

import java.util.Map;

public class TalosEventUtil {
    public static void sendEvent(BMTalosRootContainer container, String name, Map<String, Object> data) {
        if (container != null) container.sendEvent(name, data);
    }
}
