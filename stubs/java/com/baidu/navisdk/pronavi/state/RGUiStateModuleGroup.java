/* Stand-in for the navigation SDK host (not in the tree, not served): a module group that builds its content view for the page's orientation and can lay overlay views over the map; the frame attaches it unless it says otherwise. */
package com.baidu.navisdk.pronavi.state;

import android.view.View;

import com.baidu.navisdk.pronavi.ui.base.RGUiModuleGroup;
import com.baidu.navisdk.pronavi.ui.base.UiContext;

public class RGUiStateModuleGroup<C extends UiContext> extends RGUiModuleGroup<C> {
    protected View rootView;

    public RGUiStateModuleGroup(C context) { super(context); }

    public View onContentViewCreate(int orientation, View container) { return null; }

    /** The frame builds the content view in the given container before create(). */
    public View createContentView(View container) {
        rootView = onContentViewCreate(getOrientation(), container);
        return rootView;
    }

    public View[] getOverlayViews() { return new View[0]; }
    public boolean isAutoAttach() { return true; }
}
