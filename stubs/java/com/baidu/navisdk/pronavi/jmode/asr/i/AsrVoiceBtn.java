/* Stand-in for the navigation SDK host (not in the tree, not served): the voice assistant button of the bottom bar. */
package com.baidu.navisdk.pronavi.jmode.asr.i;

import android.view.View;

import com.baidu.navisdk.pronavi.data.model.XDVoiceModel;

public interface AsrVoiceBtn {
    View getView();
    /** Shows the button on (switch on) or off for the given state. */
    void bind(boolean switchOn, XDVoiceModel.XDVoiceState state);
    void setActive(boolean active);
    void release();
}
