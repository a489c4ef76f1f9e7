/* Stand-in for the navigation SDK host (not in the tree, not served): the presenter that receives the answers of an event-verify panel. */
package com.baidu.navisdk.ugc.report.ui.innavi.main;

public interface VerifyEventPresenter {
    void onVerifyAction(String eventId, int eventType, int action);
}
