/* Stand-in for the navigation SDK host (not in the tree, not served): what the host tells the route-guide views about the car screen it runs on. */
package com.baidu.navisdk.framework.interfaces.pronavi;

public interface ProNaviInterface {
    CarConfig getCarConfig();
    boolean shouldSkipClip();

    interface CarConfig {
        boolean isICar();
    }
}
