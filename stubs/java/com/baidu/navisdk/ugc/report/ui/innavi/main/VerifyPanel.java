/* Stand-in for the navigation SDK host (not in the tree, not served): an event-verify panel. */
package com.baidu.navisdk.ugc.report.ui.innavi.main;

public interface VerifyPanel {
    void setTime(long time);

    void setEntrySource(int entrySource);

    void onDestroy();
}
