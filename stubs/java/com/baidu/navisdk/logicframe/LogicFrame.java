/* Stand-in for the navigation SDK host (not in the tree, not served): the logic frame base holding its context, with its lifecycle. */
package com.baidu.navisdk.logicframe;

public class LogicFrame<C extends LogicContext> {
    private final C context;

    public LogicFrame(C context) {
        this.context = context;
    }

    public C getContext() { return context; }
    /** The host that the frame's funcs reach: its context. */
    public LogicHost l() { return context; }

    private String lifecycleState = "new";
    public String getLifecycleState() { return lifecycleState; }
    public void create() { lifecycleState = "created"; }
    public void start() { lifecycleState = "started"; }
    public void resume() { lifecycleState = "resumed"; }
    public void pause() { lifecycleState = "paused"; }
    public void stop() { lifecycleState = "stopped"; }
    public void destroy() { lifecycleState = "destroyed"; }
}
