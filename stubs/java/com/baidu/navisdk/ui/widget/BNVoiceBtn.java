/* Stand-in for the navigation SDK host (not in the tree, not served): the voice button widget's callback. */
package com.baidu.navisdk.ui.widget;

public class BNVoiceBtn {
    public interface XDVoiceBtnCallback {
        boolean isSwitchOn();
        boolean isAllowedBtnShow();
    }
}
