/* Stand-in for the navigation SDK host (not in the tree, not served): the base of a logic frame service with its lifecycle. */
package com.baidu.navisdk.logicframe;

public class LogicService<C extends LogicContext> {
    private final C context;

    public LogicService(C context) {
        this.context = context;
    }

    public C getLogicContext() { return context; }
    public String getTag() { return getClass().getSimpleName(); }
    public void onCreate() {}
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
}
