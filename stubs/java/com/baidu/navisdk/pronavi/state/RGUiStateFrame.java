/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide state frame on the page's UI context, the base of the route-guide UI
   frames; its states can be switched off. */
package com.baidu.navisdk.pronavi.state;

import android.view.View;

import com.baidu.navisdk.pronavi.ui.base.UiContext;
import com.baidu.navisdk.uiframe.state.UiStateFrame;

public class RGUiStateFrame<C extends UiContext> extends UiStateFrame {
    protected boolean stateEnabled = true;

    public RGUiStateFrame(String name, C context, View view) {
        super(name, context, view);
    }

    public void setStateEnabled(boolean enable) { stateEnabled = enable; }
    public boolean isStateEnabled() { return stateEnabled; }
}
