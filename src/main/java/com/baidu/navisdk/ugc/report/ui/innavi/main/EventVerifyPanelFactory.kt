/*
 * Creates an EventVerifyPanel from the given presenter and event data, returning a new panel on
 * each call as a VerifyPanel.
 */
package com.baidu.navisdk.ugc.report.ui.innavi.main

import com.baidu.navisdk.ugc.report.ui.innavi.verifyevent.EventVerifyPanel
import com.baidu.navisdk.ugc.report.ui.innavi.verifyevent.VerifyEventData

public class EventVerifyPanelFactory : VerifyPanelFactory {

    override fun createPanel(presenter: VerifyEventPresenter, verifyEventData: VerifyEventData): VerifyPanel {
        val eventVerifyPanel = EventVerifyPanel(presenter, verifyEventData)
        return eventVerifyPanel
    }
}
