/* Stand-in for the navigation SDK host (not in the tree, not served): the event a verify panel asks about. */
package com.baidu.navisdk.ugc.report.ui.innavi.verifyevent;

public class VerifyEventData {
    public String eventId;
    public int eventType;

    public VerifyEventData(String eventId, int eventType) {
        this.eventId = eventId;
        this.eventType = eventType;
    }
}
