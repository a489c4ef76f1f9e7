/* Stand-in for the navigation SDK host (not in the tree, not served): the event-verify panel; its buttons report their action. */
package com.baidu.navisdk.ugc.report.ui.innavi.verifyevent;

import com.baidu.navisdk.ugc.report.ui.innavi.main.AbsUgcEventVerifyPanel;
import com.baidu.navisdk.ugc.report.ui.innavi.main.VerifyEventPresenter;

public class EventVerifyPanel extends AbsUgcEventVerifyPanel {
    public EventVerifyPanel(VerifyEventPresenter presenter, VerifyEventData data) {
        super(presenter, data);
    }

    public void onButtonClick(VerifyAction action) {
        executeAction(action);
    }
}
