/* Stand-in for the navigation SDK host (not in the tree, not served): makes the event-verify panel for a presenter and its event. */
package com.baidu.navisdk.ugc.report.ui.innavi.main;

import com.baidu.navisdk.ugc.report.ui.innavi.verifyevent.VerifyEventData;

public interface VerifyPanelFactory {
    VerifyPanel createPanel(VerifyEventPresenter presenter, VerifyEventData data);
}
