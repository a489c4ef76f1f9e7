/* Stand-in for the navigation SDK host (not in the tree, not served): the route selector of the dynamic cards. */
package com.baidu.navisdk.module.routeresultbase.view.template.selector;

import com.baidu.navisdk.pronavi.talos.TalosCallback;

public class RouteSelectorController {
    protected TalosCallback callback;
    protected boolean started;

    public void setCallback(TalosCallback callback) { this.callback = callback; }
    public void start() { started = true; }
    public void stop() { started = false; }
    public boolean isStarted() { return started; }
}
