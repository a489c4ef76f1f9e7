/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's cloud function switches. */
package com.baidu.navisdk.function;

public class FunctionSwitch {
    public static final FunctionSwitch FUNC_SERVICE_AREA_EMPTY_PARKING_SPACE_INFO = new FunctionSwitch(false);

    protected boolean enabled;

    public FunctionSwitch(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
