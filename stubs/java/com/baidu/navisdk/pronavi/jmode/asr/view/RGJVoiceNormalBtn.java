/* Stand-in for the navigation SDK host (not in the tree, not served): the plain voice assistant button: enabled when the switch is on, activated when focused. */
package com.baidu.navisdk.pronavi.jmode.asr.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.baidu.navisdk.pronavi.data.model.XDVoiceModel;
import com.baidu.navisdk.pronavi.jmode.asr.i.AsrVoiceBtn;

public class RGJVoiceNormalBtn extends ImageView implements AsrVoiceBtn {
    public RGJVoiceNormalBtn(Context context) { super(context); }

    @Override public View getView() { return this; }
    @Override public void bind(boolean switchOn, XDVoiceModel.XDVoiceState state) { setEnabled(switchOn); }
    @Override public void setActive(boolean active) { setActivated(active); }
    @Override public void release() { setActivated(false); }
}
