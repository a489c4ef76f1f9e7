/* Stand-in for the navigation SDK host (not in the tree, not served): the 2D guide panel base of the route guide. The frame makes it, then calls create()
   (layout, then views) and feeds it show models; a hidden panel skips updates. */
package com.baidu.navisdk.pronavi.ui.guidepanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.baidu.navisdk.pronavi.data.vm.routeguide.classic.MultiGuidePanelShowModel;
import com.baidu.navisdk.pronavi.ui.base.UiContext;

public class RGGuidePanel2DView extends FrameLayout {
    protected final UiContext uiContext;

    public RGGuidePanel2DView(Context context, AttributeSet attrs, int defStyleAttr, UiContext uiContext) {
        super(context, attrs, defStyleAttr);
        this.uiContext = uiContext;
    }

    public void create() {
        inflateLayout(getContext(), uiContext);
        initViews(uiContext);
    }

    public int layoutId() { return 0; }

    public void inflateLayout(Context context, UiContext uiContext) {
        LayoutInflater.from(context).inflate(layoutId(), this, true);
    }

    public void initViews(UiContext uiContext) {}

    public boolean shouldSkipUpdate() { return getVisibility() != VISIBLE; }

    public void updateGuideInfo(MultiGuidePanelShowModel showModel) {
        if (shouldSkipUpdate()) return;
        updateDefaultLink(showModel);
    }

    public void updateDefaultLink(MultiGuidePanelShowModel showModel) {}

    public void updateStyle(Integer style) {}
}
