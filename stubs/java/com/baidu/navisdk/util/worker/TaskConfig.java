/* Stand-in for the navigation SDK host (not in the tree, not served): a worker task's module id and priority. */
package com.baidu.navisdk.util.worker;

public class TaskConfig {
    public final int moduleId, priority;

    public TaskConfig(int moduleId, int priority) {
        this.moduleId = moduleId;
        this.priority = priority;
    }
}
