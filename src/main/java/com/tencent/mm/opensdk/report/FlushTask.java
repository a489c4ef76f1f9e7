/*
 * Drains the reporter's shared event buffer under its lock into a new list, then sends that copy
 * after the lock is released; it returns early when the buffer is empty.
 */
package com.tencent.mm.opensdk.report;

import java.util.ArrayList;
import java.util.List;

final class FlushTask implements Runnable {
    final PayReporter reporter;

    FlushTask(PayReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void run() {
        List<ReportEvent> batch;
        synchronized (this.reporter.events) {
            if (this.reporter.events.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(this.reporter.events);
            this.reporter.events.clear();
        }
        // Sending outside the lock keeps report callers from waiting on network I/O.
        PayReporter.sendBatch(batch);
    }
}
