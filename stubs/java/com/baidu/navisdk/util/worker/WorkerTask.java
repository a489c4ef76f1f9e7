/* Stand-in for the navigation SDK host (not in the tree, not served): a background task of the worker center. */
package com.baidu.navisdk.util.worker;

public abstract class WorkerTask<I, O> {
    protected final String name;
    protected final I input;

    public WorkerTask(String name, I input) {
        this.name = name;
        this.input = input;
    }

    public abstract O execute();
}
