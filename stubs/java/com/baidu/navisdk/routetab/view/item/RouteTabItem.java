/* Stand-in for the navigation SDK host (not in the tree, not served): one route tab: label over time and distance; selected or not. */
package com.baidu.navisdk.routetab.view.item;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.routetab.data.RouteTabItemData;

public class RouteTabItem extends LinearLayout {
    public final TextView label, time, distance;
    protected final int selectedBg;

    public RouteTabItem(Context context, int selectedBg) {
        super(context);
        this.selectedBg = selectedBg;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        label = add(12);
        time = add(18);
        distance = add(12);
    }

    private TextView add(int sp) {
        TextView view = new TextView(getContext());
        view.setTextSize(sp);
        addView(view);
        return view;
    }

    public void updateSelectState(boolean selected, int curRouteIndex, float offset) {
        setSelected(selected);
        time.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        setBackgroundResource(selected ? selectedBg : 0);
    }

    public void updateLabelData(RouteTabItemData data) { label.setText(data.label); }

    public void updateItemData(RouteTabItemData data, int itemWidth) {
        time.setText(data.time);
        if (itemWidth > 0) setMinimumWidth(itemWidth);
    }

    public void updateExtraData(RouteTabItemData data) { distance.setText(data.distance); }
}
