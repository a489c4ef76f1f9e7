/* Stand-in for the navigation SDK host (not in the tree, not served): the logic frame base holding its context. */
package com.baidu.navisdk.logicframe;

public class LogicFrame<C extends LogicContext> {
    private final C context;

    public LogicFrame(C context) {
        this.context = context;
    }

    public C getContext() { return context; }
}
