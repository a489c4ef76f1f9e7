/* Stand-in for the navigation SDK host (not in the tree, not served): the route-tab bar of the route result page: one tab per route, dividers between them, the current route selected. Subclasses give the layout below the tabs. */
package com.baidu.navisdk.routetab.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.navisdk.routetab.data.RouteTabData;
import com.baidu.navisdk.routetab.view.item.RouteTabItem;

public abstract class RouteTabView extends LinearLayout {
    protected RouteTabData routeTabData;
    protected ViewGroup tabContainer;
    protected LinearLayout routeTabLayout;
    protected RouteTabItem[] tabItems;
    protected View selectedTabView, dividerLeft, dividerRight;
    protected int curRouteIndex, itemWidth;
    protected boolean multiMode;

    public RouteTabView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public RouteTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(layoutId(), this, true);
        initView();
    }

    protected abstract String getTAG();
    protected abstract int layoutId();

    protected int getTabBackgroundDrawable() { return 0; }
    protected boolean isMultiTabMode() { return false; }

    protected void initView() {
        tabContainer = this;
        routeTabLayout = new LinearLayout(getContext());
        tabItems = new RouteTabItem[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(0xFFDDDDDD);
                routeTabLayout.addView(divider, new LayoutParams(1, LayoutParams.MATCH_PARENT));
                if (i == 1) dividerLeft = divider; else dividerRight = divider;
            }
            RouteTabItem item = new RouteTabItem(getContext(), getTabBackgroundDrawable());
            final int index = i;
            item.setOnClickListener(v -> setCurRouteIndex(index));
            routeTabLayout.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            tabItems[i] = item;
        }
        selectedTabView = tabItems[0];
        addView(routeTabLayout, 0);
    }

    /** Shows one tab per route and selects the current one. */
    public void setRouteTabData(RouteTabData data) {
        routeTabData = data;
        int count = data == null ? 0 : data.getRouteCount();
        for (int i = 0; i < tabItems.length; i++) tabItems[i].setVisibility(i < Math.max(count, 1) ? VISIBLE : GONE);
        setCurRouteIndex(Math.min(curRouteIndex, Math.max(count - 1, 0)));
    }

    public int getCurRouteIndex() { return curRouteIndex; }

    public void setCurRouteIndex(int curRouteIndex) { this.curRouteIndex = curRouteIndex; }

    protected void setDivideLineVisible(int tabCount) {}
}
