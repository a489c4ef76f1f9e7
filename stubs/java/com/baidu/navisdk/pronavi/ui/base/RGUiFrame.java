/* Stand-in for the navigation SDK host (not in the tree, not served): a route-guide UI frame: a state frame whose context is the page's UI context. */
package com.baidu.navisdk.pronavi.ui.base;

import android.view.View;

import com.baidu.navisdk.uiframe.state.UiStateFrame;

public class RGUiFrame<C extends UiContext> extends UiStateFrame {
    public RGUiFrame(String name, C context, View view, boolean fullScreen) { super(name, context, view); }

    @SuppressWarnings("unchecked")
    public C getContext() { return (C) mContext; }
}
