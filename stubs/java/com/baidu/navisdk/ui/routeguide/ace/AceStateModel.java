/* Stand-in for the navigation SDK host (not in the tree, not served): the ACE state model. */
package com.baidu.navisdk.ui.routeguide.ace;

public class AceStateModel {
    public final boolean show, enabled, active;
    public final int state;
    public final Object extra;

    public AceStateModel(boolean show, boolean enabled, boolean active, int state, Object extra) {
        this.show = show;
        this.enabled = enabled;
        this.active = active;
        this.state = state;
        this.extra = extra;
    }
}
