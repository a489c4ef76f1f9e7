/* Stand-in for the navigation SDK host (not in the tree, not served): a map-mode sub view of the route-guide page (102: the lane line): its content view holds its
   extra box view; release detaches it. The host's drawing of the lanes is not rebuilt. */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;

public class MapModeSubView {
    protected final int type;
    protected final FrameLayout content;
    protected final View extra;

    public MapModeSubView(Context context, ViewGroup parent, OnRGSubViewListener listener, int type) {
        this.type = type;
        content = new FrameLayout(context);
        extra = new View(context);
        content.addView(extra);
        if (parent != null) parent.addView(content);
    }

    public View contentView() { return content; }
    public View extraView() { return extra; }
    public void initView() {}
    public void updateView() {}

    public void release() {
        if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
    }
}
