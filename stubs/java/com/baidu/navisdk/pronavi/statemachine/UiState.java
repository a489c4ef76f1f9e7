/* Stand-in for the navigation SDK host (not in the tree, not served): a state of a route-guide UI frame: named by getStateName(), it gets each command as a message. */
package com.baidu.navisdk.pronavi.statemachine;

import android.os.Message;

import com.baidu.navisdk.framework.statemachine.State;
import com.baidu.navisdk.framework.statemachine.StateListener;
import com.baidu.navisdk.pronavi.ui.base.RGUiFrame;
import com.baidu.navisdk.pronavi.ui.base.UiContext;

public class UiState extends State implements StateListener {
    protected final RGUiFrame<?> uiFrame;

    public UiState(RGUiFrame<?> uiFrame) { this.uiFrame = uiFrame; }

    /** The frame's UI context. */
    public UiContext getFrame() { return uiFrame.getContext(); }

    public String getStateName() { return getClass().getSimpleName(); }

    @Override
    public String getStateTag() { return getStateName(); }

    public boolean handleMessage(Message msg) { return false; }

    @Override
    public State processCommand(int command, int p0, int p1) {
        handleMessage(Message.obtain(null, command, p0, p1));
        return null;
    }
}
