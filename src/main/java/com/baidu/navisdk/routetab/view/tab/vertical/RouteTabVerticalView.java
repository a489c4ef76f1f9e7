/*
 * Shared base for the vertical route tab views: subclasses supply a log tag, a layout and the
 * multi-tab flag, and setCurRouteIndex applies a selected route index to up to three tab items and
 * the two dividers between them. In multi mode each item is refreshed from the route data, then
 * setDivideLineVisible picks divider visibility from the tab count and the selection.
 */
package com.baidu.navisdk.routetab.view.tab.vertical;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.routetab.view.item.RouteTabItem;
import com.baidu.navisdk.routetab.view.tab.RouteTabView;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.LogModule;

public abstract class RouteTabVerticalView extends RouteTabView {

    /**
     * Set while the object is being constructed, so getTAG overrides run before subclass fields
     * are assigned and must not depend on them; the subclasses here return constants.
     */
    protected final String tag = getTAG();
    private float tabOffset = 0.0f;

    public RouteTabVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteTabVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected abstract String getTAG();

    @Override
    protected int getTabBackgroundDrawable() {
        return R.drawable.nsdk_drawable_tab_vertical_selected_bg;
    }

    @Override
    public void setCurRouteIndex(int curRouteIndex) {
        LogModule logModule = LogModule.ROUTE_RESULT;
        if (logModule.isOpen()) {
            logModule.e(tag, "setCurRouteIndex --> curRouteIndex = " + curRouteIndex +
                    ", routeTabData = " + routeTabData);
        }
        // Stored before validation, so the index is kept even when the method returns early.
        this.curRouteIndex = curRouteIndex;


        int routeCount = -1;
        if (routeTabData != null) {
            routeCount = routeTabData.getRouteCount();
        }
        // Only 1 to 3 routes are handled; with no data routeCount stays -1 and nothing is updated.
        if (routeCount <= 0 || routeCount > 3) {
            if (LogUtil.LOGGABLE) {
                LogUtil.e(tag, "setCurRouteIndex --> routeCount错误!");
            }
            return;
        }
        if (tabContainer == null || routeTabLayout == null || tabItems == null || selectedTabView == null) {
            if (LogUtil.LOGGABLE) {
                LogUtil.e(tag, "setCurRouteIndex --> layout inflate错误!");
            }
            return;
        }
        // A single route still takes the per-item path when the subclass reports multi-tab mode;
        // otherwise only the selected-tab view is marked.
        multiMode = routeCount > 1 || isMultiTabMode();
        if (multiMode) {
            for (int i = 0; i < tabItems.length; i++) {
                RouteTabItem tabView = tabItems[i];
                if (tabView != null && routeTabData != null && routeTabData.getItemData(i) != null) {
                    tabView.updateSelectState(i == curRouteIndex, curRouteIndex, tabOffset);
                    tabView.updateLabelData(routeTabData.getItemData(i));
                    tabView.updateItemData(routeTabData.getItemData(i), itemWidth);
                    tabView.updateExtraData(routeTabData.getItemData(i));
                }
            }

            if (routeTabData != null) {
                setDivideLineVisible(routeTabData.getRouteCount());
            }
        } else {
            selectedTabView.setSelected(true);
        }
    }

    @Override
    protected void setDivideLineVisible(int tabCount) {
        if (dividerLeft == null || dividerRight == null) {
            return;
        }

        // Selection 0 shows only the right divider, 2 only the left, and 1 or any other index,
        // such as -1, hides both.
        if (tabCount == 3) {
            // 最多三个tab时，只有两个divideLine
            if (curRouteIndex == 0) {
                dividerLeft.setVisibility(GONE);
                dividerRight.setVisibility(VISIBLE);
            } else if (curRouteIndex == (tabCount - 1)) {
                dividerLeft.setVisibility(VISIBLE);
                dividerRight.setVisibility(GONE);
            } else {
                dividerLeft.setVisibility(GONE);
                dividerRight.setVisibility(GONE);
            }
        } else {
            dividerLeft.setVisibility(GONE);
            dividerRight.setVisibility(GONE);
        }
    }
}
