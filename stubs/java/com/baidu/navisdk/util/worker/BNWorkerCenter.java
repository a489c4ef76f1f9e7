/* Stand-in for the navigation SDK host (not in the tree, not served): the worker center: runs each task on a background thread. */
package com.baidu.navisdk.util.worker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BNWorkerCenter {
    private static final BNWorkerCenter INSTANCE = new BNWorkerCenter();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "BNWorkerCenter");
        t.setDaemon(true);
        return t;
    });

    public static BNWorkerCenter getInstance() { return INSTANCE; }

    public <I, O> Future<O> post(WorkerTask<I, O> task, TaskConfig config) {
        return executor.submit(task::execute);
    }
}
