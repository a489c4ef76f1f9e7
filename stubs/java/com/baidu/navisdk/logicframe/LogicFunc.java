/* Stand-in for the navigation SDK host (not in the tree, not served): the base of a logic frame function. */
package com.baidu.navisdk.logicframe;

public class LogicFunc<C extends LogicContext> {
    private final C context;

    public LogicFunc(C context) {
        this.context = context;
    }

    public C getLogicContext() { return context; }
}
