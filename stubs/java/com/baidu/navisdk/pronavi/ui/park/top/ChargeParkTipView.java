/* Stand-in for the navigation SDK host (not in the tree, not served): the top tip of the destination's parking (charging) information: a text card, active or not. */
package com.baidu.navisdk.pronavi.ui.park.top;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.model.datastruct.destrec.DestParkingInfo;
import com.baidu.navisdk.pronavi.ui.base.UiContext;

public class ChargeParkTipView {
    protected final UiContext uiContext;
    protected TextView view;

    public ChargeParkTipView(UiContext uiContext) { this.uiContext = uiContext; }

    public View createView(Context context, ViewGroup parent, int index, boolean isShow) {
        view = new TextView(context);
        view.setBackgroundResource(R.drawable.bnav_rg_panel_blue_bg);
        view.setTextColor(0xFFFFFFFF);
        return view;
    }

    public void updateInfo(DestParkingInfo info) {
        if (view != null) view.setText(info == null ? "" : "停车场 " + (info.isStrongRec ? "推荐" : "") + " " + info.showType);
    }

    public void setActive(boolean active) {
        if (view != null) view.setActivated(active);
    }
}
