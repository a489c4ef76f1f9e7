/*
 * Runnable that sends one copied list of immediate events through PayReporter.sendBatch on a
 * worker thread.
 */
package com.tencent.mm.opensdk.report;

import java.util.List;

final class SendTask implements Runnable {
    final PayReporter reporter;
    final List<ReportEvent> events;

    SendTask(PayReporter reporter, List<ReportEvent> events) {


        this.reporter = reporter;
        this.events = events;
    }

    @Override
    public final void run() {
        PayReporter.sendBatch(this.events);
    }
}
