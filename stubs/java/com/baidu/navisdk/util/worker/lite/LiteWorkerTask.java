/* Stand-in for the navigation SDK host (not in the tree, not served): a named task of the lite worker. */
package com.baidu.navisdk.util.worker.lite;

public abstract class LiteWorkerTask implements Runnable {
    protected final String name;

    public LiteWorkerTask(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
